/*
 * One shared Gson instance serves every call. fromJson gives null for empty input and throws
 * Gson's JsonSyntaxException on malformed text.
 */
package com.draledex.game.mannger.json;

import com.google.gson.Gson;

/**
 * JSON text to beans and back (Gson), e.g. IM message bodies and report requests.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
