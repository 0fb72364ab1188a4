/*
 * Singleton EventBus subscriber that passes app-wide events on to other modules. It re-parses
 * action URIs broadcast by DravozaController.start and pushes them to the WebView JS bridge
 * session. It turns cart-sync events into a refresh message on the cart's own bus. Nothing is
 * received until init registers the instance.
 */
package net.dravoza.app.common.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.base.app.ActivityRouter;
import com.base.app.AppEngine;
import com.base.app.MapBean;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.shoppingcart.controller.CartManager;
import net.dravoza.app.webview.jsbridge.WebViewSession;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Description:统一调用客户端模块处理类
 */
public class ActionManager {

    private static final String TAG = "ActionManager";

    private Context mContext;
    /**
     * Created eagerly at class load, so the application context must already exist by then.
     */
    private static ActionManager instance = new ActionManager();

    private ActionManager() {
        mContext = AppEngine.getApplication();
    }

    public static ActionManager getInstance() {
        return instance;
    }

    public void init() {
        EventBus.getDefault().register(this);
    }

    /**
     * Receives every action URI that DravozaController.start broadcasts and forwards the type plus
     * the raw content JSON (content_default, or "" if absent) to the JS bridge. Without a type,
     * nothing is forwarded.
     */
    @Subscriber(tag = "ACTION_QM_TO_ALL")
    public void onReceiveQMAction(String uriString) {
        Uri uri = Uri.parse(uriString);
        // Rechecks the host because any poster can use this tag; only action URIs are forwarded.
        if (DravozaController.HOST_ACTION.equalsIgnoreCase(uri.getHost())) {
            MapBean mapBean = ActivityRouter.parseUri(uriString);
            String type = mapBean.getString("type");
            if (!TextUtils.isEmpty(type)) {
                WebViewSession.getInstance().getRequestHelper().post(WebViewSession.SessionEntry.class, new WebViewSession.SessionEntry(type, mapBean.getString("content_default", "")));
            }
        }
    }

    @Subscriber(tag = "shopping_cart_sync")
    public void onShoppingCartSync(MapBean bean) {
        // The bean's contents are ignored; each sync event sends one refresh string on the cart
        // bus.
        CartManager.getInstance().getRxBus().post(String.class, "refresh_shopping_cart_not_scroll_top");
    }
}
