/*
 * Resolves page type keys to Activity class names and starts those Activities from the application
 * context. While no seller is logged in, pages that need a login are sent to the login dispatch
 * page instead. The route table and login list are static and shared, and only init fills them, so
 * getClass and createIntentForUri find nothing until init has run. start handles "business" URIs:
 * host "action" is parsed by parseUri and broadcast on the EventBus under the URI's type, and host
 * "jump" becomes an Intent whose target comes from the type key and whose extras come from the
 * parsed parameters.
 */
package net.dravoza.business.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.base.app.ActivityRouter;
import com.base.app.AppEngine;
import com.base.app.AppLog;
import com.base.app.MapBean;
import com.base.app.utils.TrackingData;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.dravoza.business.login.session.SellerSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class Router {

    /**
     * This is the application context, so every start needs FLAG_ACTIVITY_NEW_TASK, which
     * startActivity(Intent) adds.
     */
    private static Context context = AppEngine.getApplication();

    /**
     * parseUri fills this from the qimiext parameter and clears it at the start of every call, so
     * it holds only the values of the last parsed URI.
     */
    public static MapBean urlMapBean = new MapBean();

    //页面跳转路由表
    private static HashMap<String, String> type2Class = new HashMap<>();
    //需要登录才能打开的页面列表
    private static ArrayList<String> activityOnLogin = new ArrayList<>();

    /**
     * Adds to the existing tables rather than replacing them. A repeated key overwrites its class,
     * while the login list can gain duplicates, which contains ignores.
     */
    public static void init(HashMap<String, String> type2Class_, ArrayList<String> onLogin) {
        type2Class.putAll(type2Class_);
        activityOnLogin.addAll(onLogin);
    }

    public static String getClass(String key) {
        return type2Class.get(key);
    }

    /**
     * Here type is a full class name used directly, not a key looked up in the route table.
     */
    public static void startActivity(String type) {
        Router.startActivity(createIntent(type));
    }

    public static void startActivity(String type, String... params) {
        Router.startActivity(createIntent(type, params));
    }

    public static void startActivityForUri(String qimiUri) {
        start(qimiUri);
    }

    public static void start(String qimiUri) {
        Uri uri = Uri.parse(qimiUri);
        if ("business".equalsIgnoreCase(uri.getScheme())) {
            if ("action".equalsIgnoreCase(uri.getHost())) {
                MapBean paramsBean = parseUri(qimiUri);
                String type = paramsBean.getString("type");
                // Without a type nothing is posted, neither the typed event nor the broadcast to
                // all pages.
                if (!TextUtils.isEmpty(type)) {
                    EventBus.getDefault().post(paramsBean, type);
                    //发送给所有页面
                    EventBus.getDefault().post(qimiUri, "ACTION_QM_TO_ALL");
                }
            } else if ("jump".equalsIgnoreCase(uri.getHost())) {
                Router.startActivity(createIntentForUri(qimiUri));
            }
        }
    }

    /**
     * Each overload that starts a page ends here, so the login check in getStartIntent runs for
     * every one of them.
     */
    public static void startActivity(Intent intent) {
        intent = getStartIntent(intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 未登录时，需要登录的页面先跳转到登录分发页
     */
    public static Intent getStartIntent(Intent intent) {
        // A page needs a login if its class is in the login list or the Intent has the string
        // extra needlogin equal to "1". The original Intent is then carried inside the login
        // page's Intent as target_intent.
        if (!SellerSession.getInstance(context).isLogin()) {
            if (activityOnLogin.contains(intent.getComponent().getClassName()) || "1".equals(intent.getStringExtra("needlogin"))) {
                Intent intentTemp = Router.createIntent("net.dravoza.business.login.gui.DispatchLoginActivity");
                intentTemp.putExtra("target_intent", intent);
                intent = intentTemp;
            }
        }
        return intent;
    }

    public static Intent createIntent(String type) {
        Intent intent = new Intent();
        intent.setClassName(context, type);
        // These three entry pages clear the activities above an existing instance instead of
        // stacking a new copy.
        if (type.equals("net.dravoza.business.mainTab.gui.MainActivity")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (type.equals("net.dravoza.app.login.gui.LoginActivity")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (type.equals("net.dravoza.business.login.gui.DispatchLoginActivity")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    /**
     * params按 key, value 成对传入，个数为奇数时忽略
     */
    public static Intent createIntent(String type, String... params) {
        Intent intent = createIntent(type);
        // Pairs are read as key, value: ("id","7","tab","2") gives extras id=7 and tab=2, while an
        // odd count such as ("id","7","tab") adds no extras at all.
        if (params != null && params.length % 2 == 0) {
            for (int i = 0; i < params.length; i += 2) {
                intent.putExtra(params[i], params[i + 1]);
            }
        }
        return intent;
    }

    /**
     * 根据uri得到Intent，未知type时打开首页
     */
    public static Intent createIntentForUri(String uriString) {
        AppLog.info("HGController", "uriString:" + uriString);
        Intent intent = new Intent();
        MapBean params = parseUri(uriString);
        // The type query value is a route key such as "11", mapped through the route table. An
        // unknown or missing key falls back to the main tab page.
        String type = getClass(params.getString("type"));
        if (!TextUtils.isEmpty(type)) {
            intent.setClassName(context, type);
        } else {
            intent.setClassName(context, "net.dravoza.business.mainTab.gui.MainActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Every parsed parameter, including uri_qimi, type and the content fields, becomes a
        // string extra.
        for (String key : params.keySet()) {
            intent.putExtra(key, params.getString(key));
        }
        return intent;
    }

    public static MapBean parseUri(String uriString) {
        MapBean params = new MapBean();
        // Keeps the raw URI so receivers can read it back.
        params.putString("uri_qimi", uriString);
        Uri uri = Uri.parse(uriString);
        params.put("type", uri.getQueryParameter("type"));

        //判断是否有needlogin参数，有就传过去
        String needLogin = uri.getQueryParameter("needlogin");
        if (!TextUtils.isEmpty(needLogin)) {
            params.put("needlogin", needLogin);
        }
        //来源字段
        String source = uri.getQueryParameter("source");
        if (!TextUtils.isEmpty(source)) TrackingData.getInstance().setSource(source);
        //把url中需要进行转换的参数提取出来，并转换为对应的值
        urlMapBean.clear();
        String qimiExtStr = uri.getQueryParameter("qimiext");
        try {
            JSONObject qimiExt = new JSONObject(qimiExtStr);
            String p1 = qimiExt.optString("p");
            JSONArray pkey = qimiExt.optJSONArray("url");
            if (!TextUtils.isEmpty(p1) && pkey != null && pkey.length() > 0) {
                //将p1值进行encode
                for (int i = 0; i < pkey.length(); i++) {
                    if (!TextUtils.isEmpty(pkey.optString(i)))
                        urlMapBean.put(pkey.optString(i), URLEncoder.encode(p1, "UTF-8"));
                }

            }
        } catch (Exception e) {

        }
        String contentJson = null;
        try {
            // The content parameter is URL-decoded. If it is a JSON object, each of its fields
            // becomes a top-level parameter, overwriting same-named ones such as type, and the
            // decoded text is also kept as content_default.
            contentJson = ActivityRouter.contentParameter(uriString);
            if (contentJson != null) {
                contentJson = URLDecoder.decode(contentJson, "UTF-8");
            }


            JSONObject content = new JSONObject(contentJson);
            Iterator<String> ito = content.keys();
            while (ito.hasNext()) {
                String key = ito.next();
                params.put(key, content.optString(key));
            }
            params.put("content_default", contentJson);//内容备份
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(contentJson)) {
                params.put("content", contentJson);
                params.put("content_default", contentJson);//内容备份
            }
        }
        return params;
    }

}
