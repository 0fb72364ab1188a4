/*
 * Coordinates the app-wide side effects of signing in and out. onLoginSuccess does several things
 * in turn: it stores the user through saveUser, broadcasts it, records coupon data, navigates at
 * once or after a 3-second delay, refreshes favorites and the VIP tab, and registers a push alias
 * and a level tag. logout and clearUserData undo the session by wiping cookies, UserStorage,
 * caches, message data and prefs, and logout then deletes the push alias. A "sign_error" event
 * clears the same data and opens the login screen.
 */
package net.dravoza.app.login.account;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.app.ResultCallback;
import com.base.app.ActivityRouter;
import com.base.app.Prefs;
import com.base.app.LoginEventBus;
import com.base.app.DataCache;
import com.base.app.utils.UserPrefs;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.api.LoginApi;
import net.dravoza.app.login.bean.ThirdLoginBean;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.personalcenter.presenter.UserLoginCouponManager;
import net.dravoza.app.personalcenter.gui.UserReferenceActivity;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.favorites.presenter.FavorIdCache;
import net.dravoza.app.vip.presenter.EventBusHolder;
import net.dravoza.app.push.schedule.PushEventDispatcher;
import net.dravoza.app.push.schedule.PushManager2;
import net.dravoza.app.shoppingcart.controller.CartManager;
import net.dravoza.app.message.db.MessageDao;
import net.dravoza.app.message.manager.MessageManager;
import net.dravoza.app.share.launcher.ShareCodeManager;
import net.dravoza.app.thirdlogin.ThirdLoginStatistic;

import org.simple.eventbus.Subscriber;

import rx.Observable;
import rx.functions.Action1;

public class LoginManager {

    /**
     * Created on the first getInstance call and shared by every caller, including saveUser's own
     * call to updateUserLevel.
     */
    private static LoginManager instance = null;

    public static LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    /**
     * Runs when a string tagged "sign_error" is posted on the event bus, treating it as a forced
     * sign-out. Unlike logout, it does not post an empty UserBean or send push alias requests.
     */
    @Subscriber(tag = "sign_error")
    public void onEventSignErrorExit(String tag) {
        clearUserData(AppEngine.getApplication());
        ActivityRouter.startActivity("net.dravoza.app.login.gui.LoginActivity");
    }

    /**
     * The task starts before it is returned, so the return value is only a handle; the MapBean
     * from LoginApi.loadThirdLoginInfo reaches the callback.
     */
    public MyAsyncTask<Void, Void, MapBean> fetchUserInfoTask(final String url, ResultCallback<MapBean> c) {
        return new MyAsyncTask<Void, Void, MapBean>(c) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginApi.loadThirdLoginInfo(url);
            }
        }.execute();
    }

    /**
     * Same pattern as fetchUserInfoTask, but static, and it sends the third-party type, token,
     * bean and openId to LoginApi.bindRegister.
     */
    public static MyAsyncTask<Void, Void, MapBean> thirdPartyLoginTask(final String type, final String access_token, final ThirdLoginBean thirdLoginBean, final String openId, ResultCallback<MapBean> c) {
        return new MyAsyncTask<Void, Void, MapBean>(c) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginApi.bindRegister(type, access_token, thirdLoginBean, openId);
            }
        }.execute();
    }

    /**
     * from names the entry point, and 2 is treated specially: navigation may be delayed and
     * MainActivity is not started. A null userBean makes the whole method do nothing.
     */
    public void onLoginSuccess(UserBean userBean, int from) {
        if (userBean != null) {
            // saveUser runs first so that listeners reading UserStorage see the new user, and so
            // that the "user_level" pref read at the tag step is already updated.
            saveUser(AppEngine.getApplication(), userBean);
            notifyUserChanged(AppEngine.getApplication(), userBean);
            UserLoginCouponManager.getInstance().setHas_coupon(userBean.getHas_coupon());
            UserLoginCouponManager.getInstance().setCoupon_money(userBean.getCoupon_money());
            // Example: with from == 2 and one cached "fullAdsBean" entry, navigateAfterLogin runs
            // about 3000 ms later on a new thread. An empty or absent list, or any other from,
            // navigates at once on the calling thread.
            final List list = (List) DataCache.get("fullAdsBean");
            if (list != null && list.size() > 0 && from == 2) {
                Observable.timer(3000, TimeUnit.MILLISECONDS)
                        .subscribeOn(rx.schedulers.Schedulers.newThread())
                        .observeOn(rx.schedulers.Schedulers.newThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long delay) {
                                navigateAfterLogin(userBean, from);
                            }
                        });
            } else {
                navigateAfterLogin(userBean, from);
            }
            FavorIdCache.getInstance().fetchGoodsIds();
            EventBusHolder.getInstance().getEventBus()
                    .post(String.class, "refresh_shopper_vip_tab");
            // Each dispatch first increments the shared requestId. The alias is the "environment"
            // pref followed by the uid, so environment "test" and uid "123" give "test123".
            PushEventDispatcher.AliasTagRequest item = new PushEventDispatcher.AliasTagRequest();
            item.alias = Prefs.getString("environment") + userBean.getUid();
            item.action = PushEventDispatcher.ACTION_SET;
            item.silent = true;
            PushEventDispatcher.requestId++;
            PushEventDispatcher.getDispatcher().dispatch(AppEngine.getApplication(), PushEventDispatcher.requestId, item);
            // The same item is reused: the second dispatch keeps the alias and ACTION_SET, but is
            // not silent and carries the level tag.
            item.silent = false;
            Set<String> s_ = new LinkedHashSet<String>();
            // Reads the level string that updateUserLevel wrote during saveUser, producing for
            // example "user_level_4".
            s_.add("user_level_" + Prefs.getString("user_level"));
            item.tags = s_;
            PushEventDispatcher.requestId++;
            PushEventDispatcher.getDispatcher().dispatch(AppEngine.getApplication(), PushEventDispatcher.requestId, item);
            Prefs.putInt("is_new_user", userBean.getIs_new_user());
        }
    }

    /**
     * Users with has_vip_watch 0 go to UserReferenceActivity with their info-complete flag. Other
     * users see the web tag page once, if their info is complete and a tag URL is configured. In
     * every other case the coupon dialog shows, and MainActivity opens unless from is 2.
     */
    private void navigateAfterLogin(UserBean userBean, int from) {
        if (userBean.getHas_vip_watch() == 0) {
            UserReferenceActivity.launch(userBean.getIs_infocomplete());
        } else {
            boolean isJumpUserTags = Prefs.getBoolean("isJumpUserTags", false);
            String url = StartManager.getInstance().getInitBean().getConfig().getUser_tags_url();
            if (!isJumpUserTags && userBean.getIs_infocomplete() == 1 && !TextUtils.isEmpty(url)) {
                // 登录后 首次跳 web标签填写页
                Prefs.putBoolean("isJumpUserTags",true);
                // The deep link carries JSON content whose url gets "?islogin=1" appended, with
                // refresh and titleview set to "0" and backMainAct set to "1".
                DravozaController.startActivityForUri("dravoza://jump?type=1&content={\"url\":\""+url+"?islogin=1\",\"refresh\":\"0\", \"titleview\":\"0\", \"backMainAct\":\"1\"}");
            } else {
                if (from != 2) {
                    DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
                }
                UserLoginCouponManager.getInstance().showCouponDialog();
            }
        }
    }

    /**
     * 用户登出
     */
    public void logout(Context context) {
        // Local data is cleared before the empty UserBean is posted, so subscribers that react to
        // it read the logged-out state.
        clearUserData(context);
        LoginEventBus.getInstance().post(new UserBean());
        // The first request silently deletes the alias. The same item is then reused as a
        // non-silent ACTION_CLEAN request with the same requestId, since the counter is not
        // incremented again.
        PushEventDispatcher.AliasTagRequest item = new PushEventDispatcher.AliasTagRequest();
        item.alias = "";
        item.action = PushEventDispatcher.ACTION_DELETE;
        item.silent = true;
        PushEventDispatcher.requestId++;
        PushEventDispatcher.getDispatcher().dispatch(AppEngine.getApplication(), PushEventDispatcher.requestId, item);
        item.silent = false;
        item.action = PushEventDispatcher.ACTION_CLEAN;
        PushEventDispatcher.getDispatcher().dispatch(AppEngine.getApplication(), PushEventDispatcher.requestId, item);
    }

    /**
     * CookieSyncManager.createInstance must run before CookieSyncManager.getInstance, which throws
     * IllegalStateException if no instance exists.
     */
    public void clearUserData(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // Removes every key in the user preferences, so isLogin reads false afterwards.
        UserStorage.getInstance(context).clear2();
        FavorIdCache.getInstance().reset();
        Prefs.putString("goods_utype", "");
        Prefs.putString("fresh_utype", "");
        Prefs.putString("user_group", "");
        Prefs.putString("feature", "");
        PushManager2.startPush(context, true);
        CartManager.getInstance().clear();
        // Clears stored messages, the four cached message pages and the unread count, then posts 0
        // on the message bus so badges refresh.
        MessageDao.getInstance().deleteAll();
        DataCache.delete("message1");
        DataCache.delete("message2");
        DataCache.delete("message3");
        DataCache.delete("message4");
        Prefs.putInt("MESSAGE_RED_COUNT", 0);
        MessageManager.getInstance().getRxBus().post(Integer.class, 0);

        ShareCodeManager.getInstance().clearCache();
    }

    /**
     * 本地存储用户信息
     */
    private void saveUser(Context context, UserBean userBean) {
        // The null check only guards the user writes; setLoggedIn(true), startPush and the
        // share-cache reset still run for a null bean.
        if (userBean != null) {
            UserStorage.getInstance(context).saveUser(userBean);
            UserPrefs.getInstance(context).saveLogin(
                    userBean.getUid(),
                    userBean.getH_uid(),
                    userBean.getSign(),
                    userBean.getUsername(),
                    userBean.getAvatar(),
                    userBean.getMobile());
            LoginManager.getInstance().updateUserLevel(userBean.getUser_level(), userBean.getVip_expired(), userBean.getIs_try());
        }
        UserStorage.getInstance(context).setLoggedIn(true);
        PushManager2.startPush(context, true);

        ShareCodeManager.getInstance().clearCache();
    }

    /**
     * A null context skips both the login broadcast and the statistics calls.
     */
    private void notifyUserChanged(Context context, UserBean userBean) {
        if (context != null) {
            LoginEventBus.getInstance().post(userBean);
            ThirdLoginStatistic.getInstance().setUsername(userBean.getUsername());
            ThirdLoginStatistic.getInstance().loginSuccess();
        }
    }

    /**
     * 更新用户级别
     */
    public void updateUserLevel(int user_group, int isVip_user_group, int isTryUser) {
        int user_level = user_group;
        if (user_group == 0 && isVip_user_group == 1) {
            user_level = 4;
        } else if (user_group == 2 && isTryUser == 1) {
            user_level = 3;
        }
        Prefs.putString("user_level", String.valueOf(user_level));
    }
}
