/*
 * Holds a single mutable static that other SDK code reads and may replace.
 */
package cn.privenex.sdk.common;

public class SdkVersion {
    /**
     * Version of the shell that hosts the SDK; empty when there is none. Never null, because Msg
     * calls equals on it.
     */
    public static String shellVersion = "";
}
