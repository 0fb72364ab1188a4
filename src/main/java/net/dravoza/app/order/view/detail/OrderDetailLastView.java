/*
 * Shows the order's summary block: money breakdown rows, an optional rebate amount, the HTML total
 * line, creation time, pay method and order number, plus a copy button and a customer-service
 * link. setData stores the bean that onClick reads later, so setData must run before either
 * control is tapped.
 */
package net.dravoza.app.order.view.detail;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.order.presenter.OrderDetailPresenter;

/**
 * 订单信息视图
 *
 */
public class OrderDetailLastView extends FrameLayout implements View.OnClickListener{

	private TextView realPriceView,rebatePriceView,createTimeView,payTypeView,orderNoView;
	private TextView copyBtn;
	private View moneyLine;
	private LinearLayout rebateLayout,moneyLayout,contactLayout;
	private OrderDetailPresenter callback;
	private OrderDetailBean bean;
	
	public OrderDetailLastView(Context context) {
		super(context);
		init();
	}
	
	public OrderDetailLastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OrderDetailLastView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){
		addView(View.inflate(getContext(), R.layout.order_detail_laster_info, null));
		moneyLayout = (LinearLayout) findViewById(R.id.money_layout);
		realPriceView = (TextView) findViewById(R.id.order_detail_realprice);
		rebateLayout = (LinearLayout) findViewById(R.id.order_detail_rebate_labelLy);
		rebatePriceView = (TextView) findViewById(R.id.order_detail_rebate_price);
		moneyLine = findViewById(R.id.jpMoneyline);
		createTimeView = (TextView) findViewById(R.id.create_time);
		payTypeView = (TextView) findViewById(R.id.pay_type_name);
		orderNoView = (TextView) findViewById(R.id.order_no);
		copyBtn = (TextView) findViewById(R.id.copyButton);
		copyBtn.setOnClickListener(this);

		contactLayout = (LinearLayout) findViewById(R.id.contact_customer_service);
		contactLayout.setOnClickListener(this);
	}
	
	public void setData(OrderDetailBean bean, OrderDetailPresenter callback){
		this.callback = callback;
		this.bean = bean;
		List<OrderDetailBean.MoneyDetail> list = bean.getMoney().getDetail();
		// When the detail list counts as empty, moneyLayout is left as it was, including rows from
		// an earlier call. Otherwise it is cleared and rebuilt with one OrderDetailMoneyItemView
		// per entry.
		if(!AppUtils.isListEmpty(list)){
			moneyLayout.removeAllViews();
			for(OrderDetailBean.MoneyDetail item : list){
				OrderDetailMoneyItemView moneyItemView = new OrderDetailMoneyItemView(getContext());
				moneyItemView.setData(item);
				moneyLayout.addView(moneyItemView);
			}
		}
		// The rebate row appears only for a non-empty return amount and shows that amount as
		// given.
		if(!TextUtils.isEmpty(bean.getReturn_amount())){
			rebateLayout.setVisibility(View.VISIBLE);
			rebatePriceView.setText(bean.getReturn_amount());
		}else{
			rebateLayout.setVisibility(View.GONE);
		}
		realPriceView.setText(Html.fromHtml(bean.getMoney().getTotalTips()));
		// Each line is a fixed Chinese label followed by the raw value from the bean.
		createTimeView.setText("下单时间:  "+bean.getInfo().getCreate_time());
		payTypeView.setText("支付方式:  "+bean.getPay().getPay_type_name());
		orderNoView.setText("订单编号:  "+bean.getInfo().getOrder_no());
		// The contact link is visible only when a service URL exists, so its click branch runs
		// only with a non-empty URL.
		if (!TextUtils.isEmpty(bean.getContact_service_url())) {
			contactLayout.setVisibility(VISIBLE);
		} else {
			contactLayout.setVisibility(GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.copyButton){
			// Uses the text-only clipboard API from android.text, which takes a plain string.
			ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE); 		
			//将订单号复制到剪贴板  
			cmb.setText(bean.getInfo().getOrder_no());
			ToastUtils.showShortToast("复制成功");
		}else if (v.getId() == R.id.contact_customer_service) {
			DravozaController.start(bean.getContact_service_url());
		}
	}
}
