// Stand-in for the ad service's request: answers the bound listener from another thread, as a
// network fetch would. An empty slot id gets no ad; any other gets one made from the request.
package cn.privenex.sdk.delegate;

import android.os.Bundle;
import android.text.TextUtils;

import cn.privenex.bridge.api.ICliBundle;
import cn.privenex.bridge.listener.AdContentListener;

public class LotAdRequestDelegate {
  private AdContentListener listener;

  public void bindAdContentListener(AdContentListener listener) {
    this.listener = listener;
  }

  public void InvokeADV(final String adSlotId, int type, int width, int height, final Bundle ext) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        ICliBundle bundle = new ICliBundle();
        if (TextUtils.isEmpty(adSlotId)) {
          bundle.lastError = "";
        } else {
          bundle.text = String.format("%s | %s | book %s p.%d", adSlotId, ext.getString("channel"),
              ext.getString("book_id"), ext.getInt("page_num"));
        }
        if (listener != null) {
          listener.onContentDelivered(bundle);
        }
      }
    }).start();
  }
}
