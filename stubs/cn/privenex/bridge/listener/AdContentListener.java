// Stand-in for the ad service's delivery callback.
package cn.privenex.bridge.listener;

import cn.privenex.bridge.api.ICliBundle;

public interface AdContentListener {
  void onContentDelivered(ICliBundle iCliBundle);
}
