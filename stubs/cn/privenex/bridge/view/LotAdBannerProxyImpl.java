// Stand-in for the ad service's banner view: a plain solid strip with the delivered ad's text.
package cn.privenex.bridge.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import cn.privenex.bridge.api.ICliBundle;

public class LotAdBannerProxyImpl extends TextView implements ILotAdBannerProxy {

  public LotAdBannerProxyImpl(Context context, AttributeSet attrs) {
    super(context, attrs);
    setBackgroundColor(Color.rgb(0x1E, 0x4F, 0x9C));
    setTextColor(Color.WHITE);
    setGravity(Gravity.CENTER);
    setPadding(24, 16, 24, 16);
  }

  @Override
  public void UpdateView(ICliBundle iCliBundle) {
    setText(iCliBundle.text);
  }
}
