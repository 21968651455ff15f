/*
 * Fire-and-forget HTTP for monitor and error reports. Every request gets its own new thread, so
 * callers never block and never learn the result, which shows only in the log as a status code or
 * a failure. The list overload sends one independent request per URL, so the requests may arrive
 * in any order.
 */
package cn.privenex.sdk.utils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class NetUtils {
    public static final String TAG = "NetUtils";

    public static void AsyncSimpleReport(Map<String, String> header, List<String> urls) {
        for (String url : urls) {
            AsyncSimpleReport(header, url);
        }
    }

    public static void AsyncSimpleReport(Map<String, String> header, String url) {
        asyncRequest(header, url, null);
    }

    /**
     * Sends one request off the calling thread: a GET, or a form POST when form is non-null. The
     * header's entries go as request headers. A failure is logged and dropped.
     */
    public static void asyncRequest(final Map<String, String> header, final String url, final String form) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Ten-second connect and read limits keep an unresponsive server from holding
                    // the thread indefinitely.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Headers are set before any output is opened, since HttpURLConnection rejects
                    // request properties once it is connected.
                    if (header != null) {
                        for (Map.Entry<String, String> entry : header.entrySet()) {
                            conn.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }
                    if (form != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = conn.getOutputStream();
                        out.write(form.getBytes("UTF-8"));
                        out.close();
                    }
                    // For a GET, getResponseCode is what actually connects and sends the request,
                    // since nothing earlier does; it also waits for the reply.
                    LogMan.d(TAG, url + " -> " + conn.getResponseCode());
                } catch (Throwable t) {
                    LogMan.e(TAG, url + " failed: " + t);
                } finally {
                    // disconnect runs on success and on failure alike, releasing the connection.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
