/*
 * SMS-code login screen. Two text watchers keep mobileNumber and validateCode in step with the
 * inputs and gate the buttons: sending needs an 11-character number, and logging in needs a
 * non-empty code. A code request may come back asking for an image captcha; the dialog's commit
 * stores the answer in imageCode and sends the request again. A successful send starts a 60-second
 * countdown, driven by a Timer thread that posts messages to a main-thread Handler. A successful
 * login hands the SellerInfo to LoginManager, releases any LoginStateHolder waiter, and finishes
 * the screen.
 */
package net.dravoza.business.login.gui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.util.Timer;
import java.util.TimerTask;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.login.dialog.ImageCodeDialog;
import net.dravoza.business.R;
import net.dravoza.business.common.Router;
import net.dravoza.business.common.view.BaseTitle;
import net.dravoza.business.login.model.SellerAuthModel;
import net.dravoza.business.login.model.SmsCodeModel;
import net.dravoza.business.login.model.bean.SellerInfo;
import net.dravoza.business.login.session.LoginManager;
import net.dravoza.business.login.session.LoginStateHolder;
import net.dravoza.business.start.AppManager;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

/**
 * 短信登录界面
 */

public class MobileLoginActivity extends RxActivity implements View.OnFocusChangeListener {

    /**
     * Layer 0 is shown before each network request and hidden when that request's result arrives.
     */
    private ContentLayout contentLayout;

    //输入手机号码和清空
    private EditText mobileInput;
    private ImageView mobileClearButton;

    //验证码输入和清空
    private EditText codeInput;
    private TextView sendCodeButton;

    private ImageView codeClearButton;

    //登录
    private TextView commitButton;

    /**
     * Mirrors of the two inputs, rewritten on every text change; the requests read these rather
     * than the EditTexts.
     */
    private String mobileNumber;
    private String validateCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_msgcode_activity);

        BaseTitle baseTitle = (BaseTitle) findViewById(R.id.mJPBaseTitle);
        baseTitle.setCenterText("手机登录");
        baseTitle.setBackBtnImg(R.mipmap.login_close_icon);
        // onClick handles the jp_title_back id by calling onBackPressed, so the close icon uses
        // the double-press exit rule.
        baseTitle.setBackBtnClick(this);

        setSwipeBackEnable(false);

        initView();
        // Registered here and unregistered in onDestroy, so updateLoginUI receives SellerInfo
        // posts only while this screen exists.
        LoginEventBus.getInstance().register(this);
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);

        mobileInput = (EditText) findViewById(R.id.login_input_mobile);
        mobileClearButton = (ImageView) findViewById(R.id.login_mobile_clean);

        codeInput = (EditText) findViewById(R.id.login_validate_code);
        sendCodeButton = (TextView) findViewById(R.id.login_validate_tv);
        codeClearButton = (ImageView) findViewById(R.id.login_validate_code_clean);

        commitButton = (TextView) findViewById(R.id.login_mobile_commit);

        TextView registButton = (TextView) findViewById(R.id.login_regist);

        // Both actions start disabled; the watchers below enable them once the input qualifies.
        sendCodeButton.setEnabled(false);
        commitButton.setEnabled(false);

        // This activity is the click listener for all five controls, and onClick dispatches on the
        // view id.
        mobileClearButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        codeClearButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        registButton.setOnClickListener(this);

        mobileInput.setOnFocusChangeListener(this);
        codeInput.setOnFocusChangeListener(this);

        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobileNumber = s.toString();
                if (!TextUtils.isEmpty(mobileNumber)) {
                    mobileClearButton.setVisibility(View.VISIBLE);
                    // Only the length is checked: 11 characters enable sending, while 10 or 12
                    // disable it.
                    sendCodeButton.setEnabled(mobileNumber.length() == 11);
                } else {
                    mobileClearButton.setVisibility(View.GONE);
                    sendCodeButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateCode = s.toString();
                if (!TextUtils.isEmpty(validateCode)) {
                    codeClearButton.setVisibility(View.VISIBLE);
                    // Any non-empty code enables login; its length is not checked.
                    commitButton.setEnabled(true);
                } else {
                    codeClearButton.setVisibility(View.GONE);
                    commitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Image captcha answer sent with the next SMS request; an empty string means none. Each
     * response resets it, so an answer is used for one request only.
     */
    private String imageCode = "";
    //发送验证码
    private void requestSmsCode() {
        contentLayout.showLayer(0);
        SmsCodeModel.sendSmsCode(mobileNumber, SmsCodeModel.SMS_CODE_LOGIN, imageCode)
                .compose(HGRxDataHelper.<MapBean>applySchedulers())
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        contentLayout.hideLayer(0);
                        imageCode = "";
                        // When showErrorToast returns true, the response is handled as an HTTP
                        // failure and none of the business codes below are examined.
                        if (!ContentLayoutHelper.showErrorToast("验证码发送失败，请稍后重试", mapBean.getHttpCode())) {
                            // On 1000 the countdown starts and focus moves to the code field,
                            // ready for the SMS.
                            if ("1000".equals(mapBean.getCode())) {
                                startTimeTask();
                                codeInput.requestFocus();
                            } else {
                                // Any other code re-enables the send button, so the user can
                                // retry.
                                sendCodeButton.setEnabled(true);
                                //显示图形输入界面
                                if ("3110".equals(mapBean.getCode())) {
                                    // Code 3110 carries the captcha image URL under data.imgurl.
                                    // Committing the dialog calls requestSmsCode again with the
                                    // answer.
                                    JSONObject jsonObject = mapBean.popJson();
                                    JSONObject dataObj = jsonObject.optJSONObject("data");
                                    String imgUrl = dataObj.optString("imgurl");
                                    showImageCodeDialog(imgUrl);
                                } else if (imageCodeDialog != null) {
                                    imageCodeDialog.dismiss();
                                }
                            }

                            // The server message is toasted for success and for failure alike.
                            ToastUtils.showToast(mapBean.getMsg());
                        }
                    }
                });
    }

    /**
     * Created once and then reused: later 3110 responses only swap the image through refreshCode.
     * The login button sets it to null, so the next captcha builds a new dialog.
     */
    private ImageCodeDialog imageCodeDialog;

    private void showImageCodeDialog(String url) {
        if (imageCodeDialog != null) {
            imageCodeDialog.refreshCode(url);
            imageCodeDialog.show();
        } else {
            // The callback is attached only when the dialog is created; a reused dialog keeps the
            // callback it already has.
            imageCodeDialog = new ImageCodeDialog(this, R.style.MyDialog, url);
            imageCodeDialog.show();
            imageCodeDialog.setCallback(new ImageCodeDialog.ImageCodeCallback() {
                @Override
                public void close() {
                    imageCodeDialog.dismiss();
                    // Closing the dialog drops any answer, so the next request goes without one.
                    imageCode = "";
                }

                @Override
                public void onCommit(String fromDialog) {
                    // The answer stays in imageCode only until requestSmsCode's response resets
                    // it.
                    imageCode = fromDialog;
                    //发送验证码
                    imageCodeDialog.dismiss();
                    requestSmsCode();
                }

                @Override
                public void clear() {
                }
            });
        }
    }

    /**
     * Logs in with the mirrored number and code. On 1000, the SellerInfo from the response goes to
     * handleLogin with source 1, which saves the session and, because the source isn't 2, opens
     * the main screen before this one finishes.
     */
    private void loginWithCode() {
        contentLayout.showLayer(0);
        SellerAuthModel.centerLogin(mobileNumber, validateCode)
                .compose(HGRxDataHelper.<MapBean>applySchedulers())
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        contentLayout.hideLayer(0);
                        if (!ContentLayoutHelper.showErrorToast("登录失败，请稍后重试", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                SellerInfo sellerInfo = (SellerInfo) mapBean.getOfType("sellerInfo");
                                LoginManager.getInstance().handleLogin(sellerInfo, 1);
                                //登录成功，通知等待登录的订阅者
                                LoginStateHolder.getInstance().notifyLoginSuccess();
                                //登录成功，关闭页面
                                MobileLoginActivity.this.finish();
                            }
                            // Toasted after a success too, so the server message appears as the
                            // screen closes.
                            ToastUtils.showToast(mapBean.getMsg());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_title_back:
                onBackPressed();
                break;
            //跳转用户注册
            case R.id.login_regist:
                Router.startActivity(RegistActivity.class.getName());
                break;
            //输入号码时候的删除按钮
            case R.id.login_mobile_clean:
                // Clearing the number also clears the code, and the two watchers then disable both
                // send and login.
                mobileInput.setText("");
                codeInput.setText("");
                mobileInput.requestFocus();
                mobileClearButton.setVisibility(View.GONE);
                break;
            //获取验证码
            case R.id.login_validate_tv:
                requestSmsCode();
                break;
            //输入验证码的清空按钮
            case R.id.login_validate_code_clean:
                codeInput.setText("");
                codeInput.requestFocus();
                codeClearButton.setVisibility(View.GONE);
                break;
            //登录提交
            case R.id.login_mobile_commit:
                loginWithCode();
                // Hiding the keyboard and resetting the dialog happen as soon as the request
                // starts, not when it returns.
                AppUtils.hideKeyboard(v);
                // Dropping the reference makes the next captcha create a new dialog with a new
                // callback.
                imageCodeDialog = null;
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A clear button shows only while its field has focus and content, and losing focus always
        // hides it. Typing into a field shows its button again through the watchers.
        switch (v.getId()) {
            case R.id.login_input_mobile:
                if (hasFocus) {
                    if (!TextUtils.isEmpty(mobileNumber)) {
                        mobileClearButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    mobileClearButton.setVisibility(View.GONE);
                }
                break;
            case R.id.login_validate_code:
                if (hasFocus) {
                    if (!TextUtils.isEmpty(validateCode)) {
                        codeClearButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    codeClearButton.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    //登录成功关闭页面
    @Subscriber
    public void updateLoginUI(SellerInfo sellerInfo) {
        // Runs for each SellerInfo posted on LoginEventBus, which LoginManager.handleLogin does
        // after any login. notifyLoginSuccess does nothing if the waiter has already been
        // released.
        LoginStateHolder.getInstance().notifyLoginSuccess();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // After destruction, no more bus events arrive here, and pending countdown ticks can't
        // reach the views.
        LoginEventBus.getInstance().unregister(this);
        cancelTimer();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private long lastBackPressTime;

    @Override
    public void onBackPressed() {
        // Double-press exit: a first press, or one more than 2000 ms after the last, only toasts
        // and records the time. A second press within 2000 ms finishes and calls AppManager.exit.
        // For example, presses at t=0 and t=1500 exit, while presses at t=0 and t=2500 only toast
        // twice.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.showShortToast("再按一次退出应用");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
            AppManager.exit();
        }
    }

    //-----------------------------------------------定时器倒计时----------------------------------------------
    private int TIME = 60;
    /**
     * TIME above holds the seconds left: the task decrements it on the Timer thread, and the
     * handler reads it on the main thread.
     */
    private TimerTask task;
    /**
     * One Timer serves the activity's whole life. stopTimeTask cancels it in onDestroy, and a
     * cancelled java.util.Timer accepts no new tasks.
     */
    private Timer timer = new Timer();

    /**
     * Built on the main thread during field initialization, so handleMessage runs there and can
     * touch views. Each tick rewrites the label and keeps sending disabled. With TIME reset to 60,
     * the label reads 59s, 58s and so on; when TIME reaches 0, the task is cancelled and the label
     * becomes 重新获取.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sendCodeButton.setText(TIME + "s后重新获取");
                    sendCodeButton.setEnabled(false);
                    if (TIME <= 0) {
                        TIME = 0;
                        task.cancel();
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText("重新获取");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void cancelTimer() {
        stopTimeTask();
    }

    private void startTimeTask() {
        try {
            // Any earlier task is cancelled and TIME is reset to 60, so only one countdown ticks
            // at a time.
            if (task != null)
                task.cancel();
            TIME = 60;
            task = new TimerTask() {
                public void run() {
                    --TIME;
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            // With delay 0 and a period of 1000 ms, the first tick runs at once, so the label
            // shows 59s right away.
            timer.schedule(task, 0, 1000);
            sendCodeButton.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopTimeTask() {
        if (timer != null) {
            if (task != null) {
                task.cancel();
            }
            timer.cancel();
        }
    }
}
