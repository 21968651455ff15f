/*
 * Turns an exception into a report by handing it to Msg. It then URL-encodes Msg's post data as
 * key=value pairs joined by & and sends them as one POST through NetUtils.
 */
package cn.privenex.sdk.report.bugman;

import cn.privenex.sdk.utils.NetUtils;

import java.net.URLEncoder;
import java.util.Map;

public class BugMan {
    /**
     * Where exception reports are posted. The app that hosts the SDK sets it; until then reports
     * fail and are dropped.
     */
    public static String reportUrl = "";

    /**
     * Posts the report of t as a form to reportUrl, off the calling thread.
     */
    public static void asyncReportException(Class objClass, String key, String desc, Throwable t) {
        Msg msg = Msg.tookNewMsg(objClass, null, null, key, desc, null, t);
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : msg.getPostData().entrySet()) {
                // The & goes only between pairs, so {a=1, b=x y} encodes as a=1&b=x+y.
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        NetUtils.asyncRequest(null, reportUrl, form.toString());
    }
}
