/*
 * Shows the order's delivery contact. init inflates the address layout once and caches its three
 * text views, and setData fills them from the bean's contact block. setData needs a bean whose
 * contact is non-null.
 */
package net.dravoza.app.order.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.order.presenter.OrderDetailPresenter;

/**
 * 收获地址视图
 *
 */
public class OrderDetailAddressView extends FrameLayout {

	private TextView nameView,mobileView;
	private TextView addressView;
	private OrderDetailPresenter callback;

	public OrderDetailAddressView(Context context) {
		super(context);	
		init();
	}
	
	public OrderDetailAddressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OrderDetailAddressView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){
		// The layout is inflated without a parent and then added, so the FrameLayout gives it
		// default layout params instead of its root's own layout attributes.
		addView(View.inflate(getContext(), R.layout.order_detail_address, null));
		nameView  = (TextView) findViewById(R.id.name);
		mobileView = (TextView) findViewById(R.id.mobile);
		addressView = (TextView) findViewById(R.id.address);
	}
	
	/**
	 * 设置数据
	 */
	public void setData(OrderDetailBean bean, OrderDetailPresenter callback ){
		this.callback = callback;
		nameView.setText(bean.getContact().getUser());
		mobileView.setText(AppUtils.maskPhoneNumber(bean.getContact().getMobile()));
		// The region text and the street address are joined with no separator between them.
		addressView.setText(bean.getContact().getPca()+bean.getContact().getAddress());
	}
}
