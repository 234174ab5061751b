// Stand-in for xwlibrary's GsonUtil: JSON (de)serialisation with Gson.
package com.xiaoxiong.xwlibrary.utils;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static String ObjectToJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
