/*
 * Splits a URL's query string into a map of keys to values, without URL decoding; for "a?b=1&c",
 * parseQuery maps b to "1" and c to "".
 */
package com.base.app.utils;

import java.util.HashMap;
import java.util.Map;

public class UrlParamParser {
    private static UrlParamParser instance = null;

    public UrlParamParser() {

    }

    public static UrlParamParser getInstance() {
        if (instance == null) {
            instance = new UrlParamParser();
        }
        return instance;
    }

    /**
     * 解析url获取query
     */
    private String extractQuery(String url) {
        String query = null;
        url = url.trim();
        // A limit of 2 splits at the first '?' only, so any later ones stay inside the query. A
        // URL with no '?', or one of length one, yields null.
        String[] strs = url.split("[?]", 2);
        if (url.length() > 1 && strs.length > 1 && strs[1] != null) {
            query = strs[1];
        }

        return query;
    }

    /**
     * 解析参数表达式
     */
    public Map<String, String> parseParams(String query) {
        Map<String, String> params = new HashMap<String, String>();
        String[] expressions = query.split("[&]");

        for (String expression : expressions) {
            String[] keyValue = expression.split("[=]");
            if (keyValue.length > 1) {
                // Only the text between the first and second '=' is kept, so "k=v=w" stores "v". A
                // repeated key keeps its last value.
                params.put(keyValue[0], keyValue[1]);
            } else if (!"".equals(keyValue[0])) {
                params.put(keyValue[0], "");
            }
        }

        return params;
    }

    /**
     * 解析url中参数,返回一个参数Map
     */
    public Map<String, String> parseQuery(String url) {
        Map<String, String> params = new HashMap<>();
        String rawParams = extractQuery(url);
        if (rawParams != null) {
            params = parseParams(rawParams);
        }
        return params;
    }
}
