// Stand-in for the ad service's reward-video callback.
package cn.privenex.bridge.listener;

import android.os.Bundle;

public interface InciteVideoListener {
  void onVideoComplete(Bundle args);

  void onVideoFail(Bundle args);

  void onADShow(Bundle args);

  void onADClick(Bundle args);

  void onADClose(Bundle args);

  void onReward(Bundle args);
}
