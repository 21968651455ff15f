/*
 * Builds the key-value payload of an error report for an exception, with optional ad and extra
 * fields. tookNewMsg is the only factory and always returns a ThrowableMsg. The base getPostData
 * throws, so callers must go through that subclass. Its getPostData turns the stack trace into
 * gzip-compressed Base64 text and puts it, the message fields, the extras and device and app
 * details into a TreeMap, so keys come out in sorted order.
 */
package cn.privenex.sdk.report.bugman;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.common.CoreConstant;
import cn.privenex.sdk.common.SdkVersion;
import cn.privenex.sdk.utils.ContainerUtils;
import cn.privenex.sdk.utils.NetworkUtils;
import cn.privenex.sdk.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

/**
 * Msg base implement.
 */
public abstract class Msg {
    public int what = 0;
    public static Msg tookNewMsg(Class objClass, AdsObject adsObject, String type, String key, String desc, Map<String,
            String> extra_args, Throwable t) {
        return new ThrowableMsg(objClass, adsObject, type, key, desc, extra_args, t);
    }


    public Map<String, String> getPostData() {
        throw new RuntimeException("Instance not present");
    }

    /**
     * Writes the full stack trace into an in-memory buffer and returns it as text; a null
     * throwable or any write failure gives an empty string.
     */
    static private String exceptionToString(Throwable t) {
        String result = "";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            t.printStackTrace(ps);
            ps.flush();
            result = baos.toString();
            baos.close();
            ps.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    private static class ThrowableMsg extends Msg {

        private String mType;
        private String mKey;
        private String mDesc;
        private Throwable mException;
        private String objClassName;
        private AdsObject mAdsObject;
        /**
         * Starts as an empty map so getPostData can loop over it without a null check; a null or
         * empty extra_args keeps this default.
         */
        private Map<String, String> mExtraArgs = Collections.emptyMap();

        /**
         * 报警实例
         *
         * @param objClass local class
         * @param type  报警类型.
         * @param key   报警码.
         * @param desc  描述.
         * @param t     报警异常.
         */
        private ThrowableMsg(Class objClass, AdsObject adsObject, String type, String key, String desc,
                             Map<String, String> extra_args, Throwable t) {
            // All assignments share one try block, so if objClass is null, getName throws and
            // mAdsObject and mExtraArgs keep their defaults while the earlier fields are already
            // set.
            try {
                mType = type;
                mKey = key;
                mDesc = desc;
                mException = t;
                objClassName = objClass.getName();
                mAdsObject = adsObject;
                if (!ContainerUtils.isEmptyMap(extra_args)) {
                    mExtraArgs = extra_args;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }

        /**
         * Adds the search id under one key when an ad is attached and otherwise gives an empty
         * map, so putAll in getPostData then adds nothing.
         */
        public Map<String, String> getAdsInfo() {
            Map<String, String> map = null;
            if (mAdsObject == null) {
                map = Collections.emptyMap();
            } else {
                map = new TreeMap<>();
                map.put("iclicashsid", mAdsObject.getSearchID());
            }
            return map;
        }


        @Override
        public Map<String, String> getPostData() {
            Map<String, String> result = new TreeMap<>();
            try {
                // The stack trace is compressed before any field is added, so a failure here
                // returns an empty map.
                String str = exceptionToString(mException);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                GZIPOutputStream gostream = new GZIPOutputStream(baos);
                gostream.write(str.getBytes());
                gostream.flush();
                gostream.close();
                // NO_PADDING and NO_WRAP give a single-line value with no trailing = characters,
                // which fits one form field.
                byte[] encode = Base64.encode(baos.toByteArray(), Base64.NO_PADDING | Base64.NO_WRAP);

                String t;
                // An empty or null type falls back to nsdkerr; opt_lyr is added below only when t
                // is nsdkerr, whether by fallback or as given.
                if (TextUtils.isEmpty(mType)) {
                    t = "nsdkerr";
                } else {
                    t = mType;
                }
                String shellVersion = SdkVersion.shellVersion;
                result.put("t", t);
                // String.valueOf turns a null desc or class name into the text null instead of
                // failing.
                result.put("op1", String.valueOf(mDesc));
                result.put("op2", String.valueOf(objClassName));
                result.put("op3", new String(encode));
                result.put("opt_v", "2.140");
                // opt_remote joins the fixed version with the shell version, using 0 when the
                // shell version is empty.
                result.put("opt_remote", StringUtils.TrimVersion(StringUtils.TrimVersion("2.140") + "."
                        + (shellVersion.equals("") ? "0" : StringUtils.TrimVersion(shellVersion))));
                result.put("opt_key", mKey);

                if ("nsdkerr".equals(t)) {
                    result.put("opt_lyr", "android_cpc_sdk_error");
                }
                String key;
                String value;
                for (Map.Entry<String, String> entry : mExtraArgs.entrySet()) {
                    // Each extra key gets the opt_ext_ prefix, so it cannot replace a fixed field
                    // name, and a null value becomes the text null.
                    key = "opt_ext_" + entry.getKey();
                    value = String.valueOf(entry.getValue());
                    result.put(key, value);
                }
                // Device and app fields have their own try, so a failure there keeps every field
                // set above.
                try {
                    result.put("opt_nettype", NetworkUtils.getNetworkType());
                    if (CoreConstant.DEVIMEI != null)
                        result.put("opt_imei", CoreConstant.DEVIMEI);
                    if (CoreConstant.DEVIMSI != null)
                        result.put("opt_imsi", CoreConstant.DEVIMSI);
                    if (CoreConstant.DEVANDROIDID != null)
                        result.put("opt_androidid", CoreConstant.DEVANDROIDID);


                    if (Build.BRAND != null)
                        result.put("opt_brand", Build.BRAND);
                    if (Build.MODEL != null)
                        result.put("opt_model", Build.MODEL);
                    // opt_pkgid is added only when non-empty, while opt_app_pkgid is always added,
                    // as the text null when unset.
                    if (!TextUtils.isEmpty(CoreConstant.PKGID)) {
                        result.put("opt_pkgid", CoreConstant.PKGID);
                    }
                    result.put("opt_app_pkgid", String.valueOf(CoreConstant.PKGID));
                    result.put("opt_app_vn", String.valueOf(CoreConstant.APP_VERSION_NAME));
                    result.put("opt_app_vc", String.valueOf(CoreConstant.APP_VERSION_CODE));
                    result.putAll(this.getAdsInfo());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return result;
        }


        @Override
        public String toString() {
            // Gives a short label naming the source class and the exception type, with <N/A> when
            // no exception was given.
            String s = "";
            try {
                s = String.format("Throw from \"%s\", Throwable: \"%s\"", String.valueOf(objClassName),
                        mException != null ? mException.getClass().getName() : "<N/A>");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return s;
        }
    }
}
