/*
 * Uploads one image file as a multipart POST and returns the parsed response. It adds the common
 * network params, a request time and the user id, signs them, posts the file and then replaces
 * "data" with the response's data object. uploadImage is the same call aimed at a fixed endpoint
 * path.
 */
package com.base.ib.imagepicker.upload;

import android.text.TextUtils;

import com.base.app.AppEngine;
import com.base.app.AppLog;
import com.base.app.MapBean;
import com.base.ib.network.NetEngine;
import com.base.app.utils.ApiUrls;
import com.base.app.utils.DateUtils;
import com.base.app.utils.HttpUtils;
import com.base.app.utils.UserPrefs;

import java.util.Map;

/**
 * 图片上传工具类
 */
public class ImageUploader {
    public static MapBean uploadImage(String filePath, String fileName) {
        return ImageUploader.upload(filePath, fileName, ApiUrls.getURL("refund/upimg"));
    }

    public static MapBean upload(String filePath, String fileName, String url) {
        Map<String, String> params = NetEngine.getCommonParams();
        params.put("request_time", DateUtils.getCurrentTimeString());
        String uid = UserPrefs.getInstance(AppEngine.getApplication()).getUid();
        // When no user id is stored, "0" is sent instead.
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        } else {
            params.put("uid", "0");
        }
        // The signature is computed last so it covers every other param, including time and uid.
        params.put("apisign", NetEngine.getApiSign(params));
        MapBean map = NetEngine.parseCommonParams(HttpUtils.postFile(url, params, filePath, fileName));
        try {
            // On a parse failure the error is logged and the map is returned as parsed, without
            // this replacement.
            map.put("data", map.popJson().optJSONObject("data"));
        } catch (Exception e) {
            AppLog.e("uploadImage", e.getMessage());
        }
        return map;
    }
}
