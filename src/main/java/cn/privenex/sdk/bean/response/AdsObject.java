/*
 * Holds one ad of a response as Gson fills it: its search id, the headers sent with its monitor
 * reports, and the native material whose URL lists the reports go to. A missing material surfaces
 * as a checked exception, never as null from the getter.
 */
package cn.privenex.sdk.bean.response;

import cn.privenex.sdk.exception.NoSuchMaterialException;
import cn.privenex.sdk.utils.NetUtils;

import java.util.List;
import java.util.Map;

/**
 * One ad of an ad response, filled by Gson from its JSON.
 */
public class AdsObject {
    private String searchID;
    /**
     * Headers sent with every monitor report of this ad.
     */
    private Map<String, String> globalRcvHeader;
    private NativeMaterial nativeMaterial;

    public String getSearchID() {
        return searchID;
    }

    public Map<String, String> getGlobalRcvHeader() {
        return globalRcvHeader;
    }

    public NativeMaterial getNativeMaterial() throws NoSuchMaterialException {
        if (nativeMaterial == null) {
            throw new NoSuchMaterialException("no material in ad " + searchID);
        }
        return nativeMaterial;
    }

    /**
     * Reports the deeplink-click monitor URLs.
     */
    public void onDpClickedReport() throws NoSuchMaterialException {
        NetUtils.AsyncSimpleReport(globalRcvHeader, getNativeMaterial().dp_clk);
    }

    public static class NativeMaterial {
        /**
         * One of ReportDspUtils' ADSRC_ codes; 0 until ReportDspUtils resolves it from clk.
         */
        public int mediaSource;
        public List<String> clk;
        /**
         * Each URL in a list is sent as its own GET with globalRcvHeader. The report tests expect
         * dp_installed or dp_uninstalled by whether the deeplink resolves, dp_fail_monitor when
         * the app stays in front after a jump, and dp_clk for the click.
         */
        public List<String> dp_installed;
        public List<String> dp_uninstalled;
        public List<String> dp_fail_monitor;
        public List<String> dp_clk;
    }
}
