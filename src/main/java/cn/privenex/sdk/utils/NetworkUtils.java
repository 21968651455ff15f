/*
 * Classifies the active connection through the ConnectivityManager of the Application found by
 * reflection, so it needs no Context argument.
 */
package cn.privenex.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.privenex.sdk.common.CoreConstant;

public class NetworkUtils {
    /**
     * The type of the active network: "wifi", "mobile" or "other"; "none" when not connected.
     */
    public static String getNetworkType() {
        Application app = CoreConstant.getApplication();
        NetworkInfo info = null;
        // With no Application yet, info stays null and the answer is "none" rather than a failure.
        if (app != null) {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm.getActiveNetworkInfo();
        }
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            // Any other connected type, such as ethernet or VPN, lands here.
            default:
                return "other";
        }
    }
}
