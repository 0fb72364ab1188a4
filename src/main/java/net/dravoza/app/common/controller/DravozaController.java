/*
 * Routes app-scheme URIs: jump URIs become explicit Activity intents, with the class chosen
 * through a type-to-class table, and action URIs are parsed into a MapBean and posted on EventBus.
 * parseUri is the shared step. It turns query parameters and a trailing JSON content parameter
 * into a flat MapBean, records the source for tracking, and refills the static urlMapBean that the
 * network layer reads. init must fill the type table and the login-only class list before routing.
 * Until then every type falls back to the main screen and no class forces login. Every started
 * intent passes through getStartIntent, which swaps in the login dispatcher when needed.
 */
package net.dravoza.app.common.controller;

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

import net.dravoza.app.login.account.UserStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class DravozaController {

    public static final String SCHEME = "dravoza";
    public static final String SCHEME_PREFIX = SCHEME + "://";

    public static final String HOST = "jump";//跳转用
    public static final String HOST_ACTION = "action";//H5调用客户端方法专用

    /**
     * Key under which parseUri stores the whole original URI string; like every other parsed key
     * it is copied onto the intent as an extra.
     */
    public static final String URI_QIMI = "uri_qimi";
    public static final String URI_QIMIEXT = "qimiext";
    public static final String URI_NEED_LOGIN = "needlogin";
    public static final String URI_CONTENT = "content";
    public static final String URI_DEFAULT_CONTENT = "content_default";
    public static final String URI_SOURCE = "source";
    public static final String URI_STYLE = "style";
    public static final String URI_TYPE = "type";

    /**
     * Extra on the login-dispatch intent that carries the intent it replaced.
     */
    public static final String TARGET_INTENT = "target_intent";

    /**
     * Application context taken once at class load; every intent here is built and started against
     * it.
     */
    private static Context context = AppEngine.getApplication();
    /**
     * parseUri fills this from the qimiext parameter, and DravozaNetEngine.appendQimiext removes
     * entries as it uses them. Every parseUri call clears it first, so only the latest URI's
     * entries survive.
     */
    public static MapBean urlMapBean = new MapBean();
    /**
     * Maps the type query value to a fully qualified Activity class name.
     */
    private static HashMap<String, String> type2Class = new HashMap<>();
    /**
     * Class names that require a logged-in user before they open.
     */
    private static ArrayList<String> activityOnLogin = new ArrayList<>();

    /**
     * Adds to the tables rather than replacing them, so repeated calls merge; a later entry for
     * the same type overrides the earlier class.
     */
    public static void init(HashMap<String, String> type2ClassMap, ArrayList<String> activityOnLoginList) {
        type2Class.putAll(type2ClassMap);
        activityOnLogin.addAll(activityOnLoginList);
    }

    public static String getClass(String type) {
        return type2Class.get(type);
    }

    public static void startActivity(String activityClass) {
        startActivity(createIntent(activityClass));
    }

    /**
     * Extras are given as alternating key and value strings; see createIntent for the pairing
     * rule.
     */
    public static void startActivity(String activityClass, String... intent) {
        startActivity(createIntent(activityClass, intent));
    }

    public static void startActivityForUri(String uriString) {
        start(uriString);
    }

    /**
     * Only the "dravoza" scheme is handled, and other schemes or hosts are ignored. For the action
     * host, the parsed bean is posted with the type as the EventBus tag, then the raw URI goes out
     * under ACTION_QM_TO_ALL. Without a type, nothing is posted.
     */
    public static void start(String uriString) {
        Uri uri = Uri.parse(uriString);
        // Scheme and host are compared ignoring case, so upper-case forms route the same way.
        if (SCHEME.equalsIgnoreCase(uri.getScheme())) {
            if (HOST_ACTION.equalsIgnoreCase(uri.getHost())) {
                MapBean mapBean = parseUri(uriString);
                String type = mapBean.getString(DravozaController.URI_TYPE);
                if (!TextUtils.isEmpty(type)) {
                    EventBus.getDefault().post(mapBean, type);
                    // ActionManager subscribes to this tag and forwards the type and content to
                    // the JS bridge.
                    EventBus.getDefault().post(uriString, "ACTION_QM_TO_ALL");
                }
            } else if (HOST.equalsIgnoreCase(uri.getHost())) {
                startActivity(createIntentForUri(uriString));
            }
        }
    }

    public static void startActivity(Intent intent) {
        intent = getStartIntent(intent);
        // The context is the Application, which has no task of its own, so Android requires
        // NEW_TASK to start an Activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Precondition: the intent must name a component, because its class name is read for the login
     * check. Example: a logged-out user opening a listed class, or any intent whose needlogin
     * extra is "1", gets a DispatchLoginActivity intent carrying the original under TARGET_INTENT.
     * A logged-in user gets the original back unchanged.
     */
    public static Intent getStartIntent(Intent intent) {
        //判断是否要登陆后再跳转
        if (!UserStorage.getInstance(context).isLogin() && (activityOnLogin.contains(intent.getComponent().getClassName()) || "1".equals(intent.getStringExtra(URI_NEED_LOGIN)))) {
            Intent loginIntent = createIntent("net.dravoza.app.login.gui.DispatchLoginActivity");
            loginIntent.putExtra(TARGET_INTENT, intent);
            intent = loginIntent;
        }
        return intent;
    }

    public static Intent createIntent(String activityClass) {
        Intent intent = new Intent();
        intent.setClassName(context, activityClass);
        // The main tab and both login screens get CLEAR_TOP, so any activities above an existing
        // instance of them in the task are closed.
        if (activityClass.equals("net.dravoza.business.mainTab.gui.MainActivity")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (activityClass.equals("net.dravoza.app.login.gui.LoginActivity") || activityClass.equals("net.dravoza.app.login.gui.DispatchLoginActivity")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    public static Intent createIntent(String activityClass, String... intent) {
        Intent _intent = createIntent(activityClass);
        // An odd number of strings adds no extras at all. Example: (cls, "id", "5", "from",
        // "home") puts id=5 and from=home.
        if (intent != null && intent.length % 2 == 0) {
            for (int i = 0; i < intent.length; i += 2) {
                _intent.putExtra(intent[i], intent[i + 1]);
            }
        }
        return _intent;
    }

    public static Intent createIntentForUri(String uriString) {
        AppLog.info("HGController", "uriString:" + uriString);
        Intent intent = new Intent();
        MapBean mapBean = parseUri(uriString);
        // A missing or unmapped type yields no class, so the fallback below opens the main tab
        // with CLEAR_TOP.
        String intentClass = DravozaController.getClass(mapBean.getString(DravozaController.URI_TYPE));
        if (!TextUtils.isEmpty(intentClass)) {
            intent.setClassName(context, intentClass);
        } else {
            intent.setClassName(context, "net.dravoza.business.mainTab.gui.MainActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Every parsed key becomes a string extra, including needlogin, which getStartIntent reads
        // later, and uri_qimi with the full URI.
        Iterator<String> it = mapBean.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            intent.putExtra(key, mapBean.getString(key));
        }
        return intent;
    }

    /**
     * Result keys: uri_qimi always and type, possibly null. needlogin is added only when
     * non-empty. Then either each top-level content field as a string plus content_default, or,
     * when content is not a JSON object, the raw text under both content and content_default.
     */
    public static MapBean parseUri(String uriString) {
        MapBean mapBean = new MapBean();
        mapBean.putString(DravozaController.URI_QIMI, uriString);
        Uri uri = Uri.parse(uriString);
        mapBean.put(DravozaController.URI_TYPE, uri.getQueryParameter(DravozaController.URI_TYPE));
        String needLogin = uri.getQueryParameter(DravozaController.URI_NEED_LOGIN);
        if (!TextUtils.isEmpty(needLogin))
            mapBean.put(DravozaController.URI_NEED_LOGIN, needLogin);
        String source = uri.getQueryParameter(DravozaController.URI_SOURCE);
        if (!TextUtils.isEmpty(source)) {
            // Side effect: the tracking source is set globally and is not stored in the bean.
            TrackingData.getInstance().setSource(source);
        }

        //qimiext start
        urlMapBean.clear();
        String qimiExt = uri.getQueryParameter(DravozaController.URI_QIMIEXT);
        try {
            // If qimiext is not a JSON object, the catch leaves urlMapBean empty. Example:
            // {"p":"abc","url":["goods/list"]} stores goods/list -> abc, URL-encoded once here so
            // appendQimiext can append it as is.
            JSONObject qimiExtObj = new JSONObject(qimiExt);
            String qiMiExtpObj = qimiExtObj.optString("p");
            JSONArray qimiExtURLS = qimiExtObj.optJSONArray("url");
            // Nothing is stored unless p is non-empty and url is a non-empty array; empty url
            // entries are skipped and a repeated url keeps one entry.
            if (!TextUtils.isEmpty(qiMiExtpObj) && qimiExtURLS != null && qimiExtURLS.length() > 0) {
                for (int i = 0; i < qimiExtURLS.length(); i++) {
                    if (!TextUtils.isEmpty(qimiExtURLS.optString(i))) {
                        urlMapBean.put(qimiExtURLS.optString(i), URLEncoder.encode(qiMiExtpObj, "UTF-8"));
                    }
                }
            }
        } catch (Exception e) {
        }
        //qimiext end

        //content start
        String content = null;
        try {
            // Takes everything after the first "?content=" or "&content=", so content has to be
            // the last parameter. Example:
            // "...&type=a&content=%7B%22id%22%3A%221%22%7D" decodes to {"id":"1"}.
            content = ActivityRouter.contentParameter(uriString);//取content
            if (content != null) {
                content = URLDecoder.decode(content, "UTF-8");
            }
            // A null content throws here and the catch then adds nothing. Content fields are put
            // after the query values, so they can overwrite type or needlogin.
            JSONObject contentJson = new JSONObject(content);
            for (Iterator<String> iter = contentJson.keys(); iter.hasNext(); ) {
                String key = iter.next();
                mapBean.put(key, contentJson.optString(key));
            }
            mapBean.put(DravozaController.URI_DEFAULT_CONTENT, content);
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when the text decodes but is not a JSON object, or when decoding fails; in
            // the second case the undecoded text is what gets kept.
            if (!TextUtils.isEmpty(content)) {
                mapBean.put(DravozaController.URI_CONTENT, content);
                mapBean.put(DravozaController.URI_DEFAULT_CONTENT, content);
            }
        }
        //content end

        return mapBean;
    }
}
