// Stand-in for the ad service's banner view type.
package cn.privenex.bridge.view;

import cn.privenex.bridge.api.ICliBundle;

public interface ILotAdBannerProxy {
  void UpdateView(ICliBundle iCliBundle);
}
