package com.calravo.core.utils.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * JSON through fastjson.
 */
public class JsonUtils {

    /**
     * @return the object, or null for empty or malformed JSON
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return parse(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Like fromJson, but malformed JSON throws fastjson's JSONException.
     */
    public static <T> T parse(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * @return the JSON object, or null for empty, malformed or non-object JSON
     */
    public static JSONObject parseObject(String json) {
        return fromJson(json, JSONObject.class);
    }
}
