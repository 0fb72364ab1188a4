package net.dravoza.app.ordercomfirm.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.ordercomfirm.adapter.ExpiredGoodsAdapter;
import net.dravoza.app.ordercomfirm.bean.OrderConfirmGoods;
import net.dravoza.app.shoppingcart.model.bean.ShoppingBagBean;

/**
 * Goods block of the order-confirm page: one row per goods item (image, title, "x" quantity),
 * drawn with the rows of the order-confirm goods dialogs. Each row reports its click to the item
 * listener.
 */
public class SellOrderGoodsListView extends LinearLayout {
    private View.OnClickListener itemOnClickListener;

    public SellOrderGoodsListView(Context context) {
        this(context, null);
    }

    public SellOrderGoodsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setItemOnClickListener(View.OnClickListener listener) {
        itemOnClickListener = listener;
    }

    /**
     * Replaces the rows; a null list leaves the block empty.
     */
    public void setData(List<OrderConfirmGoods> goodsList) {
        removeAllViews();
        if (goodsList == null) {
            return;
        }
        ExpiredGoodsAdapter adapter = new ExpiredGoodsAdapter((Activity) getContext(),
                new ArrayList<ShoppingBagBean.GoodsListBean>(goodsList));
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, this);
            row.setOnClickListener(itemOnClickListener);
            addView(row);
        }
    }
}
