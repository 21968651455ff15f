/*
 * Places a banner ad in a caller-supplied container and removes it again. showAd chooses layout
 * rules from the banner type, then showBannerAd binds a content listener to a delegate request and
 * fires it. When content arrives, the listener moves to the main looper, fills a banner view,
 * nests it in the transparent adHolder, attaches adHolder to the container and reports the load
 * result. hideAd detaches adHolder, also on the main looper.
 */
package cn.privenex.sdk.game;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.privenex.bridge.api.ICliBundle;
import cn.privenex.bridge.listener.AdContentListener;
import cn.privenex.bridge.view.ILotAdBannerProxy;
import cn.privenex.bridge.view.LotAdBannerProxyImpl;
import cn.privenex.sdk.common.SdkVersion;
import cn.privenex.sdk.delegate.LotAdFactoryDelegate;
import cn.privenex.sdk.delegate.LotAdRequestDelegate;

import com.norvarel.bridge.function.ad.ICpcNativeAdInteractionActivity;

/**
 * Banner 广告的具体操作
 */
public class ADBannerManager implements IAdManager {

  private ViewGroup holderView;
  /**
   * Bound to the main looper so that request callbacks and hideAd change views on the main thread,
   * as Android requires.
   */
  private Handler mHandler;
  /**
   * Starts with alpha 0 and stays invisible until resizeAdHolder or rotateBanner sets alpha to 1,
   * so the banner never shows before it is placed.
   */
  private RelativeLayout adHolder;

  /**
   * Types 1 and 3 sit at the bottom centre and type 2 in the middle; type 3 is also turned 90
   * degrees.
   */
  private static final int BANNER_NORMAL = 1;
  private static final int BANNER_SPLASH = 2;
  private static final int BANNER_HORIZONTAL = 3;
  /**
   * Computed once at class load. The clock value cast to int keeps only its low 32 bits and may be
   * negative, and every banner view gets this same id.
   */
  private static final int AD_VIEW_ID = (int) System.currentTimeMillis();


  public ADBannerManager(ViewGroup holderView) {
    this.holderView = holderView;
    mHandler = new Handler(Looper.getMainLooper());

    adHolder = new RelativeLayout(holderView.getContext());
    adHolder.setAlpha(0);
  }

  @Override
  public void showAd(Context context, CpcAdParam param, ICpcNativeAdInteractionActivity mListener) {
    if (param == null) {
      Log.d("showBannerAd", "param == null");
      return;
    }
    Log.d("showBannerAd", "param != null");
    CpcAdParam.BannerAdExt bannerAdExt = param.getBannerAdExt();
    if (bannerAdExt == null) {
      Log.d("showBannerAd", "bannerAdExt == null");
      return;
    }
    Log.d("showBannerAd", "bannerAdExt != null");
    int type = bannerAdExt.getBannerType();
    RelativeLayout.LayoutParams adParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    Log.d("showBannerAd", "type = " + type);
    // A type other than 1, 2 or 3 adds no rule, which leaves the banner at the holder's top-left.
    switch (type) {
      case BANNER_NORMAL:
      case BANNER_HORIZONTAL:
        adParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        break;
      case BANNER_SPLASH:
        adParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        break;
    }
    showBannerAd(context, holderView, adParam, param, mListener);
  }

  @Override
  public void hideAd() {
    // Posted so that removal runs on the main thread whatever thread calls hideAd.
    if (adHolder != null && adHolder.getVisibility() == View.VISIBLE) {
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          adHolder.removeAllViews();
          holderView.removeView(adHolder);
        }
      });
    }
  }

  private void showBannerAd(Context context, ViewGroup holderView, RelativeLayout.LayoutParams adParam, CpcAdParam param, ICpcNativeAdInteractionActivity mListener) {
    LotAdFactoryDelegate factory = LotAdFactoryDelegate.getFactoryDelegate(context, SdkVersion.shellVersion);
    if (factory == null) {
      Log.d("showBannerAd", "factory == null");
      return;
    }
    Log.d("showBannerAd", "factory != null");
    LotAdBannerProxyImpl adView = new LotAdBannerProxyImpl(context, null);
    adView.setId(AD_VIEW_ID);
    LotAdRequestDelegate adRequest = factory.getADRequest();

    adRequest.bindAdContentListener(new AdContentListener() {
      @Override
      public void onContentDelivered(ICliBundle iCliBundle) {
        if (iCliBundle == null) {
          Log.d("showBannerAd", "iCliBundle == null");
          return;
        }
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            // There are three outcomes. A null lastError draws the banner and reports 1, an empty
            // lastError detaches adHolder and reports 2, and any other value changes nothing and
            // reports nothing.
            if (iCliBundle.lastError == null) {
              Log.d("showBannerAd", "iCliBundle.lastError == null");
              // If the banner view already has a parent, adHolder is detached first so the
              // container's addView below can attach it again.
              if (adView != null && adView.getParent() != null) {
                holderView.removeView(adHolder);
              }
              CpcAdParam.BannerAdExt bannerAdExt = param.getBannerAdExt();
              // Only type 3 rotates. For it, resizeAdHolder narrows the holder to the banner's
              // width instead of revealing it, and rotateBanner reveals it.
              boolean isRotate = bannerAdExt.getBannerType() == BANNER_HORIZONTAL;

              adView.UpdateView(iCliBundle);

              adHolder.addView(adView, 0, adParam);
              ViewGroup.LayoutParams adLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              holderView.addView(adHolder, adLayoutParam);
              //调整容器和 广告位
              resizeAdHolder(adView, !isRotate, bannerAdExt);

              if (isRotate) {
                rotateBanner(adView);
              }

              if (mListener != null) {
                mListener.onAdLoadResult(CpcAdConstants.CocosAdType.AD_BANNER.getType(), 1);
              }

            } else if ("".equals(iCliBundle.lastError)) {
              Log.i("privenex", "no ad");
              Log.d("showBannerAd", "iCliBundle.lastError == no ad");
              holderView.removeView(adHolder);
              if (mListener != null) {
                mListener.onAdLoadResult(CpcAdConstants.CocosAdType.AD_BANNER.getType(), 2);
              }
            }
          }
        });
      }
    });

    Bundle bundle = getExtBundle(param);

    // The listener is bound above before this call because the result comes back only through it.
    adRequest.InvokeADV(param.getAdSlotId(), 1, 100, 100, bundle);
  }

  /**
   * Deferred with View.post to the main thread, so it runs after the current add has been handled.
   */
  private void resizeAdHolder(ILotAdBannerProxy adView, boolean showImmediately, CpcAdParam.BannerAdExt bannerAdExt) {
    if (adHolder == null || adView == null)
      return;
    ((View) adView).post(new Runnable() {
      @Override
      public void run() {
        if (showImmediately) {
          adHolder.setAlpha(1);
        } else {
          ViewGroup.LayoutParams params = adHolder.getLayoutParams();
          params.width = ((View) adView).getWidth();
          adHolder.setLayoutParams(params);
        }
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        closeParams.addRule(RelativeLayout.ALIGN_RIGHT, ((View) adView).getId());
        closeParams.addRule(RelativeLayout.ALIGN_TOP, ((View) adView).getId());
      }
    });
  }

  /**
   * channel is always put, even when null; book_id and page_num are put only when a banner
   * extension exists.
   */
  private Bundle getExtBundle(CpcAdParam param) {
    Bundle bundle = new Bundle();
    String channel = param.getChannel();
    CpcAdParam.BannerAdExt bannerAdExt = param.getBannerAdExt();
    bundle.putString("channel", channel);
    if (bannerAdExt != null) {
      bundle.putString("book_id", bannerAdExt.getBookId());
      bundle.putInt("page_num", bannerAdExt.getPageNum());
    }
    return bundle;
  }

  /**
   * Turns the banner 90 degrees clockwise about its bottom-left corner, then lifts it to centre it
   * vertically. Example: a container 1000 px high and a bottom-aligned banner 600 px wide give
   * offset (1000 - 600) / 2 = 200 and translationY -800. That moves the rotated strip from y
   * 1000..1600 to y 200..800.
   */
  private void rotateBanner(View view) {
    if (view == null)
      return;
    view.post(new Runnable() {
      @Override
      public void run() {
        int h = view.getHeight();
        view.setPivotX(0);
        view.setPivotY(h);
        view.setRotation(90);
        int parentH = holderView.getHeight();
        int offset = (parentH - view.getWidth()) / 2;
        view.setTranslationY(-offset - view.getWidth());

        // Pins the rotated banner to the holder's left edge, then makes adHolder opaque so the
        // banner first appears already rotated.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        view.setLayoutParams(params);

        ((ViewGroup) view.getParent()).setAlpha(1);
      }
    });
  }

  private void rotateSplash(ViewGroup view) {
    if (view == null || view.getChildCount() <= 0)
      return;
    View childView = view.getChildAt(0);
    childView.post(new Runnable() {
      @Override
      public void run() {
        view.setRotation(90);
        view.setAlpha(1);
      }
    });
  }

}
