/*
 * Final hand-off of a pick. setUrl, setShowLoading and setOnlySelect configure the shared instance
 * before deliver is called, and these settings persist between calls until changed. deliver first
 * posts the paths on the EventBus. Unless onlySelect is set, it then uploads the images one by one
 * on a new thread through ImageUploader and posts the collected picture addresses back on the main
 * thread.
 */
package com.base.ib.imagepicker.event;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.base.app.MapBean;
import com.base.ib.imagepicker.loading.LoadingToast;
import com.base.ib.imagepicker.upload.ImageUploader;

import org.simple.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * 选图结果的出口: 发 "pickImage" 事件(带选中的路径), 不是只选图时再在后台逐张上传,
 * 上传完发 "pickAndUpLoadImage" 事件, content_default 为 {"state":"1"(全部成功)/"0", "0":图片地址, ...}
 */
public class ImageCallbacks {

    private static final ImageCallbacks INSTANCE = new ImageCallbacks();

    private String url;
    private boolean showLoading;
    private boolean onlySelect;

    public static ImageCallbacks getInstance() {
        return INSTANCE;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setOnlySelect(boolean onlySelect) {
        this.onlySelect = onlySelect;
    }

    /**
     * @param paths 选中图片的路径, null 表示取消了选择
     */
    public void deliver(final ArrayList<String> paths) {
        // A cancelled or empty pick posts no event at all.
        if (paths == null || paths.isEmpty()) {
            return;
        }
        MapBean picked = new MapBean();
        picked.put("paths", paths);
        EventBus.getDefault().post(picked, "pickImage");
        if (onlySelect) {
            return;
        }
        // Copied before the thread starts, so a later setUrl cannot change the target of uploads
        // already under way.
        final String uploadUrl = url;
        final LoadingToast loading = showLoading ? new LoadingToast() : null;
        if (loading != null) {
            loading.show(-1);
        }
        // Bound to the main looper, so the loading toast and the final event are handled on the UI
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                boolean success = true;
                // Uploads run in order. A failed upload leaves its index out and clears success;
                // for example, three paths where the second fails give keys "0" and "2" with state
                // "0".
                for (int i = 0; i < paths.size(); i++) {
                    MapBean map = ImageUploader.upload(paths.get(i), new File(paths.get(i)).getName(), uploadUrl);
                    Object data = map.get("data");
                    // The response data must be an org.json object. Its "pic" field becomes the
                    // value, collected into a fastjson object.
                    if (map.isCodeSuccess() && data instanceof org.json.JSONObject) {
                        result.put(String.valueOf(i), ((org.json.JSONObject) data).optString("pic"));
                    } else {
                        success = false;
                    }
                }
                result.put("state", success ? "1" : "0");
                final MapBean uploaded = new MapBean();
                // The result is sent as a JSON string, not as the object.
                uploaded.put("content_default", result.toJSONString());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loading != null) {
                            loading.hide();
                        }
                        EventBus.getDefault().post(uploaded, "pickAndUpLoadImage");
                    }
                });
            }
        }).start();
    }
}
