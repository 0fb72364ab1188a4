/*
 * Routes custom-scheme links and class names to activity launches or event-bus posts. start checks
 * the link: links on the action host become a parsed map posted on EventBus under their type tag,
 * and links on the juanpi host go through createIntentForUri, which picks an activity from the
 * type table or the main activity and copies every parsed value into the extras. Every launch
 * passes getStartIntent, which can swap the target for the login activity. parseUri also rewrites
 * the shared urlMapBean and may set the tracking source.
 */
package com.base.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.base.app.utils.TrackingData;
import com.base.app.utils.UserPrefs;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Activity跳转辅助类
 */
public class ActivityRouter {
    public static String SCHEME = "qimi";  //自定义SCHEME
    public static String HOST = "juanpi";  //自定义HOST
    /**
     * Captured once when the class loads, so the application must already exist then; all intents
     * and launches use it.
     */
    private static Context context = AppEngine.getApplication();
    public static String MainActivity = "";
    private static String LoginActivity = "";

    public static MapBean urlMapBean = new MapBean();
    /**
     * Maps a link's type value to an activity class; types without an entry fall back to
     * MainActivity in createIntentForUri.
     */
    private static HashMap<String, String> type2Class = new HashMap<>();

    static {
        type2Class.put("1", "com.base.ib.webview.gui.SimpleWebActivity");
        type2Class.put("35", "com.base.ib.webview.gui.SimpleWebActivity");
    }

    /**
     * Class names that need login; getStartIntent checks membership by exact class name.
     */
    private static ArrayList<String> activityOnLogin = new ArrayList<>();

    public static String getClass(String type) {
        return type2Class.get(type);
    }

    /**
     * 启动Activity
     * @param className 完整包名
     */
    public static void startActivity(String className) {
        startActivity(createIntent(className));
    }

    /**
     * 根据Uri参数启动Activity
     * @param uri   activity参数封装
     */
    public static void startActivityForUri(String uri) {
     start(uri);
    }
    /**
     * 解析URI的scheme参数
     * @param uri uri
     */
    public static void start(String uri) {
        Uri nativeUri = Uri.parse(uri);
        // Scheme and host comparisons ignore case; links with any other scheme or host do nothing.
        if (SCHEME.equalsIgnoreCase(nativeUri.getScheme())) {
            if ("action".equalsIgnoreCase(nativeUri.getHost())) {
                MapBean mapBean = parseUri(uri);
                String type = mapBean.getString("type");
                if (!TextUtils.isEmpty(type)) {
                    // Posted with the type as tag so only subscribers for that tag get the map;
                    // the raw link then goes to listeners of the shared tag. Nothing is posted
                    // when type is empty.
                    EventBus.getDefault().post(mapBean, type);
                    EventBus.getDefault().post(uri, "ACTION_QM_TO_ALL");
                }
            } else if(HOST.equalsIgnoreCase(nativeUri.getHost())) {
                startActivity(createIntentForUri(uri));
            }
        }
    }

    public static void startActivity(Intent intent) {
        intent = getStartIntent(intent);
        // NEW_TASK is required because the stored context is the application, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 是否需要登录
    public static Intent getStartIntent(Intent intent) {
        // Redirects only when a login activity is set, the user is logged out, and either the
        // target class is listed or the intent carries needlogin "1", which createIntentForUri
        // copies from the link. The original intent rides along as target_intent.
        if (!TextUtils.isEmpty(LoginActivity) && !UserPrefs.getInstance(context).isLogin()
                && (activityOnLogin.contains(intent.getComponent().getClassName()) || "1".equals(intent.getStringExtra("needlogin")))) {
            Intent loginIntent = createIntent(LoginActivity);
            loginIntent.putExtra("target_intent", intent);
            intent = loginIntent;
        }
        return intent;
    }

    public static Intent createIntent(String className) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        // Launching the main activity clears activities above an existing instance instead of
        // stacking a copy.
        if (className.equals(MainActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    /**
     * 根据URI创建Intent
     * @param uri activity参数封装
     */
    public static Intent createIntentForUri(String uri) {
        Intent intent = new Intent();
        MapBean mapBean = parseUri(uri);
        String type = mapBean.getString("type");
        String className = getClass(type);
        // Example: type "35" resolves to the web activity; type "7" has no entry, so the main
        // activity is used with CLEAR_TOP, or, when MainActivity is empty, no component is set.
        if (!TextUtils.isEmpty(className)) {
            intent.setClassName(context, className);
        } else if (!TextUtils.isEmpty(MainActivity)) {
            intent.setClassName(context, MainActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Every parsed entry, including uri_qimi and content_default, becomes a string extra.
        for(String key : mapBean.keySet()) {
            intent.putExtra(key,mapBean.getString(key));
        }
        return intent;
    }

    /**
     * 解析Uri参数
     * @param uri Uri
     * @return 以MapBean形式返回
     */
    public static MapBean parseUri(String uri) {
        MapBean map = new MapBean();
        map.putString("uri_qimi", uri);
        Uri nativeUri = Uri.parse(uri);
        String type = nativeUri.getQueryParameter("type");
        map.put("type", type);
        String needLogin = nativeUri.getQueryParameter("needlogin");
        if (!TextUtils.isEmpty(needLogin)) {
            map.put("needlogin", needLogin);
        }
        String source = nativeUri.getQueryParameter("source");
        if (!TextUtils.isEmpty(source)) {
            TrackingData.getInstance().setSource(source);
        }
        // urlMapBean is static and shared, so each parse discards the previous link's entries.
        urlMapBean.clear();
        String content = null;
        String qimiext = nativeUri.getQueryParameter("qimiext");
        try {
            // Expects an object with string p and array url; each non-empty url entry maps to p
            // URL-encoded as UTF-8. A missing or malformed qimiext throws here and is swallowed,
            // leaving urlMapBean empty.
            JSONObject object = new JSONObject(qimiext);
            String p = object.optString("p");
            JSONArray url = object.optJSONArray("url");
            if (TextUtils.isEmpty(p) || url == null || url.length() <= 0) {
                //do nothing
            } else {
                for (int i = 0; i < url.length(); i++) {
                    if (!TextUtils.isEmpty(url.optString(i))) {
                        urlMapBean.put(url.optString(i), URLEncoder.encode(p, "UTF-8"));
                    }
                }
            }
        }catch (Exception e) {
            // do nothing
        }

        try {
            // Example: a link ending "&content=%7B%22id%22%3A%225%22%7D" decodes to {"id":"5"}, so
            // the map gains id "5" and content_default holds that text. Content keys are put after
            // type and needlogin and replace them when names match.
            content = contentParameter(uri);
            if (content != null) {
                content = URLDecoder.decode(content, "UTF-8");
            }
            JSONObject object = new JSONObject(content);
            Iterator<String> it = object.keys();
            while(it.hasNext()) {// 遍历所有节点
                String key = it.next();
                String value = object.optString(key);
                map.put(key,value);
            }
            map.put("content_default", content);
        } catch (Exception e) {
            // Content that is not a JSON object is kept as text under content and content_default;
            // with no content parameter nothing is added.
            if(!TextUtils.isEmpty(content)) {
                map.put("content", content);
                map.put("content_default", content);
            }
        }
        return map;
    }

    /**
     * The raw value of a link's content parameter: everything after the first "?content=" or
     * "&content=", so content has to be the last parameter. Null when the link has none.
     */
    public static String contentParameter(String uri) {
        // Both markers have the same length, so one offset works for either; when both occur the
        // earlier one wins.
        int i = uri.indexOf("?content=");
        int j = uri.indexOf("&content=");
        if (i < 0 || (j > -1 && j < i)) {
            i = j;
        }
        return i > -1 ? uri.substring(i + "?content=".length()) : null;
    }
}
