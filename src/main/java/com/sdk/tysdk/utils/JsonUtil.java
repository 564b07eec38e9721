package com.sdk.tysdk.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    /** The bean that the JSON text describes, or null when the text does not fit the class. */
    public static <T> T parseJsonToBean(String json, Class<T> cls) {
        try {
            // Malformed text makes Gson throw, which gives null here; an empty text also gives
            // null.
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            LG.e("JsonUtil", "parse " + cls.getSimpleName() + ": " + e);
            return null;
        }
    }

    /** A top-level field of a JSON object as text: "" when absent, null when the text is no object. */
    public static String getFieldValue(String json, String field) {
        try {
            // Any exception while reading the text gives null instead of "".
            return new JSONObject(json).optString(field);
        } catch (Exception e) {
            return null;
        }
    }
}
