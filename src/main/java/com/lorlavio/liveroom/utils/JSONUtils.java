package com.lorlavio.liveroom.utils;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class JSONUtils {

    /**
     * Builds a new default Gson on every call; pass a shared Gson to the three-argument overload
     * to reuse one.
     */
    public static <T> T parseJson(String value, Class<T> type) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        return parseJson(value, type, gson);
    }

    /**
     * Any exception from Gson, such as malformed JSON or a type mismatch, is only logged and turns
     * into a null return, so callers must null-check the result.
     */
    public static <T> T parseJson(String value, Class<T> type, Gson gson) {
        T t = null;
        try {
            t = gson.fromJson(value, type);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return t;
    }

    /**
     * Type overload for generic targets such as lists, where Class<T> cannot carry the element
     * type.
     */
    public static <T> T parseJson(String value, Type type) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        return parseJson(value, type, gson);
    }

    public static <T> T parseJson(String value, Type type, Gson gson) {
        T t = null;
        try {
            t = gson.fromJson(value, type);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return t;
    }

    public static <T> String toJson(T object) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        return toJson(object, gson);
    }

    public static <T> String toJson(T object, Gson gson) {
        return gson.toJson(object);
    }

    /**
     * 处理转义后的Java字符串：去除首尾双引号和处理转义字符
     */
    public static String processEscapedJsonString(String escapedJson) {
        // 1. 去除首尾的双引号
        String result = escapedJson.trim();
        // Quotes are stripped only when both ends have one; a lone leading or trailing quote
        // stays.
        if (result.startsWith("\"") && result.endsWith("\"")) {
            result = result.substring(1, result.length() - 1);
        }

        // 2. 处理转义字符
        // An escaped backslash is held as the NUL character until the other escapes are replaced,
        // so that it and a following n, t, r or b stay a backslash and a letter.
        result = result.replace("\\\"", "\"");
        result = result.replace("\\\\", "\u0000");
        result = result.replace("\\/", "/");
        result = result.replace("\\b", "\b");
        result = result.replace("\\n", "\n");
        result = result.replace("\\r", "\r");
        result = result.replace("\\t", "\t");
        result = result.replace("\u0000", "\\");

        return result;
    }
}
