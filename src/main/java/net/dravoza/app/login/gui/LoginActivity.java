package net.dravoza.app.login.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.app.LoginEventBus;
import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.LoginPresenter;
import net.dravoza.app.login.account.LoginWaiter;
import net.dravoza.app.login.account.WeixinLoginManager;
import net.dravoza.app.login.bean.ThirdLoginBean;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.start.modle.bean.InitBean;
import net.dravoza.app.thirdlogin.ThirdLoginStatistic;

import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

public class LoginActivity extends RxActivity implements ContentHost {

    private String redirectUrl;
    /**
     * Screen that required the login, opened after success; it is null when launched through
     * start(), which adds no extras.
     */
    private Intent targetIntent;
    private ContentLayout contentLayout;
    private LoginPresenter loginPresenter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // push_noti comes from the target intent when one exists, otherwise from this activity's
        // own intent.
        targetIntent = getIntent().getParcelableExtra("target_intent");
        if (targetIntent != null) {
            push_noti = targetIntent.getIntExtra("push_noti", 0);
        }
        loginPresenter = new LoginPresenter(this);
        // Registered here and unregistered in onDestroy, so updateLoginUI only gets events while
        // the activity exists.
        LoginEventBus.getInstance().register(this);
        Intent intent = getIntent();
        if (targetIntent == null) {
            push_noti = intent.getIntExtra("push_noti", 0);
        }
        redirectUrl = intent.getStringExtra("redirectUrl");
        setSwipeBackEnable(false);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        LoginEventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        ((ImageView) findViewById(R.id.login_activity_close)).setOnClickListener(this);//关闭
        ((TextView) findViewById(R.id.login_wx_btn)).setOnClickListener(this);//微信登陆
        ((TextView) findViewById(R.id.login_mobile_btn)).setOnClickListener(this);//手机登陆
        ((TextView) findViewById(R.id.login_activiy_version)).setText("V" + AppUtils.getVersionName());//版本号
    }

    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        if (targetIntent != null) {
            DravozaController.startActivity(targetIntent);
        }
        if (!TextUtils.isEmpty(redirectUrl) && redirectUrl.startsWith("dravoza://")) {
            DravozaController.startActivityForUri(redirectUrl);
        }
        LoginWaiter.getInstance().notifyLoginSuccess();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (R.id.login_wx_btn == v.getId()) {//微信登陆
            ThirdLoginStatistic.getInstance().startLogin();
            // Login starts only when the Weixin package is installed; otherwise a toast is shown
            // and ThirdLoginStatistic records a failure.
            if (AppUtils.isPackageInstalled("com.tencent.mm")) {
                // Layer 0 is shown while the login call runs; handleThirdLoginResult switches to
                // layer 1 if it yields no openid.
                contentLayout.showLayer(0);
                WeixinLoginManager.getInstance().login(LoginActivity.this).subscribe(new Action1<ThirdLoginBean>() {
                    @Override
                    public void call(ThirdLoginBean thirdLoginBean) {
                        handleThirdLoginResult(thirdLoginBean);
                    }
                });
            } else {
                ToastUtils.showShortToast("你没有安装微信客户端或客户端版本过低");
                ThirdLoginStatistic.getInstance().loginFailed();
            }
        } else if (R.id.login_activity_close == v.getId()) {//关闭activity
            // Finishes first. When the Android login switch is 0, it then posts an exit_app event
            // on LoginEventBus; a missing InitBean skips the post.
            finish();
            InitBean initBean = StartManager.getInstance().getInitBean();
            if (initBean != null) {
                if (initBean.getConfig().getLogin_switch().getAndroid() == 0) {
                    LoginEventBus.getInstance().post("exit_app", "exit_app");
                }
            }
        } else if (R.id.login_mobile_btn == v.getId()) {//手机登陆
            // Opens the mobile screen without finishing this one, so this activity stays
            // registered for the login event.
            DravozaController.startActivity(MobileLoginActivity.class.getName());
        }
    }

    protected void handleThirdLoginResult(ThirdLoginBean thirdLoginBean) {
        // A null bean or an empty openid counts as failure; only a present openid goes to the
        // presenter for binding.
        if (thirdLoginBean != null && !TextUtils.isEmpty(thirdLoginBean.getOpenid())) {
            loginPresenter.bindThirdLogin(thirdLoginBean);
        } else {
            contentLayout.setViewLayer(1);
        }
    }

    @Override
    protected void startAnimation() {
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_none);
    }

    @Override
    protected void endAnimation() {
        overridePendingTransition(R.anim.push_bottom_none, R.anim.push_bottom_out);
    }

    /**
     * Back is ignored, so the user leaves through the close button or a completed login.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * These ContentHost methods expose this activity and its ContentLayout, letting code that
     * holds it as a ContentHost switch layers.
     */
    @Override
    public void setLayer(int layer) {
        contentLayout.setViewLayer(layer);
    }

    @Override
    public Object getData() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }
}
