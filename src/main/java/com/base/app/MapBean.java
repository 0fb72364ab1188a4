/*
 * Holds the result or parameters of an API call: a HashMap for arbitrary entries plus typed fields
 * for HTTP status, business code and message. The raw JSON sits in the map under a reserved key,
 * and the typed getters convert stored values leniently, returning a default instead of throwing.
 */
package com.base.app;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 接口结果/参数容器: http状态码、业务码、提示信息、原始JSON及解析后的数据
 */
public class MapBean extends HashMap<String, Object> {

    private static final String KEY_JSON = "key_json";

    private int httpCode;
    private String code = "";
    private String msg = "";

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isCodeSuccess() {
        // Succeeds only when the business code is exactly the string "1000"; the empty default
        // counts as failure.
        return "1000".equals(code);
    }

    public void putJson(JSONObject json) {
        put(KEY_JSON, json);
    }

    /**
     * 取出接口返回的完整JSON
     */
    public JSONObject popJson() {
        // Returns null when no JSON was stored, and throws ClassCastException if another type sits
        // under the reserved key.
        return (JSONObject) get(KEY_JSON);
    }

    @SuppressWarnings("unchecked")
    public <T> T getOfType(String key) {
        return (T) get(key);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public int getInt(String key) {
        // Numbers are truncated by intValue, so 12.9 gives 12; other values are trimmed and
        // parsed, so " 42 " gives 42, while null or "abc" gives 0.
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getLong(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0L : Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
