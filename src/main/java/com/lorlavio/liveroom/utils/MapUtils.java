/*
 * Converts between maps and JSON text, URL query strings and comma-joined values, and offers typed
 * lookups that return a default instead of failing when the map or key is missing. getList builds
 * on getMap, parsing each array element as its own object.
 */
package com.lorlavio.liveroom.utils;

import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapUtils {

    /**
     * @param map 要从中读取的值的map
     * @param key 要读取的key
     * @return 读到的字符串, 读取不到返回空字符串
     */
    public static String getStringValue(Map<String, Object> map, Object key) {
        if (map == null || key == null || !map.containsKey(key)) {
            return "";
        }
        // A key that is present with a null value yields the text "null", not the empty string.
        return String.valueOf(map.get(key));
    }

    /**
     * @param map 要从中读取的值的map
     * @param key 要读取的key
     * @return 读到的整型, 读取不到返回0
     */
    public static int getIntValue(Map<String, Object> map, Object key) {
        if (map == null || key == null || !map.containsKey(key)) {
            return 0;
        }
        // Unlike getFloatValue, this throws to the caller when a present value is null or is not
        // integer text, such as "3.5".
        return Integer.parseInt(map.get(key).toString());
    }

    /**
     * @param map 要从中读取的值的map
     * @param key 要读取的key
     * @return 读到的浮点数, 读取不到或者解析不成功返回0
     */
    public static float getFloatValue(Map<String, Object> map, Object key) {
        if (map == null || key == null || !map.containsKey(key)) {
            return 0F;
        }
        try {
            return Float.valueOf(map.get(key).toString());
        } catch (Exception e) {
            return 0F;
        }
    }


    /**
     * 查找值等于key的第一个map键, 找不到返回0
     */
    public static Integer getUUidUserIdKey(Map<Integer, Long> map, Long key) {
        Integer uuid = 0;
        // Returns the first key, in the map's iteration order, whose value equals key as a long;
        // null keys and values are skipped, and no match gives 0, not null.
        for (Integer k : map.keySet()) {
            if (k != null && map.get(k) != null) {
                if (map.get(k).longValue() == key.longValue()) {
                    uuid = k;
                    break;
                }
            }
        }

        return uuid;
    }


    /**
     * json转为map
     */

    public static Map<String, Object> getMap(String jsonString) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);

            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            Map<String, Object> valueMap = new HashMap<>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                // Values are stored as org.json returns them, so nested objects stay JSONObject or
                // JSONArray and JSON null stays JSONObject.NULL; malformed text gives null.
                value = jsonObject.get(key);
                valueMap.put(key, value);
            }
            return valueMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * json转为List
     */

    public static List<Map<String, Object>> getList(String jsonArray) {

        JSONArray array;

        List<Map<String, Object>> list = null;

        try {
            array = new JSONArray(jsonArray);

            // The list is created only after the text parses, so invalid array text returns null,
            // while a non-object element stops the loop and returns the elements added so far.
            list = new ArrayList<>();

            for (int i = 0; i < array.length(); ++i) {

                list.add(getMap(array.getJSONObject(i).toString()));

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        return list;

    }


    /**
     * 用map的值分隔字符串
     */
    public static String getStringByMapWithDot(Map<String, String> keyMap) {
        StringBuilder keys = new StringBuilder();
        for (String key : keyMap.values()) {
            // Each value is followed by a comma, so values x and y give "x,y,"; order follows the
            // map's iteration, and an empty map gives the empty string.
            keys = keys.append(key).append(",");
        }
        return keys.toString();
    }

    /**
     * 将url参数转换成map
     *
     * @param param aa=11&bb=22&cc=33
     */
    public static Map getUrlParamsToMap(String param) {
        Map map = new HashMap(0);
        if (StringUtils.isTrimEmpty(param))
            return map;

        if (!param.contains("&")) {//只有一个参数
            if (param.contains("=")) {
                // String.split drops trailing empty parts, so "bb=" gives one part and maps to
                // null, while "a=1=2" gives three parts and is dropped; an item without "=" is
                // ignored, and a later duplicate key overwrites an earlier one. The loop below
                // applies the same rules to each &-separated item.
                String[] kv = param.split("=");
                switch (kv.length) {
                    case 2:
                        map.put(kv[0], kv[1]);
                        break;
                    case 1:
                        map.put(kv[0], null);
                        break;
                    default:
                        break;
                }
            }
            return map;
        }
        String[] items = param.split("&");
        for (String item : items) {
            if (item.contains("=")) {
                String[] kv = item.split("=");
                switch (kv.length) {
                    case 2:
                        map.put(kv[0], kv[1]);
                        break;
                    case 1:
                        map.put(kv[0], null);
                        break;
                    default:
                        break;
                }
            }
        }
        return map;
    }


    /***
     * 获取URL 最后一个 ? 之后的参数
     */
    public static String getLinkedParams(String url) {
        try {
            if (!StringUtils.isTrimEmpty(url) && url.contains("?")) {
                if (url.length() < 2) {
                    return "";
                }
                // The text after the last "?" is returned, so "a?b?c=1" gives "c=1" and a URL
                // ending in "?" gives the empty string.
                return url.substring(url.lastIndexOf("?") + 1, url.length());
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }
}
