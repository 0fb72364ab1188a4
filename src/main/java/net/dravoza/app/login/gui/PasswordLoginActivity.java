/*
 * Runs the username-and-password login screen. Two text watchers keep username and password in
 * step with their fields and enable submit only when both are non-empty. Submit calls
 * loginByPassword, which shows a blocking layer and sends the credentials. On code 1000 it records
 * the user, notifies waiters, may open the intent from the extras, and closes the screen. The
 * close icon and a UserBean event on LoginEventBus also end the screen, while the back key does
 * nothing.
 */
package net.dravoza.app.login.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.app.LoginEventBus;
import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.LoginManager;
import net.dravoza.app.login.account.LoginWaiter;
import net.dravoza.app.login.api.LoginApi;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.start.modle.bean.InitBean;

import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

public class PasswordLoginActivity extends RxActivity implements View.OnFocusChangeListener {

    private ContentLayout contentLayout;
    private ImageView closeButton, usernameCleanButton, passwordCleanButton;
    private EditText usernameInput, passwordInput;
    private TextView commitButton, wxLoginView;
    private String username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_login_activity);
        initView();
        // Pairs with the unregister in onDestroy; while registered, updateLoginUI receives
        // UserBean events.
        LoginEventBus.getInstance().register(this);
        setSwipeBackEnable(false);
    }


    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        closeButton = (ImageView) findViewById(R.id.login_activity_close);
        usernameInput = (EditText) findViewById(R.id.login_input_username);
        usernameCleanButton = (ImageView) findViewById(R.id.login_username_clean);
        passwordInput = (EditText) findViewById(R.id.login_input_password);
        passwordCleanButton = (ImageView) findViewById(R.id.login_password_clean);
        commitButton = (TextView) findViewById(R.id.login_password_commit);
        wxLoginView = (TextView) findViewById(R.id.login_other_wx);
        // Submit starts disabled, and after this only updateCommitButtonState changes it.
        commitButton.setEnabled(false);

        closeButton.setOnClickListener(this);
        usernameCleanButton.setOnClickListener(this);
        passwordCleanButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        wxLoginView.setOnClickListener(this);
        usernameInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);

        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                username = s.toString();
                if (!TextUtils.isEmpty(username)) {
                    usernameCleanButton.setVisibility(View.VISIBLE);
                } else {
                    usernameCleanButton.setVisibility(View.GONE);
                }
                // Each watcher rechecks both fields, so clearing either one disables submit.
                updateCommitButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = s.toString();
                if (!TextUtils.isEmpty(password)) {
                    passwordCleanButton.setVisibility(View.VISIBLE);
                } else {
                    passwordCleanButton.setVisibility(View.GONE);
                }
                updateCommitButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void updateCommitButtonState() {
        // TextUtils.isEmpty treats null as empty, which covers the fields before anything has been
        // typed into them.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            commitButton.setEnabled(true);
        } else {
            commitButton.setEnabled(false);
        }
    }

    private void loginByPassword() {
        contentLayout.showLayer(0);
        LoginApi.login(username, password).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                contentLayout.hideLayer(0);
                // A true result means the HTTP call failed and the fallback message was shown; the
                // server message below is then skipped.
                if (ContentLayoutHelper.showErrorToast("登录失败，请稍后重试", mapBean.getHttpCode()))
                    return;
                if ("1000".equals(mapBean.getCode())) {
                    UserBean currentKey = (UserBean) mapBean.getOfType("userinfo");
                    LoginManager.getInstance().onLoginSuccess(currentKey, 1);
                    LoginWaiter.getInstance().notifyLoginSuccess();
                    // The screen that asked for the login (handed on by DispatchLoginActivity)
                    // opens over the one the login went to, unless that is the referrer step a new
                    // shopper must fill.
                    Intent targetIntent = getIntent().getParcelableExtra(DravozaController.TARGET_INTENT);
                    // As in the phone login, the passed intent opens only when has_vip_watch is
                    // non-zero, and the screen closes on every 1000 code.
                    if (targetIntent != null && currentKey.getHas_vip_watch() != 0) {
                        DravozaController.startActivity(targetIntent);
                    }
                    finish();
                }
                // Shown both for a successful login and for a login the server rejects.
                ToastUtils.showToast(mapBean.getMsg());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_username_clean:
                // Clearing the username also empties the password, which disables submit through
                // the watchers.
                usernameInput.setText("");
                passwordInput.setText("");
                usernameInput.requestFocus();
                usernameCleanButton.setVisibility(View.GONE);
                break;
            case R.id.login_password_clean:
                passwordInput.setText("");
                passwordInput.requestFocus();
                passwordCleanButton.setVisibility(View.GONE);
                break;
            case R.id.login_password_commit:
                loginByPassword();
                // The keyboard is hidden right after the request starts; this does not wait for
                // the result.
                AppUtils.hideKeyboard(v);
                break;
            case R.id.login_activity_close:
                // The screen closes even when there is no init bean; exit_app is posted only when
                // the Android switch value is 2, whereas back on the phone screen checks for 1.
                finish();
                InitBean initBean = StartManager.getInstance().getInitBean();
                //登录开关为2时通知退出应用
                if (initBean != null && initBean.getConfig().getLogin_switch().getAndroid() == 2) {
                    LoginEventBus.getInstance().post("exit_app", "exit_app");
                }
                break;
            case R.id.login_other_wx:
                // Opens another login screen by class name without finishing this one.
                DravozaController.startActivity("net.dravoza.app.login.gui.LoginActivity");
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.login_input_username:
                // A clean button shows only while its field is focused and non-empty, the same
                // rule as on the phone screen.
                if (hasFocus) {
                    if (!TextUtils.isEmpty(username)) {
                        usernameCleanButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    usernameCleanButton.setVisibility(View.GONE);
                }
                break;
            case R.id.login_input_password:
                if (hasFocus) {
                    if (!TextUtils.isEmpty(password))
                        passwordCleanButton.setVisibility(View.VISIBLE);
                } else {
                    passwordCleanButton.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Subscriber
    public void updateLoginUI(UserBean user) {
        // Any UserBean posted on the bus closes this screen without opening the target intent.
        LoginWaiter.getInstance().notifyLoginSuccess();
        finish();
    }


    /**
     * The empty body keeps the back key from closing this screen; only the close icon, a login or
     * a bus event close it.
     */
    @Override
    public void onBackPressed() {
        //将其置空
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginEventBus.getInstance().unregister(this);
    }
}
