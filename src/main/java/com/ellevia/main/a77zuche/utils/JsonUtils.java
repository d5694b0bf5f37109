/*
 * Turns objects into JSON text and back through one static Gson instance reused by every call.
 */
package com.ellevia.main.a77zuche.utils;

import com.google.gson.Gson;

/**
 * Json与对象互转 (Gson)
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static String serialize(Object object) {
        return gson.toJson(object);
    }

    /**
     * An empty text gives null.
     */
    public static <T> T deserialize(String json, Class<T> clazz) {
        // Text that is not valid JSON for the class throws Gson's JsonSyntaxException instead of
        // returning null.
        return gson.fromJson(json, clazz);
    }
}
