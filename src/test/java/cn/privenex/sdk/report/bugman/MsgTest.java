/*
 * Checks how Msg turns a reported error into the key-value map it posts, and that BugMan sends
 * that map as a form. The first two tests call Msg.tookNewMsg directly and read getPostData: the
 * stack trace comes back gzip-compressed and Base64-encoded in op3, and null type, throwable or ad
 * each change which keys appear. The third test points BugMan.reportUrl at a local MonitorServer
 * and decodes the request body it gets. SdkVersion.shellVersion is static and shared between
 * tests, so it is reset after each one.
 */
package cn.privenex.sdk.report.bugman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.common.SdkVersion;
import cn.privenex.sdk.report.MonitorServer;

@RunWith(RobolectricTestRunner.class)
public class MsgTest {

  @After
  public void tearDown() {
    // JUnit does not fix the order of tests. The second test sets " v3.1-beta", and the first
    // test's expected opt_remote of 2.140.0 assumes this empty value.
    SdkVersion.shellVersion = "";
  }

  /**
   * Undoes the encoding of op3 by Base64-decoding, then gunzipping and reading as UTF-8. The
   * second test shows that op3 is still valid gzip when there is no throwable, and it decodes to
   * "".
   */
  private static String gunzip(String op3) throws Exception {
    byte[] zipped = Base64.getDecoder().decode(op3);
    return new String(new GZIPInputStream(new ByteArrayInputStream(zipped)).readAllBytes(), StandardCharsets.UTF_8);
  }

  @Test
  public void postDataCarriesTheReport() throws Exception {
    // Only searchID is set on the ad, and it is expected back under the key iclicashsid.
    AdsObject ad = new Gson().fromJson("{\"searchID\":\"sid-1\"}", AdsObject.class);
    // The arguments are, in order: reporting class, ad, type, key, description, extra map and
    // throwable.
    Msg msg = Msg.tookNewMsg(MsgTest.class, ad, "warn", "k1", "went wrong",
        Collections.singletonMap("slot", "s1"), new IllegalStateException("boom"));
    Map<String, String> data = msg.getPostData();

    assertEquals("warn", data.get("t"));
    assertEquals("went wrong", data.get("op1"));
    assertEquals(MsgTest.class.getName(), data.get("op2"));
    // The trace starts with the throwable's toString and includes this method's frame, so it is
    // the full stack trace.
    String trace = gunzip(data.get("op3"));
    assertTrue(trace, trace.startsWith("java.lang.IllegalStateException: boom"));
    assertTrue(trace, trace.contains("postDataCarriesTheReport"));
    assertEquals("2.140", data.get("opt_v"));
    assertEquals("2.140.0", data.get("opt_remote"));
    assertEquals("k1", data.get("opt_key"));
    // Each entry in the extra map is posted with the prefix opt_ext_, so "slot" becomes
    // opt_ext_slot.
    assertEquals("s1", data.get("opt_ext_slot"));
    assertEquals("mobile", data.get("opt_nettype"));
    assertEquals(RuntimeEnvironment.getApplication().getPackageName(), data.get("opt_app_pkgid"));
    assertEquals("sid-1", data.get("iclicashsid"));
    // When a type is given there is no opt_lyr. The next test shows that a null type adds it.
    assertFalse(data.containsKey("opt_lyr"));
    assertEquals("Throw from \"" + MsgTest.class.getName() + "\", Throwable: \"java.lang.IllegalStateException\"",
        msg.toString());
  }

  @Test
  public void reportWithNoTypeThrowableOrAd() throws Exception {
    SdkVersion.shellVersion = " v3.1-beta";
    Msg msg = Msg.tookNewMsg(MsgTest.class, null, null, "k2", "d2", new HashMap<String, String>(), null);
    Map<String, String> data = msg.getPostData();

    // A null type falls back to nsdkerr and adds opt_lyr.
    assertEquals("nsdkerr", data.get("t"));
    assertEquals("android_cpc_sdk_error", data.get("opt_lyr"));
    assertEquals("2.140.3.1", data.get("opt_remote"));
    assertEquals("", gunzip(data.get("op3")));
    // A null ad leaves out iclicashsid entirely instead of sending an empty value.
    assertFalse(data.containsKey("iclicashsid"));
    assertEquals("Throw from \"" + MsgTest.class.getName() + "\", Throwable: \"<N/A>\"", msg.toString());
  }

  @Test
  public void bugManPostsTheReport() throws Exception {
    try (MonitorServer monitor = new MonitorServer()) {
      BugMan.reportUrl = monitor.url("/report");
      // The & in the description checks that the body is form-encoded, so the split on & below
      // does not cut op1 in two.
      BugMan.asyncReportException(MsgTest.class, "k3", "d & 3", new RuntimeException("x"));
      // Reporting is asynchronous, so this blocks for the posted request, with 5000 as its time
      // limit.
      String hit = monitor.next(5000);
      // Everything after this prefix is the URL-encoded form body.
      assertTrue(hit, hit.startsWith("POST /report null "));

      Map<String, String> form = new HashMap<>();
      for (String pair : hit.substring("POST /report null ".length()).split("&")) {
        // The limit of 2 keeps any '=' inside a value. Keys and values are decoded separately, so
        // %26 becomes & again.
        String[] kv = pair.split("=", 2);
        form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
      }
      assertEquals("nsdkerr", form.get("t"));
      assertEquals("d & 3", form.get("op1"));
      assertEquals(MsgTest.class.getName(), form.get("op2"));
      assertEquals("k3", form.get("opt_key"));
      assertTrue(gunzip(form.get("op3")).startsWith("java.lang.RuntimeException: x"));
    }
  }
}
