// Stand-in for the ad service's factory: hands out ad requests.
package cn.privenex.sdk.delegate;

import android.content.Context;

public class LotAdFactoryDelegate {

  public static LotAdFactoryDelegate getFactoryDelegate(Context context, String shellVersion) {
    return new LotAdFactoryDelegate();
  }

  public LotAdRequestDelegate getADRequest() {
    return new LotAdRequestDelegate();
  }
}
