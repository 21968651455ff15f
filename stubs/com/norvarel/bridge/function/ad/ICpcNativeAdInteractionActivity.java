// Stand-in for the game's callback interface: the game implements it and hands it to CpcAdManager.
package com.norvarel.bridge.function.ad;

public interface ICpcNativeAdInteractionActivity {
  /**
   * type is CocosAdType's code; result 1 shown, 2 failed or no ad.
   */
  void onAdLoadResult(int type, int result);

  void onVideoComplete();

  void onExitWhenVideoNotComplete();
}
