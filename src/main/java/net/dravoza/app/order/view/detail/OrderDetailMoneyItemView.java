/*
 * Renders one fee line with a title, an amount, optional tag text and an optional expandable
 * description. Two setData overloads accept fee rows from the order-detail bean and from the
 * order-confirm MoneyBean. Both pass the extended description to setDesc, which shows an arrow
 * that toggles it with a rotation animation.
 */
package net.dravoza.app.order.view.detail;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.app.utils.AppUtils;
import com.nineoldandroids.animation.ObjectAnimator;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.ordercomfirm.bean.MoneyBean;

/**
 * 订单费用详细列表
 *
 */
public class OrderDetailMoneyItemView extends FrameLayout{

	private TextView titleView,priceView,descView, iconTxtView;
	private ImageView arrowView;
	
	public OrderDetailMoneyItemView(Context context) {
		super(context);
		init();
	}

	public OrderDetailMoneyItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OrderDetailMoneyItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		addView(View.inflate(getContext(), R.layout.order_detail_money_item, null));
		titleView = (TextView) findViewById(R.id.tab1);
		priceView = (TextView) findViewById(R.id.goods_total_price);
		iconTxtView = (TextView) findViewById(R.id.icon_txt);
		arrowView = (ImageView) findViewById(R.id.taxes_open_arrow);
		descView = (TextView) findViewById(R.id.desc_text);
		// The description starts hidden, so the first arrow tap expands it.
		descView.setVisibility(View.GONE);
	}
	
	public void setData(OrderDetailBean.MoneyDetail data){
		if(null != data) {
			titleView.setText(Html.fromHtml(data.getTitle()));
			priceView.setText(Html.fromHtml(data.getDesc()));

			if (TextUtils.isEmpty(data.getIcon_txt())) {
				iconTxtView.setVisibility(View.GONE);
			} else {
				iconTxtView.setVisibility(View.VISIBLE);
				iconTxtView.setText(Html.fromHtml(data.getIcon_txt()));
			}
			// The order-detail overload keeps the layout's text colours and adds only a 12dp
			// bottom padding.
			setPadding(0, 0, 0, AppUtils.dipToPx(12));
			setDesc(data.getDesc_extend());
		}
	}

	/**
	 * Unlike the order-detail overload, this one always hides the tag text, forces both texts to
	 * the black_des colour, and uses 14dp side padding with a 10dp bottom.
	 */
	public void setData(MoneyBean.Detail data){
		if(null != data){
			iconTxtView.setVisibility(GONE);
			titleView.setTextColor(getResources().getColor(R.color.black_des));
			titleView.setText(Html.fromHtml(data.getTitle()));
			priceView.setTextColor(getResources().getColor(R.color.black_des));
			priceView.setText(Html.fromHtml(data.getDesc()));
			setPadding(AppUtils.dipToPx(14),0,AppUtils.dipToPx(14),AppUtils.dipToPx(10));
			setDesc(data.getDesc_extend());
		}
	}

	private void setDesc(String desc) {
		// An empty description hides the arrow, so no toggle is offered.
		if (TextUtils.isEmpty(desc)) {
			arrowView.setVisibility(View.GONE);
		} else {
			arrowView.setVisibility(View.VISIBLE);
			descView.setText(desc);

			arrowView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// isShown is true only when descView and every ancestor are visible. Expanding
					// turns the arrow from 0 to 180 degrees over 300 ms, and collapsing turns it
					// back.
					if (descView.isShown()) {
						ObjectAnimator.ofFloat(arrowView, "rotation", -180, 0).setDuration(300).start();
						descView.setVisibility(View.GONE);
					} else {
						ObjectAnimator.ofFloat(arrowView, "rotation", 0, 180).setDuration(300).start();
						descView.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}
}
