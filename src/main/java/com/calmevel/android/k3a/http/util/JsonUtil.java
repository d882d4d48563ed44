package com.calmevel.android.k3a.http.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * JSON text to and from beans through Gson. Reading blank or malformed text gives null instead
 * of throwing.
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T json2Obj(String json, Class<T> clazz) {
        if (StringUtil.isTrimBlank(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * Reads json as the given type, usually a TypeToken's type for a generic list.
     */
    public static <T> T json2Any(String json, Type type) {
        if (StringUtil.isTrimBlank(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * Reads a JSON object of String keys and Integer values, e.g. {"SN1":2}.
     */
    public static Map<String, Integer> json2MapInt2(String json) {
        return json2Any(json, new TypeToken<Map<String, Integer>>() {
        }.getType());
    }
}
