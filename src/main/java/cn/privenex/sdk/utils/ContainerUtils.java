/*
 * Treats a null map and an empty map alike as empty.
 */
package cn.privenex.sdk.utils;

import java.util.Map;

public class ContainerUtils {
    public static boolean isEmptyMap(Map map) {
        return map == null || map.isEmpty();
    }
}
