/*
 * Shows the payment-in-progress screen with an optional info line and a refresh button that
 * re-queries the result through the presenter.
 */
package net.dravoza.app.pay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.pay.checkout.PayResultPresenter;

/** 支付结果 支付中layout */
public class PayResultPayingView extends FrameLayout implements View.OnClickListener{
	private PayResultPresenter payResultCallback;
	private TextView infoView;
	
	public PayResultPayingView(Context context) {
		super(context);
		init();
	}

	public PayResultPayingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PayResultPayingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private void init() {
		addView(inflate(getContext(), R.layout.pay_result_paying, null));
		infoView = (TextView) findViewById(R.id.pay_result_paying_tvInfo);
		Button mRefreshBtn = (Button) findViewById(R.id.pay_result_paying_refresh);
		mRefreshBtn.setOnClickListener(this);
	}
	
	/** 绑定数据 */
	public void bindData(PayResultPresenter presenter,String info) {
		// An empty info keeps the text from the layout; the presenter must be bound before refresh
		// is tapped.
		payResultCallback = presenter;
		if(!TextUtils.isEmpty(info)){
			infoView.setText(info);
		}
	}

	/** click */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_result_paying_refresh: {// 支付结果-刷新
			// The result code is set to "SUCCESS" before requestPay is issued, so the new request
			// runs with that code already in place.
			payResultCallback.setPayResultCode("SUCCESS");
			payResultCallback.requestPay();
		}
		break;
		default:
			break;
		}
	}
}
