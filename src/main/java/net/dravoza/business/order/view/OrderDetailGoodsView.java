/*
 * Lists the goods of an order grouped by shop. bindData clears the view and, for each shop,
 * appends an optional after-sale tip, an optional shop title, one goods row per item and an
 * optional buyer note, in that vertical order.
 */
package net.dravoza.business.order.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dravoza.business.R;
import net.dravoza.business.order.model.bean.StoreOrderDetailBean;
import net.dravoza.business.order.presenter.OrderDetailPresenter;

public class OrderDetailGoodsView extends LinearLayout{
    public OrderDetailGoodsView(Context context) {
        super(context);
        init();
    }

    public OrderDetailGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    public void bindData(StoreOrderDetailBean orderDetail, OrderDetailPresenter listener,String initFrom){
        removeAllViews();
        for(int i=0;i<orderDetail.getShop_goods().size();i++) {
            // The after-sale check sits inside the shop loop, so the tip block is added once per
            // shop, for example twice for an order with two shops.
            if (!TextUtils.isEmpty(orderDetail.getAftersale_msg())) {
                View topView = View.inflate(getContext(), R.layout.order_detail_sales_tips, null);
                addView(topView);
                TextView saleTips = (TextView) topView.findViewById(R.id.sale_tips);
                // The message is parsed as HTML, so markup in it is rendered.
                saleTips.setText(Html.fromHtml(orderDetail.getAftersale_msg()));
            }
            StoreOrderDetailBean.ShopGoodsBean shopGoods = orderDetail.getShop_goods().get(i);
            if (!TextUtils.isEmpty(shopGoods.getSeller_name())) {
                View titleView = View.inflate(getContext(), R.layout.order_detail_goods_title, null);
                TextView shopTitle = (TextView) titleView.findViewById(R.id.shop_title);
                shopTitle.setText(shopGoods.getSeller_name());
                addView(titleView);
            }

            int goodsCount = orderDetail.getShop_goods().get(i).getGoods().size();

            for (int i2 = 0; i2 < goodsCount; i2++) {
                // A new row is created for each item on every bind, since the old rows were
                // removed at the start.
                StoreOrderListGoodsItemView itemView = new StoreOrderListGoodsItemView(getContext());
                itemView.setInitView(initFrom);
                // The cast needs this view to have been created with an Activity context; any
                // other context throws ClassCastException here.
                itemView.bindGoodsBean((Activity)getContext(),orderDetail.getShop_goods().get(i).getGoods().get(i2));
                addView(itemView);
            }
            // Placed after the shop's goods rows, and only when that shop has a non-empty note.
            if (!TextUtils.isEmpty(orderDetail.getShop_goods().get(i).getUser_note())) {
                View noteView = View.inflate(getContext(), R.layout.order_detail_user_note, null);
                addView(noteView);
                TextView userNote = (TextView) noteView.findViewById(R.id.user_notes);
                userNote.setText(orderDetail.getShop_goods().get(i).getUser_note());
            }
        }
    }
}
