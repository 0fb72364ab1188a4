/*
 * Lays out the order's items grouped by shop, in a vertical list. setData clears all children and,
 * for each shop group, appends an optional after-sale tip, an optional seller header, one
 * OrderDetailGoodsItemView per item and an optional buyer note. Because children are rebuilt on
 * each call, nothing from an earlier order remains.
 */
package net.dravoza.app.order.view.detail;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.Space;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.order.presenter.OrderActionListener;

/**
 * 商品列表
 *
 */
public class OrderDetailGoodsView extends LinearLayout{
	public OrderDetailGoodsView(Context context) {
		super(context);
		init();
	}
	
	public OrderDetailGoodsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OrderDetailGoodsView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public void setData(OrderDetailBean bean, OrderActionListener callback){
		removeAllViews();
		for(int i=0;i<bean.getShop_goods().size();i++){
			// A 10dp spacer goes above the first shop group only; an empty shop list leaves the
			// view with no children.
			if(0 == i){
				Space space = new Space(getContext());
                 space.setMinimumHeight(AppUtils.dipToPx(10));
				 addView(space);
			}
			// This check sits inside the shop loop, so a non-empty after-sale message adds one tip
			// block per shop group, rendered as HTML.
			if(!TextUtils.isEmpty(bean.getAftersale_msg())){
				View salseLayout = View.inflate(getContext(), R.layout.order_detail_sales_tips,null);
				addView(salseLayout);
				TextView saleTip = (TextView)salseLayout.findViewById(R.id.sale_tips);
                String sale = bean.getAftersale_msg();
                saleTip.setText(Html.fromHtml(sale));
			}
			OrderDetailBean.ShopGoodsBean shopGoodsBean = bean.getShop_goods().get(i);

			if(!TextUtils.isEmpty(shopGoodsBean.getSeller_name())) {
				View goodsTitleView = View.inflate(getContext(), R.layout.order_detail_goods_title, null);
				TextView shopTitle = (TextView) goodsTitleView.findViewById(R.id.shop_title);
				shopTitle.setText(shopGoodsBean.getSeller_name());
				addView(goodsTitleView);
			}
			for(int j=0;j<bean.getShop_goods().get(i).getGoods().size();j++){
				OrderDetailGoodsItemView itemView = new OrderDetailGoodsItemView(getContext());
				addView(itemView);
				// The context is cast to Activity for the image loader, so this view must be
				// created with an Activity context. The final 0 is View.VISIBLE for the item's
				// divider line.
				itemView.setData((Activity) getContext(), bean.getShop_goods().get(i).getGoods().get(j), callback, 0);
			}
			if(!TextUtils.isEmpty(bean.getShop_goods().get(i).getUser_note())){
				View userNoteLayout = View.inflate(getContext(),R.layout.order_detail_user_note,null);
				addView(userNoteLayout);
				TextView userNotes = (TextView)userNoteLayout.findViewById(R.id.user_notes);
				userNotes.setText(bean.getShop_goods().get(i).getUser_note());
			}
		}
	}
}
