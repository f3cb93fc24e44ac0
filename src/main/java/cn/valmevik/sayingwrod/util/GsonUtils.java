/*
 * Holds one Gson instance with default settings, built once when the class loads, and passes every
 * parse and serialise call to it.
 */
package cn.valmevik.sayingwrod.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One shared Gson for reading and writing JSON.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Takes a Type so generic targets such as a List of some class can be read.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
