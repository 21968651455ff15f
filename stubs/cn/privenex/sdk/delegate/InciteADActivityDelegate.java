// Stand-in for the ad service's reward-video player: a plain dialog instead of a video. It ends
// after the Bundle's "countdown" seconds; closing it before then stops the video unfinished.
package cn.privenex.sdk.delegate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.privenex.bridge.listener.InciteVideoListener;

public class InciteADActivityDelegate {

  public static void showInciteVideo(Context context, Object options, final Bundle bundle,
                                     final InciteVideoListener listener) {
    String adSlotId = bundle.getString("adslotid");
    if (TextUtils.isEmpty(adSlotId)) {
      listener.onVideoFail(bundle);
      return;
    }
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable end = new Runnable() {
      @Override
      public void run() {
        listener.onReward(bundle);
        listener.onVideoComplete(bundle);
      }
    };
    final Dialog dialog = new Dialog(context);
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    TextView video = new TextView(context);
    video.setText(adSlotId);
    layout.addView(video);
    Button action = new Button(context);
    action.setText(bundle.getString("btnText", "Open"));
    action.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onADClick(bundle);
      }
    });
    layout.addView(action);
    Button close = new Button(context);
    close.setText("Close");
    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    layout.addView(close);
    dialog.setContentView(layout);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface d) {
        handler.removeCallbacks(end);
        listener.onADClose(bundle);
      }
    });
    dialog.show();
    listener.onADShow(bundle);
    handler.postDelayed(end, bundle.getInt("countdown") * 1000L);
  }
}
