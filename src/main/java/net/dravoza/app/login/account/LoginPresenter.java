/*
 * Drives third-party login from the login screen. checkThirdLogin asks the server whether the
 * third-party account is registered and has a mobile number bound. If either is missing, it opens
 * the mobile-binding screen with the same ThirdLoginBean; otherwise bindThirdLogin completes login
 * and hands userinfo to LoginManager.onLoginSuccess with source 1. Both replies pass through
 * HGRxDataHelper's MapBean transformer bound to the activity, hide loading, and show a toast on an
 * HTTP error or a code other than "1000".
 */
package net.dravoza.app.login.account;

import android.app.Activity;

import com.base.app.MapBean;
import com.base.app.utils.ToastUtils;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.ContentLayoutHelper;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.login.api.LoginApi;
import net.dravoza.app.login.bean.ThirdLoginBean;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.login.gui.LoginActivity;
import net.dravoza.app.login.gui.LoginBindMobileActivity;

import org.json.JSONObject;

import rx.functions.Action1;

public class LoginPresenter extends ActivityLifecycleBinder {
    /**
     * Holds the LoginActivity; getData() is cast back to Activity when a screen is started.
     */
    private ContentHost view;

    public LoginPresenter(LoginActivity view) {
        super(view);
        this.view = view;
    }

    @Override
    public String getPageName() {
        return "page_login";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return true;
    }

    /**
     * The loading state at index 0 is hidden on reply but never shown here, so the caller is
     * expected to have shown it.
     */
    public void checkThirdLogin(final ThirdLoginBean thirdLoginBean) {
        LoginApi.checkThirdLogin(thirdLoginBean)
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(final MapBean bean) {
                        view.getContentLayout().hideLoading(0);
                        // showErrorToast returns true when it has handled an HTTP failure, and
                        // then the reply is otherwise ignored.
                        if (!ContentLayoutHelper.showErrorToast("授权检测失败", bean.getHttpCode())) {
                            if ("1000".equals(bean.getCode())) {
                                JSONObject data = (JSONObject) bean.getOfType("data");
                                // A missing key defaults to "0", so an absent flag counts as not
                                // registered or not bound.
                                String is_reg = data.optString("is_reg", "0");//是否已注册
                                String is_bind_mobile = data.optString("is_bind_mobile", "0");//是否已绑定手机号
                                if ("0".equals(is_reg)) {
                                    LoginBindMobileActivity.start((Activity) view.getData(), thirdLoginBean);
                                } else if ("0".equals(is_bind_mobile)) {
                                    LoginBindMobileActivity.start((Activity) view.getData(), thirdLoginBean);
                                } else {
                                    bindThirdLogin(thirdLoginBean);
                                }
                            } else {
                                ToastUtils.showShortToast(bean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Loading is shown before the request and hidden once the reply arrives, whatever its outcome.
     */
    public void bindThirdLogin(ThirdLoginBean thirdLoginBean) {
        view.getContentLayout().showLoading(0);
        LoginApi.bindThirdLogin(thirdLoginBean)
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(final MapBean bean) {
                        view.getContentLayout().hideLoading(0);
                        if (!ContentLayoutHelper.showErrorToast("绑定登录失败", bean.getHttpCode())) {
                            if ("1000".equals(bean.getCode())) {
                                UserBean userbean = (UserBean) bean.getOfType("userinfo");
                                // Source 1 means no ad delay, and MainActivity is started after
                                // navigation.
                                LoginManager.getInstance().onLoginSuccess(userbean, 1);
                            } else {
                                ToastUtils.showShortToast(bean.getMsg());
                            }
                        }
                    }
                });
    }
}
