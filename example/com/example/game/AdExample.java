/*
 * Runs the SDK's ad entry point through both kinds of ad in one activity. A FrameLayout set as the
 * activity's content view is the container both ads share. One listener prints each callback, so
 * the output shows the order of events. The banner answers on another thread and must reach the
 * main looper before it can be listed or hidden, while the video's countdown advances only as the
 * looper is idled for simulated time.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvarel.bridge.function.ad.ICpcNativeAdInteractionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.privenex.sdk.game.CpcAdManager;
import cn.privenex.sdk.game.CpcAdParam;

/**
 * The game's part, run under Robolectric, the Android host here: a banner from JSON, hidden again,
 * then a reward video played to its end and closed. Run it with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {

  @Test
  public void run() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    FrameLayout container = new FrameLayout(activity);
    activity.setContentView(container);
    ICpcNativeAdInteractionActivity listener = new ICpcNativeAdInteractionActivity() {
      @Override
      public void onAdLoadResult(int type, int result) {
        System.out.println("onAdLoadResult(" + type + ", " + result + ")");
      }

      @Override
      public void onVideoComplete() {
        System.out.println("onVideoComplete()");
      }

      @Override
      public void onExitWhenVideoNotComplete() {
        System.out.println("onExitWhenVideoNotComplete()");
      }
    };

    // type 1 takes the banner path, and bannerType 1 inside bannerAdExt places the banner at the
    // bottom centre, as CpcAdManagerTest checks.
    CpcAdParam banner = new Gson().fromJson("{\"type\":1,\"appId\":\"game-1\",\"adSlotId\":\"banner-slot\","
        + "\"channel\":\"store\",\"bannerAdExt\":{\"bannerType\":1,\"book_id\":\"b42\",\"pageNum\":7}}", CpcAdParam.class);
    CpcAdManager.showAd(banner, container, listener);
    // The ad service answers from its own thread; the main looper then puts the banner in.
    for (int i = 0; i < 300 && container.getChildCount() == 0; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // The wait gives up after 300 rounds of 10 ms, about three seconds, and the container may then
    // still be empty; this extra idle runs anything posted in the round that added the banner.
    shadowOf(Looper.getMainLooper()).idle();
    for (int i = 0; i < container.getChildCount(); i++) {
      ViewGroup holder = (ViewGroup) container.getChildAt(i);
      TextView ad = (TextView) holder.getChildAt(0);
      System.out.println("container holds " + holder.getClass().getSimpleName() + " > "
          + ad.getClass().getSimpleName() + " \"" + ad.getText() + "\"");
    }
    // The banner is found again by the appId it was shown with; the idle lets a removal posted to
    // the main looper finish before the count.
    CpcAdManager.hideBannerAd("game-1");
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("after hideBannerAd the container holds " + container.getChildCount() + " views");

    CpcAdParam video = new Gson().fromJson("{\"type\":2,\"appId\":\"game-1\",\"adSlotId\":\"video-slot\","
        + "\"videoAdExt\":{\"maxDuration\":15,\"btnText\":\"Install\"}}", CpcAdParam.class);
    CpcAdManager.showAd(video, container, listener);
    // maxDuration is 15, so 15 simulated seconds run the countdown out and onVideoComplete prints
    // before the dialog is closed.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(video.getVideoAdExt().getMaxDuration()));
    // Closing after completion makes no further callback; a video closed before its end reports
    // onExitWhenVideoNotComplete instead.
    ShadowDialog.getLatestDialog().dismiss();
    System.out.println("video closed");
  }
}
