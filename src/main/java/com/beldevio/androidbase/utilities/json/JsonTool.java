/*
 * Wraps Gson and org.json to turn JSON text into objects and back, returning null (or an empty
 * string for toJson) instead of throwing on bad input. The nodePath overloads first walk a
 * slash-separated path with org.json, take the last member as text and hand that to Gson, so a
 * caller can parse only a nested part of a response. getStringFromJson and expectKeyForValue build
 * on those overloads by parsing the addressed node as a map and reading or comparing its keys.
 */
package com.beldevio.androidbase.utilities.json;

import android.text.TextUtils;

import com.beldevio.androidbase.utilities.log.ABLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonTool {

    private static final String TAG = JsonTool.class.getSimpleName();
    public static <T> T fromJson(String json, Class<T> type) {
        // Null or empty input returns null at once; malformed JSON is printed and also gives null,
        // so callers cannot tell the two cases apart.
        if (TextUtils.isEmpty(json)) return null;
        T t = null;
        try {
            t = new Gson().fromJson(json,type);
        }catch (JsonSyntaxException ex) {
           ex.printStackTrace();
        }

        return t;
    }

    public static <T> T fromJson(String text, Type type) {
        if (TextUtils.isEmpty(text)) return null;
        T t = null;
        try {
            t = new Gson().fromJson(text,type);
        }catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }
        return t;
    }

    /**
     * An empty nodePath parses the whole text. Otherwise a path such as "data/user" steps into the
     * "data" object and parses its "user" member as the target type.
     */
    public static <T> T fromJson(String json, Class<T> type,String nodePath) {
        if (TextUtils.isEmpty(json)) return null;
        T t = null;
        if (TextUtils.isEmpty(nodePath)) {
            try {
                t = new Gson().fromJson(json,type);
            }catch (JsonSyntaxException ex) {
                ABLog.exception("TAG",ex);
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject targetNode = jsonObject;
                String[] nodeKey = nodePath.split("/");
                if (nodeKey.length == 1) {
                    t = new Gson().fromJson(jsonObject.getString(nodeKey[0]),type);
                } else {
                    String targetPath = "";
                    // Every key but the last must name a JSON object; getJSONObject throws
                    // JSONException for a missing or non-object member, and the catch below turns
                    // that into a null result.
                    for (int i=0; i<nodeKey.length-1; i++) {
                        targetPath += nodeKey[i];
                        targetNode = targetNode.getJSONObject(nodeKey[i]);
                        if (targetNode == null) {
                            RuntimeException exception = new NullPointerException("parse " + type.getSimpleName() +" failed Json doesn't have node: [" + targetPath + "]");
                            ABLog.exception(TAG,exception);
                            break;
                        }
                    }

                    if (targetNode != null) {
                        // The last key is read with getString, which on Android turns any non-null
                        // value, objects and arrays included, into text that Gson then parses into
                        // type.
                        t = new Gson().fromJson(targetNode.getString(nodeKey[nodeKey.length - 1]), type);
                    }
                }
            }catch (JSONException | JsonSyntaxException ex) {
                ABLog.exception("TAG",ex);
            }
        }
        return t;
    }

    /**
     * 从给定的json字符串中提取指定字段
     *
     * @param json 要提取字段的json字符串
     * @param key  要提取的字段
     */
    public static String getStringFromJson(String json, String key) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(json)) {
            return null;
        }

        String nodePath = null;
        String varName = null;

        // Splits at the last slash: "data/user/name" gives nodePath "data/user" and varName
        // "name". "/name" gives an empty nodePath, which parses the whole document, and a key with
        // no slash returns null.
        int index = key.lastIndexOf("/");
        if (-1 != index) {
            nodePath = key.substring(0, index);
            varName = key.substring(index + 1, key.length());
        } else {
            return null;
        }
        // The node is read as a map of strings and the field is looked up in it; a missing field
        // or a failed parse yields null.
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> map = JsonTool.fromJson(json, type, nodePath);
        if (map != null) {
            return map.get(varName);
        } else {
            return null;
        }
    }

    /**
     * Does the same walk as the Class overload, but without the empty-json check, and takes a full
     * Type so generic targets such as Map<String, String> keep their parameters.
     */
    public static <T> T fromJson(String json,Type type,String nodePath) {
        T t = null;
        if (TextUtils.isEmpty(nodePath)) {
            try {
                t = new Gson().fromJson(json,type);
            }catch (JsonSyntaxException ex) {
                ABLog.exception("TAG",ex);
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject targetNode = jsonObject;
                String[] nodeKey = nodePath.split("/");
                if (nodeKey.length == 1) {
                    t = new Gson().fromJson(jsonObject.getString(nodeKey[0]),type);
                } else {
                    String targetPath = "";
                    for (int i=0; i<nodeKey.length-1; i++) {
                        targetPath += nodeKey[i];
                        targetNode = targetNode.getJSONObject(nodeKey[i]);
                        if (targetNode == null) {
                            RuntimeException exception = new NullPointerException("parse " + type.toString() +" failed Json doesn't have node: [" + targetPath + "]");
                            ABLog.exception(TAG,exception);
                            break;
                        }
                    }

                    if (targetNode != null) {
                        t = new Gson().fromJson(targetNode.getString(nodeKey[nodeKey.length - 1]), type);
                    }
                }
            }catch (JSONException | JsonSyntaxException ex) {
                ABLog.exception("TAG",ex);
            }
        }

        return t;
    }

    /**
     * toJson
     * @param src
     * @return 转换后的json字符串，失败时为空字符串
     */
    public static String toJson(Object src) {
        // Null input and any serialization exception both return an empty string rather than null.
        if (src == null)
            return "";

        String json;
        try {
            json = new Gson().toJson(src);
        } catch (Exception e) {
            e.printStackTrace();
            json = "";
        }
        return json;
    }
    /**
     * 期待json中部分的key值有对应的value
     * 一般应用于判断json相关的逻辑
     * @param jsonStr json字符串
     * @param jsonAddr 指定json中的map范围
     * @param keys 要检查的key
     * @param values 与keys一一对应的期望value，使用equals比较
     * @return 全等为true，否则为false
     */
    public static boolean expectKeyForValue(String jsonStr, String jsonAddr, String[] keys, Object[] values) {
        // keys and values are compared by position, so they must be non-empty and of equal length;
        // breaking that rule throws instead of returning false.
        if (keys.length == 0) {
            throw new IllegalArgumentException("keys is empty!");
        } else if (keys.length != values.length) {
            throw new IllegalArgumentException("keys size is not equals to values!");
        } else {
            // In an untyped Map, Gson turns JSON numbers into Double, so an expected Integer 1
            // does not equal a stored 1.0; pass Double values for numeric checks.
            Map map = fromJson(jsonStr,Map.class,jsonAddr);
            if (map != null) {
                for (int i=0; i<keys.length; i++) {
                    Object value = map.get(keys[i]);
                    // The first key that is absent, null or unequal ends the check with false; a
                    // node that failed to parse also gives false.
                    if (value == null || !value.equals(values[i])) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }
}
