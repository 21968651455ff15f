/*
 * Classifies an ad by the ad platform behind it, then runs that platform's deep-link jump and
 * tracking reports. The platform code comes from the material's cached mediaSource. When that is
 * 0, it comes from the first click URL whose text contains a key of DSP_MEDIA_MAP. doDpJump then
 * hands off to DpReportCSJ, DpReportGDT or DpReportCommon. On the ADSRC_GDT path, fillAdClickId
 * must store a click id for the search id no later than about two seconds after a report starts,
 * because reportDpMsg only sends once that id is in searchClickMap. The two static maps in
 * DpReportGDT are shared by every ad and are cleared per search id once its reports are done.
 */
package cn.privenex.sdk.report;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.browser.ADBrowserHelper;
import cn.privenex.sdk.exception.NoSuchMaterialException;
import cn.privenex.sdk.report.bugman.BugMan;
import cn.privenex.sdk.utils.APKUtils;
import cn.privenex.sdk.utils.ActivityStack;
import cn.privenex.sdk.utils.HandlerUtil;
import cn.privenex.sdk.utils.LogMan;
import cn.privenex.sdk.utils.NetUtils;

import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReportDspUtils {

    public static final int ADSRC_CPC = 1;
    public static final int ADSRC_CSJ = 22;
    public static final int ADSRC_GDT = 7;
    public static final String CLICK_DSP_FLAG = "CLICK_DSP_FLAG";
    /**
     * Maps a domain fragment to a platform code. getMedia(String) does a substring test, so a key
     * matches anywhere in the URL, and the first matching key met during iteration wins.
     */
    public static final ArrayMap<String, Integer> DSP_MEDIA_MAP;

    static {
        DSP_MEDIA_MAP = new ArrayMap<String, Integer>() {
            {
                // The privenex domain maps to ADSRC_CPC, which is also the default, so a URL that
                // matches it is treated the same as a URL that matches nothing.
                put(".privenex.cn", ADSRC_CPC);
                put(".toutiao.com", ADSRC_CSJ);
                put(".gdt.qq.com", ADSRC_GDT);
                //更多DSP再加在这里
            }
        };
    }
    /*
     * return 是否需要DSP上报
     */

    public static boolean isDspDpReport(AdsObject adsObject) {
        // Only ADSRC_GDT and ADSRC_CSJ ads get platform-specific deep-link reports; ADSRC_CPC and
        // any other code give false.
        int mediaSrc = getMedia(adsObject);
        return (mediaSrc == ADSRC_GDT || mediaSrc == ADSRC_CSJ);
    }

    /*
     * 根据广告平台来处理广告调起
     */
    public static boolean doDpJump(final Context context, AdsObject adsObject, String dp_url) {
        boolean jumpState = false;
        // Any failure in a platform handler, including a missing material, is swallowed here, so
        // the caller only sees false.
        try {
            int mediaSrc = getMedia(adsObject);
            switch (mediaSrc) {
                case ADSRC_CSJ:
                    jumpState = DpReportCSJ.doJump(context, adsObject, dp_url);
                    break;
                case ADSRC_GDT:
                    jumpState = DpReportGDT.doJump(context, adsObject, dp_url);
                    break;
                default:
                    jumpState = DpReportCommon.doJump(context, adsObject, dp_url);
                    break;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return jumpState;
    }

    public static void fillAdClickId(String reqUrl, String responseUrl, String searchId) {
        // An empty search id is ignored, because the click id is stored under it.
        if (!TextUtils.isEmpty(searchId)) {
            // The platform is taken from the request URL; only ADSRC_GDT stores a click id, and
            // the other codes do nothing.
            int mediaSrc = getMedia(reqUrl);
            switch (mediaSrc) {
                case ADSRC_GDT:
                    DpReportGDT.fillAdClickId(reqUrl, responseUrl, searchId);
                    break;
                case ADSRC_CSJ:
                    break;
                default:
                    break;
            }
        }
    }

    public static int getMedia(AdsObject adsObject) {
        // A null adsObject or any failure leaves the default ADSRC_CPC, and failures are also sent
        // to BugMan.
        int media = ADSRC_CPC;
        try {
            if (adsObject != null) {
                int adSrc = adsObject.getNativeMaterial().mediaSource;
                // 0 means not yet worked out, so setMedia computes the code and writes it back and
                // later calls read the cached value; for example, a stored mediaSource of 7 is
                // returned without scanning.
                if (adSrc == 0) {
                    media = setMedia(adsObject);
                } else {
                    media = adSrc;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            BugMan.asyncReportException(ReportDspUtils.class, "exp_ReportDspMsgUtils_getMedia", e.getMessage(), e);
        }
        return media;
    }

    private static int setMedia(AdsObject adsObject) throws NoSuchMaterialException {
        // Returns the code of the first click URL that is not ADSRC_CPC; with no clk URLs, or none
        // that match, the result is ADSRC_CPC.
        int media= ADSRC_CPC;
        if(adsObject!=null){
            List<String> clks=adsObject.getNativeMaterial().clk;
            for(String clkUrl:clks){
                int nowMedia=getMedia(clkUrl);
                if(nowMedia!=ADSRC_CPC){
                    media=nowMedia;
                    break;
                }
            }
            // The result is stored even when it is ADSRC_CPC (1), so mediaSource is no longer 0
            // and the scan runs once per material.
            adsObject.getNativeMaterial().mediaSource = media;
        }
        return media;
    }

    public static int getMedia(String url) {
        // Example: a URL containing the key mapped to ADSRC_GDT returns 7, and a URL containing no
        // key returns 1.
        int media = ADSRC_CPC;
        Set<String> keys = DSP_MEDIA_MAP.keySet();
        for (String key : keys) {
            if (url.contains(key)) {
                media = DSP_MEDIA_MAP.get(key);
                break;
            }
        }

        return media;
    }

    public static class DpReportCSJ extends DpReportCommon {

        /**
         * Here reportDpMsg is the inherited DpReportCommon version, which sends each URL list
         * without any click id.
         */
        private static boolean doJump(final Context context, final AdsObject adsObject, final String dp_url) throws Throwable {
            boolean jumpState = false;
            if (!APKUtils.checkDeeplinkSanity(context, dp_url)) {
                LogMan.e("ImageAndText", "No dealer could handle deeplink \"" + dp_url + "\"!");
                LogMan.e("ImageAndText", "give up, fallback to default url");
                // When no app can handle the link, only the dp_uninstalled URLs are sent and false
                // is returned.
                reportDpMsg(adsObject, adsObject.getNativeMaterial().dp_uninstalled);
            } else {

                reportDpMsg(adsObject, adsObject.getNativeMaterial().dp_installed);
                new ADBrowserHelper.Builder().
                        jumpSurfing(context, adsObject, null, dp_url).jump();
                // After 5000 ms the host state decides the outcome: if the app has gone to the
                // background, the deep-link click is reported; if it is still in front, the
                // dp_fail_monitor URLs are sent instead.
                HandlerUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (ActivityStack.getInstance().isInBackGround()) {
                                adsObject.onDpClickedReport();

                            } else {
                                reportDpMsg(adsObject, adsObject.getNativeMaterial().dp_fail_monitor);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }, 5000);
                // true is returned as soon as the jump starts, before the delayed check runs.
                jumpState = true;
            }
            return jumpState;
        }
    }

    public static class DpReportGDT extends DpReportCommon {
        public static final String REPORT_DP_CLK = "REPORT_DP_CLK";
        public static final String REPORT_UNINSTALL = "REPORT_UNINSTALL";
        public static final String REPORT_INSTALL = "REPORT_INSTALL";
        /**
         * searchClickMap maps searchId to the click id taken from the response URL. reportMap keeps
         * each ad's sent reports under searchId + report name, so one ad's reports leave another's
         * flags alone; a flag that is absent has not been sent.
         */
        public static ArrayMap<String, String> searchClickMap = new ArrayMap<>();
        public static ArrayMap<String, Boolean> reportMap = new ArrayMap<>();

        /**
         * Each report goes through the retrying reportDpMsg and is tagged, so removeAdClickId can
         * tell which reports were sent.
         */
        public static boolean doJump(Context context, AdsObject adsObject, String dp_url) throws Throwable {
            boolean jumpState = false;
            if (!APKUtils.checkDeeplinkSanity(context, dp_url)) {
                reportDpMsg(adsObject, adsObject.getNativeMaterial().dp_uninstalled, REPORT_UNINSTALL);
            } else {
                reportDpMsg(adsObject, adsObject.getNativeMaterial().dp_installed, REPORT_INSTALL);
                new ADBrowserHelper.Builder().
                        jumpSurfing(context, adsObject, null, dp_url).jump();
                // The dp_clk report is sent right after the jump starts, with no delayed check.
                reportDpMsg(adsObject, adsObject.getNativeMaterial().dp_clk, REPORT_DP_CLK);
                jumpState = true;
            }
            return jumpState;
        }


        public static void reportDpMsg(final AdsObject adsObject, List<String> urls, final String actionReport) {
            // Starts the retry chain at attempt 0, using the ad's own search id.
            reportDpMsg(adsObject, adsObject.getSearchID(), urls, actionReport, 0);
        }



        public static void reportDpMsg(final AdsObject adsObject, final String searchId, final List<String> urls,
                                          final String actionReport, final int num) {
            // retry with growing delay until the click id for this search is known, at most 5 tries

            if (num <= 4) {
                // Example of the wait: attempts 0 to 3 reschedule after 200, 400, 600 and 800 ms,
                // so attempt 4 checks about 2000 ms after the first. If the id is still missing,
                // attempt 4 schedules a call with num 5 that does nothing, and these URLs are
                // never sent.
                if (searchClickMap.containsKey(searchId)) {
                    String clickId = searchClickMap.get(searchId);

                    for (String s : urls) {
                        // Every __CLICK_ID__ placeholder in each URL is replaced by the stored id
                        // before the URL is sent.
                        final String url = s.replaceAll("__CLICK_ID__", clickId);
                        NetUtils.AsyncSimpleReport(adsObject.getGlobalRcvHeader(), url);

                    }
                    // The flag is set only after sending, and removeAdClickId then decides whether
                    // this search id is finished.
                    reportMap.put(searchId + actionReport, true);
                    removeAdClickId(searchId);
                } else {
                    HandlerUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reportDpMsg(adsObject, searchId, urls, actionReport, num + 1);
                        }
                    }, 200 + num * 200);
                }
            }
        }

        public static void removeAdClickId(String searchId) {
            // The click id is kept until the uninstall report is sent, or until both the install
            // and the dp_clk reports are sent. After that, this ad's three flags are removed.
            if (Boolean.TRUE.equals(reportMap.get(searchId + REPORT_UNINSTALL)) ||
                    (Boolean.TRUE.equals(reportMap.get(searchId + REPORT_INSTALL))
                            && Boolean.TRUE.equals(reportMap.get(searchId + REPORT_DP_CLK)))) {
                // Once the id is removed, a later report for the same search id waits and is
                // dropped unless fillAdClickId stores the id again.
                searchClickMap.remove(searchId);
                reportMap.remove(searchId + REPORT_UNINSTALL);
                reportMap.remove(searchId + REPORT_INSTALL);
                reportMap.remove(searchId + REPORT_DP_CLK);
            }
        }

        public static void fillAdClickId(String reqUrl, String responseUrl, String searchId) {
            // Only the first click id found for a search id is kept; later responses for it are
            // ignored until the id is removed.
            if (!searchClickMap.containsKey(searchId)) {
                // Captures the text after qz_gdt= up to the next &, double quote or end of input,
                // without including those.
                String urlPattern = "(?<=qz_gdt=).*?(?=&|\"|$)";
                Pattern p = Pattern.compile(urlPattern);
                Matcher m = p.matcher(responseUrl);
                boolean found = false;
                // Empty matches are skipped so a later non-empty one can be used; for example, in
                // "a?qz_gdt=&qz_gdt=x1" the first match is empty and x1 is stored, and with no
                // non-empty match nothing is stored.
                while (true) {
                    found = m.find();
                    if (found) {
                        String clickId = m.group();
                        if (!TextUtils.isEmpty(clickId)) {
                            searchClickMap.put(searchId, clickId);
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }

        }
    }

    public static class DpReportCommon {

        public static void reportDpMsg(AdsObject adsObject, List<String> url) {
            // Sends every URL in the list through one call with the ad's global header, and no
            // placeholder is filled.
            NetUtils.AsyncSimpleReport(adsObject.getGlobalRcvHeader(), url);
        }

        private static boolean doJump(Context context, AdsObject adsObject, String dp_url) throws Throwable {
            boolean jumpState = false;
            // On this path a failed check sends no report and just returns false.
            if (!APKUtils.checkDeeplinkSanity(context, dp_url)) {
                LogMan.e("ImageAndText", "No dealer could handle deeplink \"" + dp_url + "\"!");
                LogMan.e("ImageAndText", "give up, fallback to default url");
            } else {
                new ADBrowserHelper.Builder().
                        jumpSurfing(context, adsObject, null, dp_url).jump();
                // The click is reported at once, with no background check.
                adsObject.onDpClickedReport();
                jumpState = true;
            }
            return jumpState;
        }
    }

}
