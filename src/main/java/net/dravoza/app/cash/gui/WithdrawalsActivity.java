/*
 * Lets the user withdraw part of their balance in three network steps. loadData fetches the
 * balance, tips and two flags and passes them to showWithdrawalInfo, which fills the page and sets
 * up the amount field and the submit button. A submit click sends the amount to submitAmount for a
 * pre-check; when the check passes, BankCardResultRelay supplies a cash id, and requestWithdraw
 * then submits the withdrawal, opens the success page and posts a refresh event. The server-given
 * canSubmit flag is shared between showWithdrawalInfo and the text watcher that enables the
 * button.
 */
package net.dravoza.app.cash.gui;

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
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;

import io.reactivex.functions.Consumer;

import net.dravoza.app.R;
import net.dravoza.app.cash.api.WithdrawalApi;
import net.dravoza.app.cash.presenter.BankCardResultRelay;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.vip.presenter.EventBusHolder;
import net.dravoza.app.webview.gui.WebViewActivity;

import org.json.JSONObject;

import rx.functions.Action1;

public class WithdrawalsActivity extends RxActivity implements TitleBar.TitleBarClickListener {
	private EditText amountInput;
	private ContentLayout contentLayout;
	/**
	 * Server permission to withdraw (show_next == 1); the button is enabled only while this is
	 * true and the input is non-blank.
	 */
	private boolean canSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.withdrawals_activity);
		getTitleBar().setTitleText(R.string.my_profit);
		contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
		// A reload request from the content layout repeats the whole initial fetch.
		contentLayout.setOnReloadListener(new ContentLayout.ContentLayoutListener() {
			@Override
			public void onReload() {
				loadData();
			}
		});
		loadData();
	}

	private void showWithdrawalInfo(String cash_money, int show_history, int show_next, String tips) {
		TextView moneyView = (TextView)findViewById(R.id.withdrawals_money);
		moneyView.setText(cash_money);

		final TextView commit = (TextView)findViewById(R.id.withdrawals_submit_btn);
		// The button starts disabled whatever the flag says; the text watcher below enables it
		// once an amount is typed.
		canSubmit = (show_next == 1);
		commit.setEnabled(false);
		// Clicks go to this activity's onClick, which checks the view id.
		commit.setOnClickListener(this);

		TextView tipsView = (TextView)findViewById(R.id.withdrawals_submit_tips);
		tipsView.setText(tips);

		// The right title item, which opens the history list through onTitleBarItemClick, is shown
		// only when show_history is 1.
		boolean display = (show_history == 1);
        getTitleBar().setRightText("明细");
		getTitleBar().setRightVisible(display);

		amountInput = (EditText)findViewById(R.id.withdrawals_submit_input);
		try{
			// A zero balance hides the input, for example "0.00" parses to 0 and hides it; a
			// non-numeric value throws and leaves the visibility as it was.
			float num = Float.valueOf(cash_money).floatValue();
			if (num == 0){
				amountInput.setVisibility(View.GONE);
			}else{
				amountInput.setVisibility(View.VISIBLE);
			}
		}catch (NumberFormatException e){

		}

		amountInput.setHint("提现金额，最多可提现" + cash_money + "元");
		amountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				// Whitespace-only input counts as empty: "  " trims to "", so the button is
				// disabled and the text shrinks back to size 16.
				String text = charSequence.toString().trim();
				if (!TextUtils.isEmpty(text)) {
					commit.setEnabled(canSubmit);
					amountInput.setTextSize(24);
				} else {
					commit.setEnabled(false);
					amountInput.setTextSize(16);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		// 不能以“.”或“0”开头，小数点后最多两位
		amountInput.setFilters(new InputFilter[]{new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Rejects a leading "." or "0" only while the field is empty; returning "" drops
				// the keystroke and returning null keeps it.
				if (source.equals(".") && dest.toString().length() == 0) {
					return "";
				}
				if (source.equals("0") && dest.toString().length() == 0) {
					return "";
				}
				// Only insertions after the dot are checked. For example, with "12.34" the part from
				// the dot is ".34" (length 3), so a further keystroke after the dot is rejected.
				if (dest.toString().contains(".")) {
					int index = dest.toString().indexOf(".");
					String substring = dest.toString().substring(index);
					if (substring.length() == 3 && dstart > index) {
						return "";
					}
				}
				return null;
			}
		}});

	}

	private void loadData() {
		// Layer 0 is shown while the request runs; the callback switches to layer 1 first.
		contentLayout.setViewLayer(0);
        WithdrawalApi.getWithdrawalList().compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, WithdrawalsActivity.this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                contentLayout.setViewLayer(1);
                // When setContentLayer returns true for the HTTP code, the body is skipped and
                // layer 3 is set; otherwise the business code decides between showing the data and
                // showing an error view.
                if (!ContentLayoutHelper.setContentLayer(contentLayout, mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {
                        // Missing numeric fields default to 0 through optInt, which keeps both the
                        // button and the history item off.
                        JSONObject data = mapBean.popJson().optJSONObject("data");
                        String cash_money = data.optString("cash_money");
                        int show_history = data.optInt("show_history");
                        int show_next = data.optInt("show_next");
                        String tips = data.optString("tips");
                        showWithdrawalInfo(cash_money, show_history, show_next, tips);
                    } else {
                        ContentLayoutHelper.showErrorView(contentLayout, mapBean);
                    }
                } else {
                    contentLayout.setViewLayer(3);
                }
            }
        });
	}

    private void submitAmount(final String amount) {
        // The loading overlay is hidden first thing in the callback, whatever the outcome.
        contentLayout.showLoading(0);
        WithdrawalApi.checkWithdrawal(amount).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, WithdrawalsActivity.this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                contentLayout.hideLoading(0);
                // When showErrorToast returns true, the HTTP error has already been reported and
                // nothing else runs.
                if (!ContentLayoutHelper.showErrorToast("检测失败，请稍后重试", mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {
                        // When the check passes, the relay opens the bank card step; only a
                        // non-empty cash id emitted by it leads to the real withdrawal request,
                        // which uses the same amount.
                        BankCardResultRelay.getInstance().openAddBankCard(WithdrawalsActivity.this).subscribe(new Consumer() {
                            @Override
                            public void accept(Object datas) throws Exception {
                                String cash_id = (String) datas;
                                if (!TextUtils.isEmpty(cash_id)) {
                                    requestWithdraw(cash_id, amount);
                                }
                            }
                        });
                    } else if ("6706".equals(mapBean.getCode())) {
                        showVipDialog();
                    } else {
                        showErrorDialog(mapBean.getMsg());
                    }
                }
            }
        });
    }

    private void requestWithdraw(String cashId, String amount) {
        contentLayout.showLoading(0);
        WithdrawalApi.submitWithdrawal(cashId, amount).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, WithdrawalsActivity.this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                contentLayout.hideLoading(0);
                if (!ContentLayoutHelper.showErrorToast("提现失败，请稍后重试", mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {
                        // On success the withdrawal number from the response opens the success
                        // page, and the posted string event asks other screens to refresh.
                        String cashout_no = (String) mapBean.getOfType("cashout_no");
                        WithdrawalsSuccessActivity.start(WithdrawalsActivity.this, cashout_no);
                        EventBusHolder.getInstance().getEventBus().post(String.class, "refresh_shopper_vip_tab");
                    }
                    // The server message is toasted after both success and failure.
                    ToastUtils.showToast(mapBean.getMsg());
                }
                // The page closes after any response, including one whose HTTP error was already
                // toasted.
                finish();
            }
        });
    }

    private void showErrorDialog(String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitleVisible(false);
        builder.setMessage(msg).
                setPositiveButton(R.string.i_know, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        CustomDialog builderDlg = builder.create();
        builderDlg.show();
    }

    private void showVipDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitleVisible(true);
        builder.setCancelable(true);
        builder.setTitle("Hi，" + UserStorage.getInstance(this).getUserName());
        builder.setMessage("非正式VIP无法提现，建议您升级为乐购正式VIP开启提现功能").
                setPositiveButton("正式开通Vip", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The purchase link comes from the start-up configuration; when it is
                        // empty the button only closes the dialog.
                        String buy_vip_url = StartManager.getInstance().getInitBean().getConfig().getBuy_vip_url();
                        if (!TextUtils.isEmpty(buy_vip_url)){
                            WebViewActivity.start(WithdrawalsActivity.this,buy_vip_url);
                        }
                        dialogInterface.dismiss();
                    }
                });
        CustomDialog builderDlg = builder.create();
        builderDlg.show();
    }

    @Override
	public void onClick(View v) {
		// Only the submit button is handled here; a blank amount shows a prompt instead of sending
		// a request.
		if (R.id.withdrawals_submit_btn == v.getId()) {
			AppUtils.hideKeyboard(v);
			String withdrawalsAmount = amountInput.getText().toString().trim();
			if (!TextUtils.isEmpty(withdrawalsAmount)) {
                submitAmount(withdrawalsAmount);
			} else {
				ToastUtils.showToast("请输入提现金额");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppUtils.hideKeyboard(amountInput);
	}

	@Override
	public void onTitleBarItemClick(int itemId) {
		// The right title text opens the withdrawal history list; it is visible only when the
		// server allowed it.
		if (itemId == R.id.jp_title_right_text) {
			DravozaController.startActivity(WithdrawalsListActivity.class.getName());
		}
	}
}
