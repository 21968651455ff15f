/*
 * Contract that both ad managers implement: showAd starts an ad and hideAd ends it, which is a
 * no-op for rewarded video.
 */
package cn.privenex.sdk.game;

import android.content.Context;

import com.norvarel.bridge.function.ad.ICpcNativeAdInteractionActivity;

/**
 * Description：广告的具体操作
 */
public interface IAdManager {
  void showAd(Context context, CpcAdParam param, ICpcNativeAdInteractionActivity mListener);
  void hideAd();
}
