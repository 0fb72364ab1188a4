/*
 * Shows the pay-success screen: bindData fills title and description, tells the presenter the
 * success state, broadcasts an order refresh and a notification for this order, and labels up to
 * two bottom buttons from the result. Button taps pass the matching BottomBtnBean back to the
 * presenter, and showNewCustomerDialog can then pop a non-cancelable coupon dialog built from the
 * same result. Both depend on bindData having stored a non-null result first.
 */
package net.dravoza.app.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.notification.NotificationCenter;
import com.base.app.utils.EventBusHolder;
import com.base.app.utils.TrackingData;
import com.base.ib.view.MyScrollView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.util.HGNotificationIntent;
import net.dravoza.app.pay.bean.NewCustomerBean;
import net.dravoza.app.pay.bean.PayResultBean;
import net.dravoza.app.pay.bean.PayResultBean.BottomBtnBean;
import net.dravoza.app.pay.checkout.PayResultPresenter;

/** 支付结果 支付成功layout */
public class PayResultSuccessView extends FrameLayout implements View.OnClickListener{

	private PayResultPresenter payResultCallback;

	private PayResultBean payResult;

	private LinearLayout contentLayout;
	private MyScrollView scrollView;
	private TextView titleView; //支付标题
	private TextView descView; //支付描述
	private TextView myOrderButton; //我的订单按钮
	private TextView goHomeButton; //前往首页按钮
	private List<BottomBtnBean> bottomBtnList;
	private String btn_txt;


	public PayResultSuccessView(Context context) {
		super(context);
		init();
	}

	public PayResultSuccessView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PayResultSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private void init() {
		addView(inflate(getContext(), R.layout.pay_result_success, null));
		contentLayout = (LinearLayout) findViewById(R.id.pay_result_sucess_ll_layout);
		scrollView = (MyScrollView) findViewById(R.id.mScrollView);
		titleView = (TextView) findViewById(R.id.pay_result_sucess_title);
		descView = (TextView) findViewById(R.id.pay_result_sucess_desc);
		myOrderButton = (TextView) findViewById(R.id.pay_result_tv_myorder);
		goHomeButton = (TextView) findViewById(R.id.pay_result_tv_gohome);
		myOrderButton.setOnClickListener(this);
		goHomeButton.setOnClickListener(this);

	}


	private void loadBottomButtons() {
		bottomBtnList = payResult.getBottom_btn();
	}

	/** 绑定数据 */
	public void bindData(PayResultBean payResultBean, PayResultPresenter presenter) {
		// A null bean leaves everything, including the presenter reference, unset.
		if (payResultBean != null) {
			payResult = payResultBean;
			payResultCallback = presenter;
			loadBottomButtons();

			//界面渲染
			if(!TextUtils.isEmpty(payResultBean.getTitle())){
				titleView.setText(payResultBean.getTitle());
			}
			// Unlike the title, which keeps the layout text when empty, an empty description hides
			// its view.
			if(!TextUtils.isEmpty(payResultBean.getDesc())){
				descView.setVisibility(VISIBLE);
				descView.setText(payResultBean.getDesc());
			}else{
				descView.setVisibility(GONE);
			}

			payResultCallback.updateViewState(0);
			// Posts a plain "refresh" string event and an order notification whose key is
			// "TYPE_ORDER" followed by the presenter's pay number.
			EventBusHolder.getInstance().getEventBus().post(String.class, "refresh");
			NotificationCenter.post(HGNotificationIntent.getOrderNotification(payResultCallback.getOrder_no()), "TYPE_ORDER"+payResultCallback.getPay_no());

			//统计
			payResultCallback.setPageKey("page_temai_paysuccess");
			TrackingData.getInstance().setChannel("page_temai_paysuccess");

			//button
			if(null != bottomBtnList && !bottomBtnList.isEmpty()){

				// Only the first two entries are used: two or more show both buttons, each
				// relabelled only when its entry has text.
				if(bottomBtnList.size() > 1){ //两个
					myOrderButton.setVisibility(View.VISIBLE);
					goHomeButton.setVisibility(View.VISIBLE);
					BottomBtnBean myOrderBean = bottomBtnList.get(0);
					if(null != myOrderBean && !TextUtils.isEmpty(myOrderBean.getBtn_txt())){
						myOrderButton.setText(myOrderBean.getBtn_txt());
					}
					BottomBtnBean goHomeBean = bottomBtnList.get(1);
					if(null != goHomeBean && !TextUtils.isEmpty(goHomeBean.getBtn_txt())){
						goHomeButton.setText(goHomeBean.getBtn_txt());
					}

				} else if(bottomBtnList.size() > 0 && bottomBtnList.size() <= 1){ //一个
					// Exactly one entry shows just the first button; its label is also kept in
					// btn_txt, which the two-button case leaves unset.
					myOrderButton.setVisibility(View.VISIBLE);
					BottomBtnBean myOrderBean = bottomBtnList.get(0);
					if(null != myOrderBean && !TextUtils.isEmpty(myOrderBean.getBtn_txt())){
						myOrderButton.setText(myOrderBean.getBtn_txt());
						btn_txt = myOrderBean.getBtn_txt();
					}
				}

			}
		}
	}

	/** click */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pay_result_tv_myorder: {// 我的订单
				// Taps map by position: the first button sends entry 0 and the second entry 1, so
				// the list order in the result decides each action.
				payResultCallback.onBottomButtonClicked(bottomBtnList.get(0));
			}
			break;

			case R.id.pay_result_tv_gohome: {// 快去逛逛
				payResultCallback.onBottomButtonClicked(bottomBtnList.get(1));
			}
			break;

			default:
				break;
		}
	}

	public void showNewCustomerDialog(Context context) {
		NewCustomerBean new_customer = payResult.getNew_customer();
		// The dialog is built only when a new-customer block with text exists and a context is
		// given; its btn and ext_btn are then read directly.
		if(null != new_customer && !TextUtils.isEmpty(new_customer.getText())
				&& context != null){
			View root = LayoutInflater.from(context).inflate(R.layout.new_vip_dialog, null);
			TextView mMoney = (TextView) root.findViewById(R.id.new_vip_dialog_money);
			TextView mDesc = (TextView) root.findViewById(R.id.new_vip_dialog_desc);
			TextView mTitle = (TextView) root.findViewById(R.id.new_vip_dialog_title);
			TextView mOk = (TextView) root.findViewById(R.id.new_vip_dialog_ok);
			TextView mCoupon = (TextView) root.findViewById(R.id.new_vip_dialog_coupon);
			mMoney.setText(new_customer.getMoney());
			mDesc.setText(new_customer.getText());
			mTitle.setText(new_customer.getTitle());
			mOk.setText(new_customer.getBtn().getText());
			mCoupon.setText(new_customer.getExt_btn().getText());
			final Dialog dialog = new Dialog(context, R.style.MyDialog);
			dialog.setContentView(root);
			// With cancel turned off, back presses do not close it; the OK button closes it only
			// when it has no jump URL, otherwise it starts the URL and stays open.
			dialog.setCancelable(false);
			//button
			mOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(TextUtils.isEmpty(new_customer.getBtn().getJump_url())){
						dialog.dismiss();
					}else{
						DravozaController.start(new_customer.getBtn().getJump_url());
					}
				}
			});
			//ext_button
			mCoupon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The coupon button does nothing when its jump URL is empty and never
					// dismisses the dialog.
					if(!TextUtils.isEmpty(new_customer.getExt_btn().getJump_url())){
						DravozaController.start(new_customer.getExt_btn().getJump_url());
					}
				}
			});

			dialog.show();
		}
	}
}
