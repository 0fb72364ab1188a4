/*
 * Runs the seller password login screen: two text fields feed the username and password fields,
 * and those enable the commit button only when both are non-empty. Pressing commit calls
 * SellerAuthModel.login; a response whose code is 1000 hands the returned SellerInfo to
 * LoginManager, notifies LoginStateHolder and closes the screen. A SellerInfo posted on
 * LoginEventBus closes the screen the same way; the activity is subscribed to that bus from
 * onCreate until onDestroy. Back, and the close icon that routes to it, exits the app only when
 * pressed twice within two seconds.
 */
package net.dravoza.business.login.gui;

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

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.business.R;
import net.dravoza.business.common.Router;
import net.dravoza.business.login.session.LoginManager;
import net.dravoza.business.login.session.LoginStateHolder;
import net.dravoza.business.login.model.SellerAuthModel;
import net.dravoza.business.login.model.bean.SellerInfo;
import net.dravoza.business.start.AppManager;

import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

public class PasswordLoginActivity extends RxActivity implements View.OnFocusChangeListener {

    private EditText usernameInput;
    private ImageView usernameClearButton;
    private EditText passwordInput;
    private ImageView passwordClearButton;
    private TextView commitButton;
    /**
     * Time in ms of the last back press that showed the exit hint; it starts at 0, so the first
     * press always shows the hint.
     */
    private long lastBackPressTime;
    private ContentLayout contentLayout;
    /**
     * Mirrors of the two inputs, written by the text watchers and read by updateCommitState, login
     * and onFocusChange; both stay null until the user first types.
     */
    private String username;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_login_activity);
        initView();
        LoginEventBus.getInstance().register(this);
        setSwipeBackEnable(false);
    }

    private void initView() {

        // Every click target registers this activity, so all taps go through the id switch in
        // onClick.
        findViewById(R.id.login_close).setOnClickListener(this);
        contentLayout = findViewById(R.id.mContentLayout);
        usernameInput = findViewById(R.id.login_input_username);
        usernameClearButton = findViewById(R.id.login_username_clean);
        passwordInput = findViewById(R.id.login_input_password);
        passwordClearButton = findViewById(R.id.login_password_clean);
        commitButton = findViewById(R.id.login_password_commit);
        TextView forgetView = findViewById(R.id.login_forget);
        TextView registView = findViewById(R.id.login_regist);

        // Starts disabled because both fields are empty; only updateCommitState turns it on.
        commitButton.setEnabled(false);

        usernameClearButton.setOnClickListener(this);
        passwordClearButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        forgetView.setOnClickListener(this);
        registView.setOnClickListener(this);

        usernameInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);
        usernameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clear icon follows the text here whatever the focus, while onFocusChange hides
                // it on blur and only re-shows it on focus when text is present.
                username = s.toString();
                if (!TextUtils.isEmpty(username)) {
                    usernameClearButton.setVisibility(View.VISIBLE);
                } else {
                    usernameClearButton.setVisibility(View.GONE);
                }
                // Re-evaluated on every keystroke so removing the last character of either field
                // disables commit again.
                updateCommitState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = s.toString();
                if (!TextUtils.isEmpty(password)) {
                    passwordClearButton.setVisibility(View.VISIBLE);
                } else {
                    passwordClearButton.setVisibility(View.GONE);
                }
                updateCommitState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Commit is enabled only when both username and password are non-empty; a null field (never
     * typed) counts as empty through TextUtils.isEmpty.
     */
    private void updateCommitState() {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            commitButton.setEnabled(false);
        } else {
            commitButton.setEnabled(true);
        }
    }

    /**
     * The loading overlay shown here is hidden first in the callback, before any early return, so
     * it never stays up on an HTTP error.
     */
    private void login() {
        contentLayout.showLoading(0);
        SellerAuthModel.login(username, password).compose(HGRxDataHelper.applySchedulers()).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean result) {
                contentLayout.hideLoading(0);
                // When showErrorToast returns true for the HTTP code, the callback stops here, so
                // the code checks below only run for responses it lets through.
                if (ContentLayoutHelper.showErrorToast("登录失败，请稍后重试", result.getHttpCode())) {
                    return;
                }
                // Only code 1000 stores the seller and closes the screen; any other code keeps the
                // screen open, and in every case that passes the HTTP check the server message is
                // toasted.
                if ("1000".equals(result.getCode())) {
                    SellerInfo sellerInfo = (SellerInfo) result.getOfType("sellerInfo");
                    LoginManager.getInstance().handleLogin(sellerInfo, 1);
                    LoginStateHolder.getInstance().notifyLoginSuccess();
                    finish();
                }
                ToastUtils.showToast(result.getMsg());
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.login_close:
                onBackPressed();
                break;
            case R.id.login_username_clean:
                // Clearing the username also clears the password, which through both watchers
                // disables commit.
                usernameInput.setText("");
                passwordInput.setText("");
                usernameInput.requestFocus();
                usernameClearButton.setVisibility(View.GONE);
                break;
            case R.id.login_password_clean:
                passwordInput.setText("");
                passwordInput.requestFocus();
                passwordClearButton.setVisibility(View.GONE);
                break;
            case R.id.login_password_commit:
                // login reads the mirrored fields, which the enabled button guarantees are
                // non-empty.
                login();
                AppUtils.hideKeyboard(v);
                break;
            case R.id.login_regist:
                Router.startActivity(RegistActivity.class.getName());
                break;
            case R.id.login_forget:
                Router.startActivity(ResetPasswordActivity.class.getName());
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus only decides whether a clear icon may show; gaining focus with empty text leaves
        // the icon as it was.
        int id = v.getId();
        switch (id) {
            case R.id.login_input_username:
                if (hasFocus) {
                    if (!TextUtils.isEmpty(username)) {
                        usernameClearButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    usernameClearButton.setVisibility(View.GONE);
                }
                break;
            case R.id.login_input_password:
                if (hasFocus) {
                    if (!TextUtils.isEmpty(password)) {
                        passwordClearButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    passwordClearButton.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called by the event bus when a SellerInfo is posted, so a login completed elsewhere also
     * marks success and closes this screen; the info itself is not read.
     */
    @Subscriber
    public void updateLoginUI(SellerInfo info) {
        LoginStateHolder.getInstance().notifyLoginSuccess();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register call in onCreate so the bus stops delivering
        // to a destroyed activity.
        LoginEventBus.getInstance().unregister(this);
        AppUtils.hideKeyboard(usernameInput);
    }

    @Override
    public void onBackPressed() {
        // Example: a press at t=5000 with lastBackPressTime 0 gives 5000 > 2000, so the hint shows
        // and 5000 is stored; a press at t=6500 gives 1500, falls through and exits; a press at
        // t=7500 instead would show the hint again.
        if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
            ToastUtils.showShortToast("再按一次退出应用");
            lastBackPressTime = System.currentTimeMillis();
            return;
        }
        super.onBackPressed();
        AppManager.exit();
    }
}
