/*
 * A two-step screen for setting or recovering the pay password. The user types a password on
 * MyKeyboard and submits it with the incoming paysign and a login token, which returns a new
 * paysign. The user then re-enters the password, and both entries go out with that new paysign.
 * The step field decides which password field the keyboard fills, which request submit sends and
 * the button text, while server tags decide whether to advance, restart or close. The login token
 * arrives asynchronously from MobileVerifyWaiter. Back never closes the screen directly; it asks
 * for confirmation first.
 */
package net.dravoza.app.pay.gui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.app.LoginEventBus;
import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.EventBusHolder;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.CustomDialog;

import io.reactivex.functions.Consumer;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.MobileVerifyWaiter;
import net.dravoza.app.pay.checkout.PayInfoTasks;
import net.dravoza.app.pay.view.MyKeyboard;

import org.simple.eventbus.EventBus;

/**
 * 设置、找回支付密码
 */
public class PayPasswordActivity extends RxActivity {

    private Context mContext;
    private View loadingView;

    private MyKeyboard keyboard;
    private TextView submitButton;

    /**
     * The first entry is kept after step 1, because the step-2 request sends both entries.
     */
    private String firstPassword;
    private String secondPassword;
    /**
     * paySign comes from the launch intent; newPaySign is filled from the step-1 response and
     * cleared whenever the screen returns to step 1.
     */
    private String paySign;
    private String newPaySign;
    /**
     * Stays null until MobileVerifyWaiter delivers a value, and requests read whatever it holds at
     * click time.
     */
    private String loginToken;

    /**
     * Read from the intent with default 1; in step 2 a value of 1 closes silently with refresh
     * events, any other value shows the server message first.
     */
    private int type;

    private TextView tipsView;

    private MyAsyncTask<Void, Void, MapBean> step1Task;
    private MyAsyncTask<Void, Void, MapBean> step2Task;
    private BaseCallback step1Callback;
    private BaseCallback step2Callback;

    /**
     * Only 1 and 2 are ever assigned: 1 fills firstPassword and sends fetchPayInfo, 2 fills
     * secondPassword and sends fetchPayInfoWithType.
     */
    private int step = 1; // 分为2步，输入密码-获取paysign-确认密码

    private String pageName = "page_setpass_payment";

    /**
     * Packs type, paysign and paytype as extras on an intent built by DravozaController; init
     * reads type and paysign back.
     */
    public static void launch(int type, String paysign, String paytype) {
        Intent intent = DravozaController.createIntent(PayPasswordActivity.class.getName());
        intent.putExtra("type", type);
        intent.putExtra("paysign", paysign);
        intent.putExtra("paytype", paytype);
        DravozaController.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hg_pay_password);
        mContext = this;
        setSwipeBackEnable(false);
        // Subscribed before the views exist; the consumer only touches loginToken or finishes, so
        // it needs no view.
        loadLoginToken();
        initView();
        init();
    }

    private void loadLoginToken() {
        MobileVerifyWaiter.getInstance().waitForVerify().subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleToken((String) o);
            }

            // TextUtils.isEmpty covers both null and "", so either result closes the screen
            // instead of letting a request go out without a token.
            public void handleToken(String s) throws Exception{
                if (!TextUtils.isEmpty(s)) {
                    loginToken = s;
                } else {
                    finish();
                }
            }
        });
    }

    private void initView() {
        loadingView = findViewById(R.id.loading);
        tipsView = (TextView) findViewById(R.id.jp_pay_password_tips);
        submitButton = (TextView) findViewById(R.id.jp_pay_password_submit);
        // Runs before keyboard is assigned, which is fine because it only uses submitButton and
        // step (1 here), leaving the button disabled with text "下一步".
        updateSubmitButton();
        keyboard = (MyKeyboard) findViewById(R.id.mykeyboard);
        keyboard.setInputOver(new MyKeyboard.OnInputOverListener() {
            @Override
            public void onInputOver(String pwd) {
                // A completed entry enables submit for the current step; since every step change
                // disables the button again, submit needs a fresh full entry after each switch.
                if (1 == step) {
                    firstPassword = pwd;
                    submitButton.setEnabled(true);
                } else if (2 == step) {
                    secondPassword = pwd;
                    submitButton.setEnabled(true);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the stored entry for the active step, with loading true so the loading
                // view shows.
                if (step == 1) {
                    submitFirstStep(true, firstPassword);
                } else {
                    submitSecondStep(true, secondPassword);
                }
            }
        });
    }

    /**
     * Called on every step change: it disables submit, and on step 1 it also clears newPaySign so
     * a paysign from an earlier round is never sent again.
     */
    private void updateSubmitButton() {
        submitButton.setEnabled(false);
        if (step == 1) {
            submitButton.setText("下一步");
            newPaySign = "";
        } else {
            submitButton.setText("确定");
        }
    }

    private void init() {
        type = getIntent().getIntExtra("type", 1);
        // A missing paysign extra becomes "", so the request never receives null for it.
        paySign = getIntent().getStringExtra("paysign") == null ? "" : getIntent().getStringExtra("paysign");
        tipsView.setText(R.string.setting_pay_password_step1);
        getTitleBar().setTitleText(R.string.setting_pay_password);
        // Set again after initView, so the screen always starts at step 1 with the step-1 tip and
        // title.
        step = 1;
    }

    //step1
    private void submitFirstStep(boolean loading, String firstPassword) {
        // A new request starts only when none exists or the previous one is FINISHED; a click
        // while one is running is dropped, without showing the loading view.
        if (step1Task == null || MyAsyncTask.Status.FINISHED.equals(step1Task.getStatus())) {
            if (loading)
                loadingView.setVisibility(View.VISIBLE);
            step1Callback = new BaseCallback() {
                @Override
                public void handleResponse(String tag, MapBean mapBean) {
                    // Every reply hides the loading view and clears the keyboard, whatever the
                    // outcome, so the next entry starts empty.
                    loadingView.setVisibility(View.GONE);
                    keyboard.clearInput();
                    if (handle()) {
                        ToastUtils.showToastResource(R.string.network_error2);
                    } else if ("1000".equals(tag)) {
                        newPaySign = mapBean.getString("paysign");
                        tipsView.setText(R.string.setting_pay_password_step2);
                        step = 2;
                        updateSubmitButton();
                    } else if ("3010".equals(tag)) {
                        showMsg();
                        PayPasswordActivity.this.finish();
                    } else {
                        showMsg();
                    }
                }
            };
            // The method parameter firstPassword shadows the field here, so the value passed by
            // the click handler is sent.
            step1Task = PayInfoTasks.fetchPayInfo(firstPassword, paySign, loginToken, step1Callback);
        }
    }


    /**
     * Here firstPassword is the field saved in step 1, and secondPassword is the parameter from
     * the click handler.
     */
    private void submitSecondStep(boolean loading, String secondPassword) {
        if (step2Task == null || MyAsyncTask.Status.FINISHED.equals(step2Task.getStatus())) {
            if (loading)
                loadingView.setVisibility(View.VISIBLE);
            step2Callback = new BaseCallback() {
                @Override
                public void handleResponse(String tag, MapBean mapBean) {
                    loadingView.setVisibility(View.GONE);
                    keyboard.clearInput();
                    if (handle()) {
                        ToastUtils.showToastResource(R.string.network_error2);
                    } else if ("1000".equals(tag)) {
                        // With type 1, it posts "onRefeshPay" (handled by PaymentResultActivity)
                        // and "jpmoneybag", then closes without a message; other types show the
                        // message and close. Both paths then post "user_change" and "finish".
                        if (1 == PayPasswordActivity.this.type) {
                            EventBus.getDefault().post("", "onRefeshPay");
                            EventBusHolder.getInstance().getEventBus().post(String.class, "jpmoneybag");
                            PayPasswordActivity.this.finish();
                        } else {
                            showMsg();
                            PayPasswordActivity.this.finish();
                        }
                        LoginEventBus.getInstance().post("user_change", "user_change");
                        EventBus.getDefault().post("", "finish");
                    } else if ("2004".equals(tag)) {
                        showMsg();
                        tipsView.setText(R.string.setting_pay_password_step3);
                        step = 1;
                        updateSubmitButton();
                    } else if ("3010".equals(tag)) {
                        showMsg();
                        PayPasswordActivity.this.finish();
                    } else {
                        showMsg();
                    }
                }
            };
            step2Task = PayInfoTasks.fetchPayInfoWithType(firstPassword, secondPassword, newPaySign, loginToken, step2Callback);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The keyboard is reopened each time the window regains focus, for example after the
            // exit dialog is dismissed.
            keyboard.showKeyboard();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through a confirmation dialog rather than closing at once.
        showExitDialog();
    }

    private void showExitDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // The positive button (pay_password_dialog_cancle) only dismisses the dialog, and the
        // negative one (pay_password_dialog_sure) closes the screen; tapping outside also
        // dismisses it.
        builder.setTitleVisible(false).setMessageRes(R.string.pay_password_dialog_message)
                .setPositiveButton(R.string.pay_password_dialog_cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.pay_password_dialog_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    @Override
    protected void onPageStart() {
        super.onPageStart();
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // starttime and endtime are inherited from the base activity and passed unchanged to the
        // page tracker.
        ActionStatistics.trackPage(starttime, endtime);
    }
}
