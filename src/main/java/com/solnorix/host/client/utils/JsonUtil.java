/*
 * Null-safe JSON parsing through one shared Gson instance.
 */
package com.solnorix.host.client.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public final class JsonUtil {

    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    /**
     * Returns null for empty or malformed JSON.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        // The cast selects the Type overload; without it, overload resolution picks this method
        // again and it recurses forever.
        return fromJson(json, (Type) type);
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
