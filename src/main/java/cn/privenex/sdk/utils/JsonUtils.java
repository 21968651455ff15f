/*
 * Wraps one shared Gson instance for both directions of bean and JSON conversion; Gson instances
 * can be shared across threads.
 */
package cn.privenex.sdk.utils;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * Throws on malformed JSON.
     */
    public static <T> T parseJsonToBean(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String beanToJson(Object bean) {
        return GSON.toJson(bean);
    }
}
