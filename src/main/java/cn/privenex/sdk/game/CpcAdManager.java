/*
 * Static entry point that picks a manager by the param's type and starts it on the container's
 * context. Banner managers are kept in a static map keyed by appId so hideBannerAd can later find,
 * hide and drop them; reward-video managers are not kept. An unknown type returns without doing
 * anything.
 */
package cn.privenex.sdk.game;

import android.view.ViewGroup;

import com.norvarel.bridge.function.ad.ICpcNativeAdInteractionActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CpcAdManager {
  private static Map<String, IAdManager> managerMap = new HashMap<>();
  public static void showAd(CpcAdParam adParam, ViewGroup container, ICpcNativeAdInteractionActivity listener) {
    IAdManager adManager = null;
    int type = adParam.getType();
    String appId = adParam.getAppId();
    CpcAdConstants.CocosAdType cocosAdType = CpcAdConstants.CocosAdType.getCocosAdType(type);
    if (cocosAdType == null)
      return;
    switch (cocosAdType) {
      case AD_BANNER:
        adManager = new ADBannerManager(container);
        // A second banner for the same appId replaces the earlier entry in the map.
        managerMap.put(appId, adManager);
        break;
      case AD_ENCOURAGE_VIDEO:
        adManager = new AdRewardVideoManager();
        break;
    }

    adManager.showAd(container.getContext(), adParam, listener);
  }


  public static void hideBannerAd(String appId) {
    Set<String> keys = managerMap.keySet();
    for (String key : keys) {
      if (key.equals(appId)) {
        managerMap.get(key).hideAd();
        managerMap.remove(key);
        // keys are unique; stop before the iterator sees the modified map
        break;
      }
    }
  }
}
