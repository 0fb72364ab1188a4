/*
 * Process-wide singleton that applies login and logout to the rest of the app. handleLogin saves
 * the seller to SellerSession, posts it on LoginEventBus, may open the main screen, and sets a
 * push alias. logout clears local data, posts an empty SellerInfo, then deletes the alias and
 * sends a clean request. A sign_error event, when delivered, clears data and returns to the login
 * dispatch screen.
 */
package net.dravoza.business.login.session;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.base.app.AppEngine;
import com.base.app.DataCache;
import com.base.app.LoginEventBus;
import com.base.app.Prefs;

import net.dravoza.app.favorites.presenter.FavorIdCache;
import net.dravoza.app.push.schedule.PushEventDispatcher;
import net.dravoza.app.push.schedule.PushManager2;
import net.dravoza.app.share.launcher.ShareCodeManager;
import net.dravoza.app.shoppingcart.controller.CartManager;
import net.dravoza.app.thirdlogin.ThirdLoginStatistic;
import net.dravoza.business.common.Router;
import net.dravoza.business.login.model.bean.SellerInfo;
import net.dravoza.business.message.db.MessageDatabaseManager;
import net.dravoza.business.message.voice.VoiceHolder;

import org.simple.eventbus.Subscriber;

public class LoginManager {

    private static LoginManager instance = null;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }

        return instance;
    }

    @Subscriber(tag = "sign_error")
    public void onEventSignErrorExit(String signError) {
        // The application context is used because the event carries no context.
        clearUserData(AppEngine.getApplication());
        Router.startActivity("net.dravoza.business.login.gui.DispatchLoginActivity");
    }

    //处理登录
    public void handleLogin(SellerInfo sellerInfo, int loginSource) {
        // A null SellerInfo does nothing: no session write, bus post, navigation or push call.
        if (sellerInfo != null) {
            //保存本地session
            saveSession(AppEngine.getApplication(), sellerInfo);
            //发送登录成功消息
            updateUserInfo(AppEngine.getApplication(), sellerInfo);
            //来源不为2时进入主页面
            if (loginSource != 2)
                Router.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
            //推送
            PushEventDispatcher.PushEvent event = new PushEventDispatcher.PushEvent();
            // The alias is the stored environment prefix plus the store id, e.g. a prefix "dev"
            // and store id "88" give "dev88"; with no prefix set, it is just the store id.
            event.alias = Prefs.getString("environment", "") + sellerInfo.getStore_id();
            event.action = PushEventDispatcher.ACTION_SET;
            event.aliasAction = true;
            // The shared counter is incremented before dispatch, so each push request gets a new
            // sequence number.
            PushEventDispatcher.sequence++;
            PushEventDispatcher.getInstance().dispatch(AppEngine.getApplication(), PushEventDispatcher.sequence, event);
        }
    }

    //用户登出
    public void logout(Context context) {
        //清除登录相关信息
        clearUserData(context);
        //发送登出消息
        LoginEventBus.getInstance().post(new SellerInfo());

        // This runs after the empty SellerInfo post, so subscribers hear of the logout before push
        // cleanup starts.
        PushEventDispatcher.PushEvent event = new PushEventDispatcher.PushEvent();
        event.alias = "";
        event.action = PushEventDispatcher.ACTION_DELETE;
        event.aliasAction = true;
        PushEventDispatcher.sequence++;
        PushEventDispatcher.getInstance().dispatch(AppEngine.getApplication(), PushEventDispatcher.sequence, event);
        // The same event object and sequence number are reused for the second request, now with
        // aliasAction false and action CLEAN.
        event.aliasAction = false;
        event.action = PushEventDispatcher.ACTION_CLEAN;
        PushEventDispatcher.getInstance().dispatch(AppEngine.getApplication(), PushEventDispatcher.sequence, event);
    }

    //清除登录相关信息
    public void clearUserData(Context context) {
        //清除cookie
        CookieSyncManager.createInstance(context);
        // CookieSyncManager.getInstance throws unless createInstance ran first; sync then flushes
        // the cookie removal.
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        //清除session
        SellerSession.getInstance(context).clear();
        //清除收藏
        FavorIdCache.getInstance().reset();
        // These keys are set to empty strings rather than removed.
        Prefs.putString("goods_utype", "");
        Prefs.putString("fresh_utype", "");
        Prefs.putString("user_group", "");
        //清除feature
        Prefs.putString("feature", "");
        // startPush(context, true) is called here as in saveSession, so push is restarted on both
        // login and logout.
        PushManager2.startPush(context, true);
        //清除购物车数据
        CartManager.getInstance().clear();
        //清除消息
        MessageDatabaseManager.getInstance().deleteAll();
        // The cached message keys message1 to message5 and message7 are deleted. The unread count
        // is then zeroed, and 0 is posted to the voice queue.
        DataCache.delete("message1");
        DataCache.delete("message2");
        DataCache.delete("message3");
        DataCache.delete("message4");
        DataCache.delete("message5");
        DataCache.delete("message7");
        Prefs.putInt("MESSAGE_RED_COUNT", 0);
        VoiceHolder.getInstance().getQueue().post(Integer.class, 0);
        ShareCodeManager.getInstance().clearCache();
    }

    //保存本地session
    private void saveSession(Context context, SellerInfo sellerInfo) {
        // saveSellerInfo already writes isLogin as true; setLogin writes it again, and also marks
        // the session as logged in when sellerInfo is null.
        if (sellerInfo != null) SellerSession.getInstance(context).saveSellerInfo(sellerInfo);
        SellerSession.getInstance(context).setLogin(true);
        PushManager2.startPush(context, true);
        ShareCodeManager.getInstance().clearCache();
    }

    //发送登录成功消息，更新登录界面
    private void updateUserInfo(Context context, SellerInfo sellerInfo) {
        // Only context is checked. handleLogin, the only caller, has already rejected a null
        // sellerInfo.
        if (context != null) {
            LoginEventBus.getInstance().post(sellerInfo);
            ThirdLoginStatistic.getInstance().setUsername(sellerInfo.getStore_name());
            ThirdLoginStatistic.getInstance().loginSuccess();
        }
    }
}
