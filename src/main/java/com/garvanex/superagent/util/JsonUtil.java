package com.garvanex.superagent.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * One shared Gson for the JSON that screens hand each other in extras and arguments.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    private JsonUtil() {

    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * A null json string gives null back.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Use this form for generic targets such as lists; a Class loses its type arguments to
     * erasure.
     */
    public static <T> T fromJson(String json, TypeToken<T> type) {
        return GSON.fromJson(json, type.getType());
    }
}
