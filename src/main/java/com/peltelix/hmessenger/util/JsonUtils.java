/*
 * Wraps one shared Gson instance that writes null fields and registers StringTypeAdapterFactory.
 * Both fromJson forms return Object, so callers cast the result.
 */
package com.peltelix.hmessenger.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.peltelix.hmessenger.util.json.StringTypeAdapterFactory;

import java.lang.reflect.Type;

public class JsonUtils {

    private static Gson gson = new GsonBuilder()
            .serializeNulls()
            .registerTypeAdapterFactory(new StringTypeAdapterFactory())
            .create();

    public static String toJson(Object src) {
        // A null source serializes as the JSON literal null.
        return src == null ? gson.toJson(JsonNull.INSTANCE) : gson.toJson(src);
    }

    public static <T> Object fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /**
     * Pass a TypeToken type here for generic lists, as SharedPrefUtils does.
     */
    public static Object fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
