/*
 * Verifies the current account by running a WeChat login and checking the returned openid against
 * the server. The submit click starts the WeChat login, and its callback passes a usable openid to
 * verifyWeiXin. A "1000" response opens the mobile-number change flow with that openid and closes
 * this screen. Any other response only recolours the tip text.
 */
package net.dravoza.app.personalcenter.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.login.account.WeixinLoginManager;
import net.dravoza.app.login.bean.ThirdLoginBean;
import net.dravoza.app.personalcenter.model.WeixinCheckApi;
import net.dravoza.app.personalcenter.presenter.ModifyMobilePresenter;

import rx.functions.Action1;

public class VerifyWXActivity extends RxActivity {

    private ContentLayout contentLayout ;
    private TextView tipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_wx_activity);
        // Swipe-back is disabled, so the screen cannot be swiped away mid-verification.
        setSwipeBackEnable(false);
        ((JPBaseTitle)findViewById(R.id.mJPBaseTitle)).setCenterText("账号验证");
        initView();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout) ;

        TextView wxnameView = (TextView) findViewById(R.id.verify_wx_name);
        tipsView = (TextView) findViewById(R.id.verify_wx_tips);
        TextView submitButton = (TextView) findViewById(R.id.verify_submit);

        //显示微信昵称
        wxnameView.setText(getResources().getString(R.string.verify_wx_nickname, UserStorage.getInstance(this).getUserName()));


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only starts the login when the WeChat package is installed; otherwise it shows a
                // toast and changes nothing.
                if (AppUtils.isPackageInstalled("com.tencent.mm")) {
                    contentLayout.showLayer(0);
                    WeixinLoginManager.getInstance().login(VerifyWXActivity.this).subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            ThirdLoginBean thirdLoginBean = (ThirdLoginBean) o;
                            // A null bean or an empty openid stops the flow here and switches the
                            // layout to layer 1 without calling the server.
                            if (thirdLoginBean == null || TextUtils.isEmpty(thirdLoginBean.getOpenid())) {
                                contentLayout.setViewLayer(1);
                            } else {
                                verifyWeiXin(thirdLoginBean);
                            }
                        }
                    });
                } else {
                    ToastUtils.showShortToast("你没有安装微信客户端或客户端版本过低");
                }
            }
        });
    }

    /**
     * 验证微信账号
     */
    private void verifyWeiXin(final ThirdLoginBean thirdLoginBean) {
        // The openid is sent to WeixinCheckApi. The same bean is kept final so that its openid can
        // also be passed to ModifyMobilePresenter on success.
        WeixinCheckApi.checkWeixin(thirdLoginBean.getOpenid()).compose(HGRxDataHelper.applyBaseMapBeanData(this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                contentLayout.hideLayer(0);
                // When showErrorToast returns true for the HTTP code, the method stops after
                // hiding layer 0. A non-"1000" code leaves the screen open and turns the tip to
                // the price colour.
                if (!ContentLayoutHelper.showErrorToast("身份验证失败,请稍后重试", mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {
                        ModifyMobilePresenter.openModifyMobile(thirdLoginBean.getOpenid());
                        finish();
                    } else {
                        //验证失败，提示
                        tipsView.setTextColor(getResources().getColor(R.color.price_color));
                    }
                }
            }
        });
    }
}
