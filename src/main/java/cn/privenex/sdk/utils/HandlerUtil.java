/*
 * Schedules work on the main thread from any thread, creating a new Handler for each call.
 */
package cn.privenex.sdk.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {
    /**
     * Runs r on the main looper after delay milliseconds.
     */
    public static void postDelayed(Runnable r, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delay);
    }
}
