/*
 * Opens a URL in whatever activity views it, in two steps: jumpSurfing stores the context and
 * builds the intent, then jump starts it, so jump needs a jumpSurfing call first.
 */
package cn.privenex.sdk.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.privenex.sdk.bean.response.AdsObject;

public class ADBrowserHelper {

    public static class Builder {
        private Context context;
        private Intent intent;

        /**
         * Prepares the activity that views url. The ad and extras are not needed to open it.
         */
        public Builder jumpSurfing(Context context, AdsObject adsObject, Bundle extras, String url) {
            this.context = context;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // A context that is not an Activity has no task to start into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return this;
        }

        public void jump() {
            context.startActivity(intent);
        }
    }
}
