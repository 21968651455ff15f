/*
 * Asks the package manager whether any activity matches a view intent for the URL; nothing is
 * started, only queried.
 */
package cn.privenex.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class APKUtils {
    /**
     * True when an installed activity can view the deeplink url.
     */
    public static boolean checkDeeplinkSanity(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
