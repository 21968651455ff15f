/*
 * Every character but digits and dots is removed, so "1.0 (2)" becomes "1.02".
 */
package cn.privenex.sdk.utils;

public class StringUtils {
    /**
     * Keeps only the digits and dots: " v2.140-beta" gives "2.140".
     */
    public static String TrimVersion(String version) {
        return version.replaceAll("[^0-9.]", "");
    }
}
