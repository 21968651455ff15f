/*
 * Looks up the process's Application by reflection on ActivityThread, so no Context has to be
 * passed in, and copies its package name, Android ID and version into static fields for the rest
 * of the SDK.
 */
package cn.privenex.sdk.common;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.provider.Settings;

/**
 * Device and app fields of the process the SDK runs in, filled once when the class loads. IMEI and
 * IMSI stay null: the SDK holds no phone-state permission.
 */
public class CoreConstant {
    public static String PKGID;
    public static String DEVIMEI;
    public static String DEVIMSI;
    public static String DEVANDROIDID;
    public static String APP_VERSION_NAME;
    public static int APP_VERSION_CODE;

    static {
        try {
            Application app = getApplication();
            // If the class loads before any Application exists, every field keeps its default,
            // null or 0, and is never filled later, since a static block runs only once.
            if (app != null) {
                PKGID = app.getPackageName();
                DEVANDROIDID = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
                PackageInfo info = app.getPackageManager().getPackageInfo(PKGID, 0);
                APP_VERSION_NAME = info.versionName;
                APP_VERSION_CODE = info.versionCode;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The Application of this process, or null when there is none yet.
     */
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Throwable t) {
            return null;
        }
    }
}
