/*
 * Runs the merchant cash-out screen. loadInfo fetches the withdrawable balance and two display
 * flags, and showInfo binds them to the amount text, the input field, the submit button and the
 * title-bar link. A button click runs verifyAndWithdraw, which asks the server to check the
 * amount, then collects a password through RxEmitterHelper and calls withdraw. The submitEnabled
 * flag is set from the server's show_next value and is shared between showInfo and the text
 * watcher that toggles the button. A successful withdrawal opens WithdrawalsSuccessActivity and
 * posts a refresh event, and every submit response finishes this screen.
 */
package net.dravoza.business.cash.gui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.ib.gui.TitleBar;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.app.utils.ToastUtils;
import com.base.app.utils.AppUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;

import io.reactivex.functions.Consumer;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.vip.presenter.EventBusHolder;
import net.dravoza.app.webview.gui.WebViewActivity;
import net.dravoza.business.R;
import net.dravoza.business.cash.api.WithdrawalApi;
import net.dravoza.business.cash.presenter.RxEmitterHelper;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 商家提现
 */
public class WithdrawalsActivity extends RxActivity implements TitleBar.TitleBarClickListener {
    /**
     * Holds the loading, content and error layers for the whole screen, and also the global
     * loading overlay shown during the verify and submit requests.
     */
    private ContentLayout contentLayout;
    /**
     * Assigned only in showInfo, so it is set once the first load with code "1000" has been bound;
     * onClick and onDestroy read it.
     */
    private EditText submitInput;
    /**
     * True only when the server's show_next was 1; the text watcher enables the button only when
     * this is true and the field holds non-blank text.
     */
    private boolean submitEnabled;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawals_activity);
        getTitleBar().setTitleText(R.string.my_profit);
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        // A retry from the content layout reruns the same fetch as the first load in onCreate.
        contentLayout.setOnReloadListener(new ContentLayout.ContentLayoutListener() {
            @Override
            public void onReload() {
                loadInfo();
            }
        });
        loadInfo();
    }

    /**
     * money is the server's string: it is shown as is, placed in the hint, and parsed only to
     * decide whether the input field is visible.
     */
    private void showInfo(String money, int historyState, int nextState, String tips) {

        TextView amountView = (TextView) findViewById(R.id.withdrawals_money);
        amountView.setText(money);
        final TextView submitBtn = (TextView) findViewById(R.id.withdrawals_submit_btn);
        submitEnabled = (nextState == 1);
        // The button starts disabled on every bind, and only typing can enable it; with nextState
        // 0 it stays disabled whatever is typed.
        submitBtn.setEnabled(false);
        submitBtn.setOnClickListener(this);
        TextView tipsView = (TextView) findViewById(R.id.withdrawals_submit_tips);
        tipsView.setText(tips);
        // The detail link in the title bar is visible only when show_history is 1.
        boolean in = historyState == 1;
        getTitleBar().setRightText("明细");
        getTitleBar().setRightVisible(in);
        submitInput = (EditText) findViewById(R.id.withdrawals_submit_input);
        // A zero balance hides the input, e.g. "0.00" parses to 0 and hides it; a non-numeric
        // string throws NumberFormatException, which is swallowed and leaves the field's
        // visibility unchanged.
        try {
            float f = Float.valueOf(money);
            if (f==0){
                submitInput.setVisibility(View.GONE);
            }else {
                submitInput.setVisibility(View.VISIBLE);
            }
        } catch (NumberFormatException ex) {
        }
        submitInput.setHint("提现金额，最多可提现" + money + "元");
        submitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input counts as empty and keeps the button off; any other text
                // also enlarges the font from 16 to 24.
                String str = s.toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    submitBtn.setEnabled(submitEnabled);
                    submitInput.setTextSize(24);
                } else {
                    submitBtn.setEnabled(false);
                    submitInput.setTextSize(16);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Returning an empty string from the filter drops the inserted text, and returning null
        // keeps it.
        submitInput.setFilters(new InputFilter[]{new InputFilter() {
// CharSequence 输入的字符
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Inserted text equal to "." or "0" is dropped while the field is empty, so the
                // amount cannot begin with either.
                if ((source.equals(".")||source.equals("0")) && dest.toString().length() == 0){
                    return "";
                }
                if (dest.toString().contains(".")){ //是否有小数点
                    int index = dest.toString().indexOf(".");
                    // substring(index) includes the point itself, so a length of 3 means two
                    // decimals are already present. For example, ".34" from "12.34" blocks further
                    // input after the point.
                    int mlength = dest.toString().substring(index).length();
                    // The dstart > index check limits the block to insertions after the point,
                    // e.g. with "1.23" a digit can still be inserted at the start, since dstart 0
                    // is not greater than index 1.
                    if(mlength == 3 && dstart > index){ //控制输入两位小数
                        return "";
                    }
                }
                return null;
            }
        }});
    }

    /**
     * 加载跟当前用户提现相关数据
     */
    private void loadInfo() {
        // Layer 0 is shown while the request runs, and layer 1 as soon as any response arrives.
        contentLayout.setViewLayer(0);
        WithdrawalApi.getMyWithdrawals().compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        contentLayout.setViewLayer(1);
                        // When setContentLayer returns true for the HTTP code, the body is not
                        // parsed and layer 3 is shown instead.
                        if (!ContentLayoutHelper.setContentLayer(contentLayout, mapBean.getHttpCode())) {
                            // Only business code "1000" reads the data object; any other code
                            // passes the whole response to the error view.
                            if ("1000".equals(mapBean.getCode())) {
                                // The opt getters give defaults for missing keys, so a missing
                                // show_history or show_next reads as 0, which hides the detail
                                // link and keeps the button disabled.
                                JSONObject jsonResponse = mapBean.popJson().optJSONObject("data");
                                String money = jsonResponse.optString("cash_money");
                                int historyState = jsonResponse.optInt("show_history");
                                int nextState = jsonResponse.optInt("show_next");
                                String tips = jsonResponse.optString("tips");
                                showInfo(money, historyState, nextState, tips);
                            } else {
                                ContentLayoutHelper.showErrorView(contentLayout, mapBean);
                            }
                        } else {
                            contentLayout.setViewLayer(3);
                        }
                    }
                });

    }

    /**
     * Runs the first of two server calls. Code "1000" opens the password step, "6706" shows the
     * non-VIP dialog, and any other code shows the server message in a dialog.
     */
    private void verifyAndWithdraw(final String money) {
        contentLayout.showGlobalLoading(0);
        WithdrawalApi.chekWithdrawals(money).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                // The overlay is hidden before any toast, dialog or password prompt, including
                // when showErrorToast ends handling for the HTTP code.
                contentLayout.hideGlobalLoading(0);
                if (!ContentLayoutHelper.showErrorToast("检测失败，请稍后重试", mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {
                        // RxEmitterHelper delivers the password as an Object, which is cast to
                        // String; a blank value stops the flow without any submit request.
                        RxEmitterHelper.getInstance().createObservable(WithdrawalsActivity.this)
                                .subscribe(new Consumer() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        submitAfterVerify((String) o);
                                    }

                                    public void submitAfterVerify(String password) throws Exception {
                                        if (!TextUtils.isEmpty(password)) {
                                            withdraw(password, money);
                                        }
                                    }
                                });
                    } else if ("6706".equals(mapBean.getCode())) {
                        showNonVipDialog();
                    } else {
                        showErrorDialog(mapBean.getMsg());
                    }
                }
            }
        });

    }

    /**
     * Sends the password and amount. Code "1000" opens the success screen with cashout_no from the
     * response and posts "refresh_shopper_vip_tab" on the shared event bus.
     */
    private void withdraw(String password, String money) {
        contentLayout.showGlobalLoading(0);
        WithdrawalApi.submitWithdrawals(password, money).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                contentLayout.hideGlobalLoading(0);
                if (!ContentLayoutHelper.showErrorToast("提现失败，请稍后重试", mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {
                        String cashout_no = (String) mapBean.getOfType("cashout_no");
                        WithdrawalsSuccessActivity.start(WithdrawalsActivity.this, cashout_no);
                        EventBusHolder.getInstance().getEventBus().post(String.class,
                                "refresh_shopper_vip_tab");
                    }
                    // The server message is toasted for success and failure codes alike, but not
                    // when showErrorToast has already handled the HTTP code.
                    ToastUtils.showToast(mapBean.getMsg());
                }
                // finish() runs after every response, HTTP failures included, so a failed attempt
                // returns to the previous screen rather than allowing a retry here.
                finish();
            }
        });
    }

    /**
     * Shows the check step's server message in a title-less dialog whose single button only
     * dismisses it.
     */
    private void showErrorDialog(String error) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitleVisible(false);
        builder.setMessage(error)
                .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 显示非正式用户提示对话框。
     */
    private void showNonVipDialog() {
        // The title greets the stored user name. The positive button opens the VIP purchase URL
        // from the start-up config in a WebView only if the URL is non-empty, and dismisses the
        // dialog in both cases.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitleVisible(true);
        builder.setCancelable(true);
        builder.setTitle("Hi，" + UserStorage.getInstance(this).getUserName());
        builder.setMessage("非正式VIP无法提现，建议您升级为悦享正式VIP开启提现功能")
                .setPositiveButton("正式开通Vip", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = StartManager.getInstance().getInitBean().getConfig().getBuy_vip_url();
                        if (!TextUtils.isEmpty(url)) {
                            WebViewActivity.start(WithdrawalsActivity.this, url);
                        }

                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Only the submit button is handled. The keyboard is hidden first, and a blank trimmed amount
     * shows a toast instead of calling the server.
     */
    @Override
    public void onClick(View v) {
        if (R.id.withdrawals_submit_btn == v.getId()) {
            AppUtils.hideKeyboard(v);
            String money = submitInput.getText().toString().trim();
            if (!TextUtils.isEmpty(money)) {
                verifyAndWithdraw(money);

            } else {
                ToastUtils.showToast("请输入提现金额");
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any keyboard still attached to the amount field when the screen is destroyed.
        AppUtils.hideKeyboard(submitInput);
    }

    @Override
    public void onTitleBarItemClick(int idId) {
        // The right title text opens the detail list; it is visible only when show_history was 1.
        if (idId == R.id.jp_title_right_text) {
            DravozaController.startActivity(WithdrawalsListActivity.class.getName());
        }

    }
}
