/*
 * One shared instance answers whether this process has left the foreground, read from the
 * process's own memory state.
 */
package cn.privenex.sdk.utils;

import android.app.ActivityManager;

public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /**
     * True when this app's process is not in the foreground, as after a jump to another app.
     */
    public boolean isInBackGround() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // Any importance other than foreground counts, so a visible but covered process and a
        // cached one both return true.
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
