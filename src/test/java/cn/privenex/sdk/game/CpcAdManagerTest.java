/*
 * Checks the SDK's ad entry point through its listener and a real container in a Robolectric
 * activity. Every callback is recorded as a string in calls, so tests compare the exact sequence;
 * for example, "load 1 1" means type 1 loaded with result 1. Banners answer from another thread
 * and are awaited by polling. Reward videos answer at once, advance only when the main looper is
 * idled for simulated seconds, and are closed through ShadowDialog.
 */
package cn.privenex.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvarel.bridge.function.ad.ICpcNativeAdInteractionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CpcAdManagerTest {
  /**
   * JUnit builds a new instance for each test, so calls starts empty; showBanner also clears it so
   * one test can show several banners.
   */
  private final List<String> calls = new ArrayList<>();
  private final ICpcNativeAdInteractionActivity listener = new ICpcNativeAdInteractionActivity() {
    @Override
    public void onAdLoadResult(int type, int result) {
      calls.add("load " + type + " " + result);
    }

    @Override
    public void onVideoComplete() {
      calls.add("complete");
    }

    @Override
    public void onExitWhenVideoNotComplete() {
      calls.add("exit");
    }
  };
  private FrameLayout container;

  @Before
  public void setUp() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    container = new FrameLayout(activity);
    activity.setContentView(container);
  }

  private static CpcAdParam param(String json) {
    return new Gson().fromJson(json, CpcAdParam.class);
  }

  private CpcAdParam banner(String appId, String slot, int bannerType) {
    return param("{\"type\":1,\"appId\":\"" + appId + "\",\"adSlotId\":\"" + slot + "\",\"channel\":\"ch1\","
        + "\"bannerAdExt\":{\"bannerType\":" + bannerType + ",\"book_id\":\"b9\",\"pageNum\":3}}");
  }

  /** The ad service answers from another thread; the main looper then applies it. */
  private void awaitCalls(int count) throws InterruptedException {
    // Up to 300 rounds of 10 ms, about three seconds, each idling the main looper; the loop ends
    // early once count callbacks are in.
    for (int i = 0; i < 300 && calls.size() < count; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // A last idle runs whatever the final round's callback posted, so the banner view is in place
    // before the assertions.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private TextView showBanner(String appId, int bannerType) throws InterruptedException {
    container.removeAllViews();
    calls.clear();
    CpcAdManager.showAd(banner(appId, "slot-7", bannerType), container, listener);
    awaitCalls(1);
    // "load 1 1" is type 1 with result 1; the no-ad test expects result 2 instead.
    assertEquals(Arrays.asList("load 1 1"), calls);
    assertEquals(1, container.getChildCount());
    ViewGroup holder = (ViewGroup) container.getChildAt(0);
    assertEquals(1f, holder.getAlpha(), 0f);
    return (TextView) holder.getChildAt(0);
  }

  @Test
  public void bannerIsPlacedByBannerType() throws Exception {
    TextView bottom = showBanner("app-place-1", 1);
    String text = bottom.getText().toString();
    assertTrue(text, text.contains("slot-7") && text.contains("ch1") && text.contains("b9") && text.contains("p.3"));
    int[] rules = ((RelativeLayout.LayoutParams) bottom.getLayoutParams()).getRules();
    // getRules holds 0 for a rule that is not set, so a non-zero value means the verb is applied.
    assertNotEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    assertNotEquals(0, rules[RelativeLayout.CENTER_HORIZONTAL]);
    assertEquals(0f, bottom.getRotation(), 0f);

    // Each banner gets its own appId, since banners are tracked per appId, as hideBannerAd shows.
    TextView centred = showBanner("app-place-2", 2);
    rules = ((RelativeLayout.LayoutParams) centred.getLayoutParams()).getRules();
    assertNotEquals(0, rules[RelativeLayout.CENTER_IN_PARENT]);
    assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);

    TextView rotated = showBanner("app-place-3", 3);
    // bannerType 3 turns the banner 90 degrees and aligns it left, where type 1 left it unrotated
    // at the bottom and type 2 centred it.
    assertEquals(90f, rotated.getRotation(), 0f);
    rules = ((RelativeLayout.LayoutParams) rotated.getLayoutParams()).getRules();
    assertNotEquals(0, rules[RelativeLayout.ALIGN_PARENT_LEFT]);
  }

  @Test
  public void bannerWithNoAdLeavesTheContainerEmpty() throws Exception {
    // An empty adSlotId yields no ad: result 2 is reported and the container is left untouched.
    CpcAdManager.showAd(banner("app-empty", "", 1), container, listener);
    awaitCalls(1);
    assertEquals(Arrays.asList("load 1 2"), calls);
    assertEquals(0, container.getChildCount());
  }

  @Test
  public void hideBannerAdRemovesOnlyThatBanner() throws Exception {
    showBanner("app-hide", 1);
    // An appId with no banner changes nothing; only the matching banner is removed.
    CpcAdManager.hideBannerAd("app-unknown");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, container.getChildCount());

    CpcAdManager.hideBannerAd("app-hide");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, container.getChildCount());
  }

  /**
   * %s fills adSlotId, so each test picks its own slot, and an empty one means no ad.
   */
  private static final String VIDEO = "{\"type\":2,\"appId\":\"game\",\"adSlotId\":\"%s\","
      + "\"videoAdExt\":{\"maxDuration\":15,\"btnText\":\"Get\"}}";

  @Test
  public void rewardVideoCompletesAfterItsCountdown() {
    CpcAdManager.showAd(param(String.format(VIDEO, "video-1")), container, listener);
    // Unlike a banner's, the video's load result is recorded before showAd returns.
    assertEquals(Arrays.asList("load 2 1"), calls);
    // 15 simulated seconds, the maxDuration, end the countdown.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
    assertEquals(Arrays.asList("load 2 1", "complete"), calls);
    ShadowDialog.getLatestDialog().dismiss();
    assertEquals(Arrays.asList("load 2 1", "complete"), calls);
  }

  @Test
  public void rewardVideoClosedEarlyExitsUncompleted() {
    CpcAdManager.showAd(param(String.format(VIDEO, "video-2")), container, listener);
    // Closed at 5 of its 15 seconds, the video reports "exit"; the 20 further seconds show that no
    // "complete" follows.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    ShadowDialog.getLatestDialog().dismiss();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    assertEquals(Arrays.asList("load 2 1", "exit"), calls);
  }

  @Test
  public void rewardVideoWithNoAdFails() {
    CpcAdManager.showAd(param(String.format(VIDEO, "")), container, listener);
    assertEquals(Arrays.asList("load 2 2"), calls);
  }

  @Test
  public void unknownAdTypeIsIgnored() throws Exception {
    CpcAdManager.showAd(param("{\"type\":0,\"appId\":\"t0\",\"adSlotId\":\"slot-0\"}"), container, listener);
    CpcAdManager.showAd(param("{\"type\":9,\"appId\":\"t9\",\"adSlotId\":\"slot-9\"}"), container, listener);
    // Types 0 and 9 match no CocosAdType, so the wait runs its full three seconds and neither a
    // callback nor a view appears.
    awaitCalls(1);
    assertTrue(calls.isEmpty());
    assertEquals(0, container.getChildCount());
  }
}
