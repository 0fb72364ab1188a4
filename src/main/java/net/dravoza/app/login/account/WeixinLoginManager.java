/*
 * Wraps Weixin authorization as an Rx Observable. Each subscription to login creates a new
 * PublishSubject, registers the app id from WxShareManager, sends a SendAuth request with scope
 * snsapi_userinfo, and returns the subject. The reply handler reaches that subject through
 * getLoginSubject and pushes the ThirdLoginBean into it.
 */
package net.dravoza.app.login.account;

import android.app.Activity;

import com.base.app.utils.WeixinUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.dravoza.app.login.bean.ThirdLoginBean;
import net.dravoza.app.share.launcher.WxShareManager;

import rx.Observable;
import rx.functions.Func1;

public class WeixinLoginManager {
    private static WeixinLoginManager instance;
    /**
     * Replaced on every login call, so subscribers of an earlier login stop receiving values. If
     * login never ran, getLoginSubject creates a subject that no login subscriber listens to.
     */
    private rx.subjects.PublishSubject<ThirdLoginBean> loginSubject;
    private IWXAPI wxApi;

    public static WeixinLoginManager getInstance() {
        if (instance == null) instance = new WeixinLoginManager();
        return instance;
    }

    /**
     * wxApi is rebuilt from the current activity on each login, and sendAuthRequest relies on it
     * being set here first.
     */
    private void registerApp(Activity activity) {
        String appId = WxShareManager.getAppId();
        wxApi = WXAPIFactory.createWXAPI(activity, appId, false);
        wxApi.registerApp(appId);
    }

    private WeixinLoginManager() {
    }

    private void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_dravoza";
        req.transaction = WeixinUtils.buildTransaction("0", "login");
        wxApi.sendReq(req);
    }

    // Sends the auth request and emits the login result once it is pushed into the subject
    public Observable<ThirdLoginBean> login(final Activity activity) {
        // Observable.just("") with concatMap delays the setup until subscription, so each
        // subscriber triggers its own auth request.
        return Observable.just("").concatMap(new Func1<String, Observable<? extends ThirdLoginBean>>() {
            @Override
            public Observable<? extends ThirdLoginBean> call(String s) {
                loginSubject = rx.subjects.PublishSubject.create();
                registerApp(activity);
                sendAuthRequest();
                return loginSubject;
            }
        });
    }

    public rx.subjects.PublishSubject<ThirdLoginBean> getLoginSubject() {
        if (loginSubject == null) {
            loginSubject = rx.subjects.PublishSubject.create();
        }
        return loginSubject;
    }
}
