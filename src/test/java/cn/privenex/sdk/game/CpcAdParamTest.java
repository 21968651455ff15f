/*
 * Checks that every CpcAdParam field, at the top level and in both extension objects, survives
 * Gson parsing and then a Parcel round trip. It also checks that CpcAdConstants.CocosAdType
 * resolves from a numeric code or an action string, giving null for unknown ones.
 */
package cn.privenex.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CpcAdParamTest {
  /**
   * Every field has a distinct value, so a getter reading the wrong field, or a Parcel read out of
   * order, fails the comparison. Type 2 with both extensions set shows that neither extension is
   * dropped because of the type.
   */
  private static final String JSON = "{\"adSlotId\":\"slot\",\"type\":2,\"appId\":\"app\",\"channel\":\"ch\","
      + "\"deviceCode\":\"dev\",\"bannerAdExt\":{\"height\":50,\"width\":320,\"book_id\":\"b1\",\"pageNum\":4,"
      + "\"bannerType\":3,\"right\":8,\"isClosable\":true,\"closeText\":\"x\",\"countTime\":6},"
      + "\"videoAdExt\":{\"isMuted\":true,\"btnText\":\"Get\",\"showCloseTime\":5,\"configJson\":\"{}\","
      + "\"orientation\":1,\"maxDuration\":30,\"isMaxDurKeepPlay\":true,\"isNewDownload\":true}}";

  private static void assertAllValues(CpcAdParam p) {
    assertEquals("slot", p.getAdSlotId());
    assertEquals(2, p.getType());
    assertEquals("app", p.getAppId());
    assertEquals("ch", p.getChannel());
    assertEquals("dev", p.getDeviceCode());
    CpcAdParam.BannerAdExt b = p.getBannerAdExt();
    assertEquals(50, b.getHeight());
    assertEquals(320, b.getWidth());
    assertEquals("b1", b.getBookId());
    assertEquals(4, b.getPageNum());
    assertEquals(3, b.getBannerType());
    assertEquals(8, b.getRight());
    assertTrue(b.isClosable());
    assertEquals("x", b.getCloseText());
    assertEquals(6, b.getCountTime());
    CpcAdParam.VideoAdExt v = p.getVideoAdExt();
    assertTrue(v.isMuted());
    assertEquals("Get", v.getBtnText());
    assertEquals(5, v.getShowCloseTime());
    assertEquals("{}", v.getConfigJson());
    assertEquals(1, v.getOrientation());
    assertEquals(30, v.getMaxDuration());
    assertTrue(v.isMaxDurKeepPlay());
    assertTrue(v.isNewDownload());
  }

  @Test
  public void paramKeepsEveryValueFromJsonAndThroughAParcel() {
    CpcAdParam fromJson = new Gson().fromJson(JSON, CpcAdParam.class);
    assertAllValues(fromJson);

    Parcel parcel = Parcel.obtain();
    // writeParcelable stores the class name with the fields; rewinding to position 0 lets
    // readParcelable find CpcAdParam's CREATOR through the given class loader.
    parcel.writeParcelable(fromJson, 0);
    parcel.setDataPosition(0);
    CpcAdParam back = parcel.readParcelable(CpcAdParam.class.getClassLoader());
    // recycle returns the Parcel to the pool; the object already read no longer depends on it.
    parcel.recycle();
    assertAllValues(back);
  }

  @Test
  public void cocosAdTypeByCodeAndByAction() {
    assertEquals(CpcAdConstants.CocosAdType.AD_BANNER, CpcAdConstants.CocosAdType.getCocosAdType(1));
    assertEquals(CpcAdConstants.CocosAdType.AD_ENCOURAGE_VIDEO, CpcAdConstants.CocosAdType.getCocosAdType(2));
    // Codes other than 1 and 2 give null rather than a default type.
    assertNull(CpcAdConstants.CocosAdType.getCocosAdType(9));
    assertEquals(CpcAdConstants.CocosAdType.AD_BANNER, CpcAdConstants.CocosAdType.getCocosAdType("action_banner"));
    assertEquals(CpcAdConstants.CocosAdType.AD_ENCOURAGE_VIDEO,
        CpcAdConstants.CocosAdType.getCocosAdType(CpcAdConstants.CocosAdType.AD_ENCOURAGE_VIDEO.getAction()));
    // An action with no matching type also gives null.
    assertNull(CpcAdConstants.CocosAdType.getCocosAdType("action_splash"));
  }
}
