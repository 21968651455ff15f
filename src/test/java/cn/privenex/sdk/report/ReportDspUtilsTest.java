/*
 * Checks ReportDspUtils' deeplink handling against a MonitorServer. Each test ad's monitor URLs
 * point at the server, and its second click URL names the domain that decides the source:
 * ADSRC_CSJ, ADSRC_GDT or ADSRC_CPC. Reports arrive from NetUtils threads, so each one is awaited
 * with nextHit. Robolectric shadows supply the deeplink handler, the started activity and the
 * process importance. Expected strings read "METHOD path X-Ad body", with X-Ad set to the search
 * id so each report names its ad.
 */
package cn.privenex.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.report.bugman.BugMan;

@RunWith(RobolectricTestRunner.class)
public class ReportDspUtilsTest {
  private static final String DP = "shop://item/42";
  private MonitorServer monitor;
  private Application app;

  @Before
  public void setUp() throws Exception {
    monitor = new MonitorServer();
    app = RuntimeEnvironment.getApplication();
  }

  @After
  public void tearDown() {
    monitor.close();
  }

  /** An ad whose click URL names the platform's domain and whose monitor URLs go to the listener. */
  private AdsObject ad(String searchId, String domain) {
    // m is a quote followed by the server's root URL, so each monitor URL is m plus a path. The
    // second click URL carries domain inside its path, where getMedia still finds it.
    String m = "\"" + monitor.url("/");
    // The first click URL maps to ADSRC_CPC, so a test ad's source comes only from the second;
    // __CLICK_ID__ marks where a click id may be put.
    return new Gson().fromJson("{\"searchID\":\"" + searchId + "\",\"globalRcvHeader\":{\"X-Ad\":\"" + searchId + "\"},"
        + "\"nativeMaterial\":{\"clk\":[\"http://a.privenex.cn/c\"," + m + "clk" + domain + "/c\"],"
        + "\"dp_installed\":[" + m + "installed?c=__CLICK_ID__\"],\"dp_uninstalled\":[" + m + "uninstalled\"],"
        + "\"dp_fail_monitor\":[" + m + "fail\"],\"dp_clk\":[" + m + "dp_clk?c=__CLICK_ID__&d=__CLICK_ID__\"]}}",
        AdsObject.class);
  }

  private void installDeeplinkHandler() {
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = "com.example.shop";
    info.activityInfo.name = "com.example.shop.ItemActivity";
    // Registers an activity for exactly this view intent, which makes DP resolvable.
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(DP)), info);
  }

  private void assertDeeplinkStarted() {
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(Uri.parse(DP), started.getData());
    // The jump starts from the Application, not an Activity, so the started intent must carry
    // FLAG_ACTIVITY_NEW_TASK.
    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
  }

  private String nextHit() throws InterruptedException {
    // Five seconds covers thread start and a local round trip; null means the report never came.
    return monitor.next(5000);
  }

  @Test
  public void mediaSourceComesFromTheClickUrls() throws Exception {
    assertEquals(ReportDspUtils.ADSRC_CSJ, ReportDspUtils.getMedia("http://ad.toutiao.com/c?x=1"));
    assertEquals(ReportDspUtils.ADSRC_GDT, ReportDspUtils.getMedia("http://c.gdt.qq.com/c"));
    assertEquals(ReportDspUtils.ADSRC_CPC, ReportDspUtils.getMedia("http://a.privenex.cn/c"));
    // An unrecognised host falls back to ADSRC_CPC.
    assertEquals(ReportDspUtils.ADSRC_CPC, ReportDspUtils.getMedia("http://example.com/c"));

    AdsObject gdt = ad("s-media", ".gdt.qq.com");
    assertEquals(ReportDspUtils.ADSRC_GDT, ReportDspUtils.getMedia(gdt));
    // getMedia on an AdsObject also stores its answer in the material's mediaSource.
    assertEquals(ReportDspUtils.ADSRC_GDT, gdt.getNativeMaterial().mediaSource);
    assertTrue(ReportDspUtils.isDspDpReport(gdt));
    assertTrue(ReportDspUtils.isDspDpReport(ad("s-csj", ".toutiao.com")));
    AdsObject cpc = ad("s-cpc", ".example.com");
    // Only ADSRC_CSJ and ADSRC_GDT ads count as DSP deeplink reports.
    assertFalse(ReportDspUtils.isDspDpReport(cpc));
    assertEquals(ReportDspUtils.ADSRC_CPC, cpc.getNativeMaterial().mediaSource);
  }

  @Test
  public void adWithNoMaterialIsCpcAndReported() throws Exception {
    // reportUrl is static, so this setting outlives the test. The missing material is reported
    // through BugMan rather than thrown.
    BugMan.reportUrl = monitor.url("/report");
    AdsObject bare = new Gson().fromJson("{\"searchID\":\"s-bare\"}", AdsObject.class);
    assertEquals(ReportDspUtils.ADSRC_CPC, ReportDspUtils.getMedia(bare));
    String hit = nextHit();
    assertTrue(hit, hit.startsWith("POST /report "));
    // Form values are URL-encoded, so the message's spaces arrive as +.
    assertTrue(hit, hit.contains("opt_key=exp_ReportDspMsgUtils_getMedia"));
    assertTrue(hit, hit.contains("op1=no+material+in+ad+s-bare"));
  }

  @Test
  public void commonDeeplinkJumpReportsItsClick() throws Exception {
    AdsObject common = ad("s-common", ".example.com");
    // Without a handler the common ad's jump fails and starts nothing. The single dp_clk hit
    // expected later shows that no report was sent here either.
    assertFalse(ReportDspUtils.doDpJump(app, common, DP));
    assertNull(shadowOf(app).getNextStartedActivity());

    installDeeplinkHandler();
    assertTrue(ReportDspUtils.doDpJump(app, common, DP));
    assertDeeplinkStarted();
    // A common ad reports only dp_clk and leaves __CLICK_ID__ unreplaced.
    assertEquals("GET /dp_clk?c=__CLICK_ID__&d=__CLICK_ID__ s-common ", nextHit());
  }

  @Test
  public void csjJumpReportsUninstalledTarget() throws Exception {
    // With no handler, an ADSRC_CSJ ad reports dp_uninstalled and returns false.
    assertFalse(ReportDspUtils.doDpJump(app, ad("s-csj1", ".toutiao.com"), DP));
    assertEquals("GET /uninstalled s-csj1 ", nextHit());
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void csjJumpChecksTheForegroundAfterFiveSeconds() throws Exception {
    installDeeplinkHandler();
    assertTrue(ReportDspUtils.doDpJump(app, ad("s-csj2", ".toutiao.com"), DP));
    assertDeeplinkStarted();
    // The installed report goes out at jump time, while the foreground check waits on the main
    // looper.
    assertEquals("GET /installed?c=__CLICK_ID__ s-csj2 ", nextHit());
    // At 4.9 simulated seconds the check has not run, and 300 ms of real waiting confirms no
    // report was sent.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
    assertNull(monitor.next(300));
    // The last 100 ms reach five seconds; the process is still in the foreground, so the jump
    // counts as failed and dp_fail_monitor is reported.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertEquals("GET /fail s-csj2 ", nextHit());

    // A cached process means the jump left the app, so the same check now reports dp_clk.
    ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo();
    background.pid = Process.myPid();
    background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
        .setProcesses(Collections.singletonList(background));
    assertTrue(ReportDspUtils.doDpJump(app, ad("s-csj3", ".toutiao.com"), DP));
    assertEquals("GET /installed?c=__CLICK_ID__ s-csj3 ", nextHit());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertEquals("GET /dp_clk?c=__CLICK_ID__&d=__CLICK_ID__ s-csj3 ", nextHit());
  }

  @Test
  public void gdtJumpCarriesTheClickId() throws Exception {
    // A request URL on the matching host stores the first non-empty qz_gdt value, ck77, for
    // s-gdt1.
    ReportDspUtils.fillAdClickId("http://mi.gdt.qq.com/gdt_mview.fcg?posid=1",
        "http://c.gdt.qq.com/r?a=1&qz_gdt=&x=2&qz_gdt=ck77&b=2", "s-gdt1");
    // A second id for the same search id does not replace the first.
    ReportDspUtils.fillAdClickId("http://mi.gdt.qq.com/gdt_mview.fcg?posid=1", "http://c.gdt.qq.com/r?qz_gdt=later",
        "s-gdt1");
    // A request URL on another host stores nothing.
    ReportDspUtils.fillAdClickId("http://a.privenex.cn/req", "http://c.gdt.qq.com/r?qz_gdt=cpc", "s-cpc1");
    assertEquals("ck77", ReportDspUtils.DpReportGDT.searchClickMap.get("s-gdt1"));
    assertFalse(ReportDspUtils.DpReportGDT.searchClickMap.containsKey("s-cpc1"));

    installDeeplinkHandler();
    assertTrue(ReportDspUtils.doDpJump(app, ad("s-gdt1", ".gdt.qq.com"), DP));
    assertDeeplinkStarted();
    String first = nextHit();
    String second = nextHit();
    // The two reports come from separate threads in either order, so the test checks their
    // concatenation; every placeholder carries ck77.
    assertTrue(first + second, (first + second).contains("GET /installed?c=ck77 s-gdt1 "));
    assertTrue(first + second, (first + second).contains("GET /dp_clk?c=ck77&d=ck77 s-gdt1 "));
    // Once the jump's reports are sent, the stored id is removed.
    assertFalse(ReportDspUtils.DpReportGDT.searchClickMap.containsKey("s-gdt1"));

    // Another ad's reports sent between one ad's install and click reports must not keep its id.
    ReportDspUtils.fillAdClickId("http://mi.gdt.qq.com/req", "http://c.gdt.qq.com/r?qz_gdt=ckA", "s-gdtA");
    ReportDspUtils.fillAdClickId("http://mi.gdt.qq.com/req", "http://c.gdt.qq.com/r?qz_gdt=ckB", "s-gdtB");
    AdsObject a = ad("s-gdtA", ".gdt.qq.com");
    AdsObject b = ad("s-gdtB", ".gdt.qq.com");
    ReportDspUtils.DpReportGDT.reportDpMsg(a, a.getNativeMaterial().dp_installed, ReportDspUtils.DpReportGDT.REPORT_INSTALL);
    ReportDspUtils.DpReportGDT.reportDpMsg(b, b.getNativeMaterial().dp_installed, ReportDspUtils.DpReportGDT.REPORT_INSTALL);
    ReportDspUtils.DpReportGDT.reportDpMsg(b, b.getNativeMaterial().dp_clk, ReportDspUtils.DpReportGDT.REPORT_DP_CLK);
    ReportDspUtils.DpReportGDT.reportDpMsg(a, a.getNativeMaterial().dp_clk, ReportDspUtils.DpReportGDT.REPORT_DP_CLK);
    assertFalse(ReportDspUtils.DpReportGDT.searchClickMap.containsKey("s-gdtA"));
    assertFalse(ReportDspUtils.DpReportGDT.searchClickMap.containsKey("s-gdtB"));
  }

  @Test
  public void gdtJumpToUninstalledTargetSendsOnlyThat() throws Exception {
    ReportDspUtils.fillAdClickId("http://mi.gdt.qq.com/req", "http://c.gdt.qq.com/r?qz_gdt=ck88", "s-gdt2");
    assertFalse(ReportDspUtils.doDpJump(app, ad("s-gdt2", ".gdt.qq.com"), DP));
    // The uninstalled report is the only one sent, and the stored id is dropped all the same.
    assertEquals("GET /uninstalled s-gdt2 ", nextHit());
    assertNull(monitor.next(300));
    assertFalse(ReportDspUtils.DpReportGDT.searchClickMap.containsKey("s-gdt2"));
  }
}
