/*
 * Goods row inside an order list item. init inflates order_list_goods_item into this FrameLayout
 * and exposes its child views as public fields. bindGoods fills them from one OrderGoods: price,
 * quantity, the combined SKU text, the image, an optional 7-day-return badge, and the title with
 * its icon drawn through GoodsTitleWithTagsView.
 */
package net.dravoza.app.order.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.R;
import net.dravoza.app.common.view.iconview.IconTextView;
import net.dravoza.app.order.bean.OrderItemBean;

/**
 * @描述 订单列表中某个item中goods的布局
 */
public class OrderListGoodsItemView extends FrameLayout {

    public ImageView imageView;
    public TextView priceView;
    public TextView numView;
    public GoodsTitleWithTagsView titleView;
    public TextView skuView;
    public TextView serviceView;
    public IconTextView refundFlagView;

    public OrderListGoodsItemView(Context context) {
        super(context);
        init();
    }

    public OrderListGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderListGoodsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        View view = View.inflate(getContext(), R.layout.order_list_goods_item, null);
        addView(view);
        titleView = (GoodsTitleWithTagsView) findViewById(R.id.order_list_goods_title);
        priceView = (TextView) findViewById(R.id.goods_price);
        numView = (TextView) findViewById(R.id.goods_num);
        skuView = (TextView) findViewById(R.id.order_list_goods_sku);
        serviceView = (TextView) findViewById(R.id.customer_service);
        imageView = (ImageView) findViewById(R.id.order_list_goods_img);
        refundFlagView = (IconTextView) findViewById(R.id.sevenFlagTextView);
    }

    /**
     * activity is used only as the ImageLoader context. The badge is shown only when
     * getIsSupport7DayRefund() returns exactly 1 and is hidden for any other value, so a reused
     * view does not keep a stale badge.
     */
    public void bindGoods(final Activity activity, OrderItemBean.OrderGoods goods) {
        priceView.setText("¥" + goods.getCprice());
        numView.setText("×" + goods.getNum());
        skuView.setText(buildSku(goods.getAv_zvalue(), goods.getAv_fvalue()));
        ImageLoader.getInstance().displayImage(activity, goods.getImages(), 0, imageView);
        if (goods.getIsSupport7DayRefund() == 1) {
            refundFlagView.setVisibility(View.VISIBLE);
            refundFlagView.setData("7天退货", "#ffffff", "", "#D3BA97");
        } else {
            refundFlagView.setVisibility(View.GONE);
        }
        // setTitleWithIcon leaves the previous title in place when the new title is empty.
        titleView.setTitleWithIcon(goods.getIcon(), goods.getTitle());
    }

    /**
     * Joins the two values with two spaces and drops empty parts: ("Red","XL") gives "Red  XL",
     * ("","XL") gives "XL", and ("Red","") gives "Red  " with trailing spaces.
     */
    private String buildSku(String av_zvalue, String av_fvalue) {
        StringBuffer sku = new StringBuffer();
        if (!TextUtils.isEmpty(av_zvalue)) {
            sku.append(av_zvalue);
            sku.append("  ");
        }
        if (!TextUtils.isEmpty(av_fvalue)) {
            sku.append(av_fvalue);
        }
        return sku.toString();
    }


}
