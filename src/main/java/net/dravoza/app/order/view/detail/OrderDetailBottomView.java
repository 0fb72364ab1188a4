/*
 * Builds the order-level action bar. setData rebuilds up to three inline operation buttons from
 * the bean's operate list, hands any further operations to a "more" popup, and shows a pay button
 * when the order is unpaid and has pay methods. Taps on the inline buttons, the more button and
 * the pay button land in onClick, which routes by id or by the operation's btn key to the listener
 * stored in setData. For that reason setData must run before any tap.
 */
package net.dravoza.app.order.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.order.presenter.OrderActionListener;

/**
 * 订单底部View
 *
 */
public class OrderDetailBottomView extends FrameLayout implements View.OnClickListener{

	private LinearLayout buttonLayout;
	private TextView moreBtn,payBtn;
	private OrderDetailBean bean;
	private OrderActionListener callback;
	/**
	 * Whitelist of operation keys that may become inline buttons; setData skips any operate entry
	 * with another key.
	 */
	private ArrayList<String> buttonKeys;
	
	public OrderDetailBottomView(Context context) {
		super(context);
		init();
	}
	
	public OrderDetailBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OrderDetailBottomView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Text set here stays on payBtn unless setData later finds a left time of 0, which replaces it
	 * with the fixed pay label.
	 */
	public void setPayTime(String leftTime){
		payBtn.setText(leftTime);
	}

	private void init(){
		addView(View.inflate(getContext(), R.layout.order_detail_bottom_view, null));
		buttonLayout = (LinearLayout) findViewById(R.id.bottomButtonLayout);
		moreBtn = (TextView) findViewById(R.id.moreBtn);
		payBtn = (TextView) findViewById(R.id.goPay);
		moreBtn.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		
		buttonKeys = new ArrayList<String>();
		buttonKeys.add("h5Jump");
		buttonKeys.add("confirmDelivery");
		buttonKeys.add("reBuy");
		buttonKeys.add("showExpress");
		buttonKeys.add("remindDelivery");
		buttonKeys.add("order");
		buttonKeys.add("orderComment");
		buttonKeys.add("delOrder");		
		buttonKeys.add("cancelOrder");
		buttonKeys.add("editAddress");
	}
	
	public void setData(OrderDetailBean bean, OrderActionListener callback){
		this.bean = bean;
		this.callback = callback;
		// Clearing first keeps repeated setData calls from stacking buttons.
		buttonLayout.removeAllViews();
		
		
		// An empty list hides the bar, but the pay check further down can make it visible again.
		if(bean.getOperate().size() == 0){
			setVisibility(View.GONE);
		}else{
			setVisibility(View.VISIBLE);
			if(bean.getOperate().size() > 3){
				// Entries from index 3 onward ride on moreBtn's tag; with five entries, items 3
				// and 4 go to the popup.
				moreBtn.setTag(bean.getOperate().subList(3, bean.getOperate().size()));
				moreBtn.setVisibility(View.VISIBLE);
			}else{
				moreBtn.setVisibility(View.GONE);
			}
			
		}
		
		// Caps the inline buttons at three: a list of 5 gives max 3, and a list of 2 gives 2.
		int max = bean.getOperate().size() > 3 ? 3 : bean.getOperate().size();
		for(int i=0;i<max;i++){
			OrderDetailBean.OperateBean item = bean.getOperate().get(i);
			if(buttonKeys.contains(item.getBtn())){
				TextView button = new TextView(getContext());
				button.setText(item.getBtnTxt());
				button.setTag(item);
				button.setOnClickListener(this);
				button.setGravity(Gravity.CENTER);
				button.setSingleLine(true);
				styleButton(button, item);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(32));
				// This runs after styleButton, so its 12dp side padding replaces the 20px padding
				// set there.
				button.setPadding(AppUtils.dipToPx(12), 0, AppUtils.dipToPx(12), 0);
				// Every button except the one from list position 0 gets a 12dp left margin.
				if(i != 0){
					params.leftMargin = AppUtils.dipToPx(12);
				}
				buttonLayout.addView(button,params);
			}
		}
		// Unpaid status 0 with at least one pay way shows payBtn and forces the bar visible even
		// with no operations.
		if(bean.getInfo().getPay_status() == 0 && bean.getExtra().getPay_way_list().size() > 0){
			setVisibility(View.VISIBLE);
			payBtn.setVisibility(View.VISIBLE);
			if(0 == bean.getInfo().getLeftTime()){
				payBtn.setText("去付款");
			}
		}else
			payBtn.setVisibility(View.GONE);
	}
	
	private void styleButton(TextView button, OrderDetailBean.OperateBean item){
		String key = item.getBtn();
		// confirmDelivery and reBuy get the accent stroke and accent text colour; all other keys
		// get the neutral style.
		if(key.equals("confirmDelivery") || key.equals("reBuy")){
			button.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
			button.setTextColor(getContext().getResources().getColor(R.color.common_app_text_style));
		}else{
			button.setBackgroundResource(R.drawable.common_33stroke_transbg_btn);
			button.setTextColor(getContext().getResources().getColor(R.color.common_33color_text));
		}
		button.setTextSize(14);
		button.setPadding(20, 0, 20, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moreBtn:
			// The popup receives this view as its click listener.
			new OrderMoreBtnPopView(getContext()).show(moreBtn, (List<OrderDetailBean.OperateBean>) v.getTag(),this);
			break;
		case R.id.goPay:
			callback.onOrderShare(bean);
			break;
		default:
			// Inline buttons carry their OperateBean as tag. showExpress and h5Jump both go to
			// onOperateConfirm, and reBuy falls through every branch without a callback.
			OrderDetailBean.OperateBean item 
			= (OrderDetailBean.OperateBean) v.getTag();
			if( item != null){
				if(item.getBtn().equals("showExpress") )
					callback.onOperateConfirm(item);
				else if(item.getBtn().equals("remindDelivery") ) {
					callback.onOpenUrl(bean.getInfo().getOrder_no());
				}
				else if(item.getBtn().equals("confirmDelivery") ) {
					callback.handleOperate(bean.getInfo().getOrder_no(),item);
				}
				else if(item.getBtn().equals("orderComment") )
					callback.onOperateClick(item);
				else if(item.getBtn().equals("h5Jump") )
					callback.onOperateConfirm(item);
				else if(!item.getBtn().equals("reBuy") ){
					if("delOrder".equals(item.getBtn())){
						callback.onOrderRefresh(bean);
					}else if("cancelOrder".equals(item.getBtn())){
						callback.onOrderAction(bean);
					}else if ("editAddress".equals(item.getBtn())){
						callback.onRetry();//修改地址按钮
					}
				}
			}
			break;
		}
	}
}
