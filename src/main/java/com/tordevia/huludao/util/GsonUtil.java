/*
 * Parses JSON into a new instance of classOfT, using a fresh Gson on each call.
 */
package com.tordevia.huludao.util;

import com.google.gson.Gson;

/**
 * @classType 字符串到对象
 * @className GsonUtil
 */

public class GsonUtil {
    public static <T> T jsonToBean(String json, Class<T> classOfT) {
        return new Gson().fromJson(json, classOfT);
    }
}
