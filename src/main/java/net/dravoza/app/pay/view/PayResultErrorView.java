/*
 * Shows the payment-error layout with a message, a customer-service entry and an order action.
 * bindOrder must run before the order action is tapped, because that click calls cancelOrder on
 * the stored presenter with its order number. The customer-service entry opens a dialog offering a
 * call to the after-sale number from the startup config, an online service page in
 * WebViewActivity, or cancel. Each choice dismisses the dialog first, and the two service choices
 * also log an ActionStatistics event.
 */
package net.dravoza.app.pay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.DeviceUtil;
import com.base.ib.view.CustomDialog;

import net.dravoza.app.R;
import net.dravoza.app.pay.checkout.PayResultPresenter;
import net.dravoza.app.pay.support.PayMethodHelper;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.webview.gui.WebViewActivity;

/**
 * 支付异常view
 */
public class PayResultErrorView extends FrameLayout implements View.OnClickListener {

	private TextView orderTimeoutTips;
	private PayResultPresenter order;

	public PayResultErrorView(Context context) {
		super(context);
		init();
	}
	public PayResultErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public PayResultErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		View containView = View.inflate(getContext(),R.layout.pay_result_error, null);
		addView(containView);
		// findViewById on this view reaches the inflated layout because it was just added as a
		// child.
		orderTimeoutTips = (TextView) findViewById(R.id.pay_result_order_timeout_order_tips);
		
		TextView contact_customer_service = (TextView) findViewById(R.id.contact_customer_service);
		TextView contact_order = (TextView) findViewById(R.id.contact_order);
		
		contact_customer_service.setOnClickListener(this);
		contact_order.setOnClickListener(this);
		
	}

	public void bindOrder(PayResultPresenter order, String msg) {
		this.order = order;
		// An empty message keeps the layout's default tip text.
		if (!TextUtils.isEmpty(msg)) {
			orderTimeoutTips.setText(msg);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.contact_customer_service){
			showContactDialog(getContext());
		}else if (v.getId() == R.id.contact_order) {
			// Uses the presenter's own order number; order stays null until bindOrder is called.
			order.cancelOrder(order.getOrder_no(),2);
		}
	}

	public void showContactDialog(final Context ctx) {
		final CustomDialog.Builder builder = new CustomDialog.Builder(ctx);
		View view = LayoutInflater.from(ctx).inflate(
				R.layout.sell_contact_dailog, null);
		builder.setTitleVisible(false);
		builder.setContentView(view);
		builder.setCancelable(true);
		// The dialog is created and shown before the button listeners are attached, and each
		// listener captures it so its button can dismiss it.
		final CustomDialog dialog = builder.create();
		dialog.show();

		view.findViewById(R.id.tel_customer).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
						ActionStatistics.trackEvent(
								"click_claimdetails_popup-servicephone",
								"");
						String kefuTel = StartManager.getInstance()
								.getInitBean().getConfig().getAftersale_tel();
						// The number is read when the button is tapped, not when the dialog opens,
						// so it reflects the config at that moment.
						PayMethodHelper.getInstance().callPhone(ctx, kefuTel);
					}
				});
		view.findViewById(R.id.online_customer).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
						String serviceUrl = DeviceUtil.getInstance(ctx)
								.getServiceUrl();
						WebViewActivity.startFromContext(ctx, serviceUrl);
						ActionStatistics.trackEvent(
								"click_claimdetails_popup-serviceonline",
								"");
					}
				});
		view.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
	}
}
