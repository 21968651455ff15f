/*
 * Plays a rewarded video through the incite-video delegate and turns its callbacks into listener
 * calls. loadAd packs the slot, channel and device code into a bundle, adds the video extension
 * when present, and launches the video. It tracks two flags: isShown decides whether a failure
 * still counts as a load failure, and playCompleted decides whether a close counts as quitting
 * early. hideAd does nothing.
 */
package cn.privenex.sdk.game;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.privenex.bridge.listener.InciteVideoListener;
import cn.privenex.sdk.delegate.InciteADActivityDelegate;

import com.norvarel.bridge.function.ad.ICpcNativeAdInteractionActivity;

/**
 * Description：激励视频广告
 */
public class AdRewardVideoManager implements IAdManager {
  /**
   * Both flags start false and are never reset, so they describe a single playback; CpcAdManager
   * creates a new manager for each video request.
   */
  private boolean playCompleted;
  private boolean isShown;

  @Override
  public void showAd(Context context, CpcAdParam param, ICpcNativeAdInteractionActivity mListener) {
    if (param != null) {
      loadAd(context, param, mListener);
    }
  }

  @Override
  public void hideAd() {
  }

  private void loadAd(Context context, CpcAdParam param, ICpcNativeAdInteractionActivity mListener) {
    if (param != null) {
      String adSlotId = param.getAdSlotId();
      String channel = param.getChannel();
      String deviceCode = param.getDeviceCode();
      CpcAdParam.VideoAdExt videoAdExt = param.getVideoAdExt();
      Bundle bundle = new Bundle();
      bundle.putString("adslotid", adSlotId);
      bundle.putString("channel", channel);
      bundle.putString("device_code", deviceCode);
      bundle.putBoolean("jump_server", true);
      // Without an extension only the four base keys are sent. maxDuration travels under the key
      // countdown and configJson under descriptions.
      if (videoAdExt != null) {
        bundle.putString("descriptions", videoAdExt.getConfigJson());
        bundle.putInt("orientation", videoAdExt.getOrientation());
        bundle.putInt("countdown", videoAdExt.getMaxDuration());
        bundle.putBoolean("isMaxDurKeepPlay", videoAdExt.isMaxDurKeepPlay());
        bundle.putString("btnText", videoAdExt.getBtnText());
        bundle.putBoolean("isMuted", videoAdExt.isMuted());
        bundle.putBoolean("isNewDownload", videoAdExt.isNewDownload());
        bundle.putInt("showCloseTime", videoAdExt.getShowCloseTime());
        bundle.putInt("countdown_style", 2);
      }
      InciteADActivityDelegate.showInciteVideo(context, null, bundle, new InciteVideoListener() {
        public void onVideoComplete(Bundle args) {
          playCompleted = true;
          if (mListener != null) {
            mListener.onVideoComplete();
          }
          Log.d("showInciteVideo", "onVideoComplete");
        }

        public void onVideoFail(Bundle args) {
          // A failure after onADShow has already reported 1 sends no second result.
          if (mListener != null && !isShown) {
            mListener.onAdLoadResult(CpcAdConstants.CocosAdType.AD_ENCOURAGE_VIDEO.getType(), 2);
          }
          Log.d("showInciteVideo", "onVideoFail");
        }

        public void onADShow(Bundle args) {
          isShown = true;
          if (mListener != null) {
            mListener.onAdLoadResult(CpcAdConstants.CocosAdType.AD_ENCOURAGE_VIDEO.getType(), 1);
          }
          Log.d("showInciteVideo", "onADShow");
        }

        public void onADClick(Bundle args) {
          Log.d("showInciteVideo", "onADClick");
        }

        public void onADClose(Bundle args) {
          // Closing before onVideoComplete reports an early exit; closing after it reports
          // nothing.
          if (!playCompleted && mListener != null) {
            mListener.onExitWhenVideoNotComplete();
          }
          Log.d("showInciteVideo", "onADClose");
        }

        public void onReward(Bundle args) {
          Log.d("showInciteVideo", "onReward");
        }
      });
    }
  }

}
