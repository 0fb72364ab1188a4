/*
 * A frame that shows one ordered product. setInitView picks one of two row layouts by type,
 * replaces any earlier child with it, and stores the inner views in public fields. Either
 * bindOrderGoods or bindGoodsBean then fills in price, quantity, spec text, image, a seven-day
 * refund badge and the title. setInitView must run before either bind method, because the view
 * fields stay null until then.
 */
package net.dravoza.business.order.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.common.view.iconview.IconTextView;
import net.dravoza.app.order.view.GoodsTitleWithTagsView;
import net.dravoza.business.R;
import net.dravoza.business.order.model.bean.OrderItemBean;
import net.dravoza.business.order.model.bean.StoreOrderDetailBean;

/**
 * 商品信息
 */
public class StoreOrderListGoodsItemView extends FrameLayout{
    /**
     * "4" selects the score row layout; any other value, including null, selects the goods row
     * layout.
     */
    private String type;
    private View view;
    public TextView priceView,numView,skuView;
    public GoodsTitleWithTagsView titleView;
    public ImageView goodsImage;
    public IconTextView refundFlagView;
    private  RelativeLayout contentLayout;

    public StoreOrderListGoodsItemView(Context context) {
        super(context);
    }

    public StoreOrderListGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreOrderListGoodsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calling this again inflates a fresh layout and points every field at its new views.
     */
    public void setInitView(String type) {
        this.type = type;
        init();
    }

    private void init(){
        if ("4".equals(type)) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.strore_order_list_score_item, null);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.strore_order_list_goods_item, null);
        }
        contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
        titleView = (GoodsTitleWithTagsView) view.findViewById(R.id.order_list_goods_title);
        priceView = (TextView) view.findViewById(R.id.goods_price);
        numView = (TextView) view.findViewById(R.id.goods_num);
        skuView = (TextView) view.findViewById(R.id.order_list_goods_sku);
        goodsImage = (ImageView) view.findViewById(R.id.order_list_goods_img);
        refundFlagView = (IconTextView) view.findViewById(R.id.sevenFlagTextView);
        // Clears any earlier layout first, so repeated calls leave exactly one child.
        removeAllViews();
        addView(view);
    }

    public void bindOrderGoods(Context context,OrderItemBean.OrderGoods orderGoods){
        priceView.setText(orderGoods.getCprice());
        // For example, a num of 2 shows as "×2".
        numView.setText("×"+orderGoods.getNum());
        skuView.setText(joinSpecs(orderGoods.getAv_zvalue(),orderGoods.getAv_fvalue()));
        ImageLoader.getInstance().displayImage(context,orderGoods.getImages(),0,goodsImage);
        // Only the value 1 shows the badge. The else branch hides it again when the same view is
        // bound a second time with other goods.
        if(orderGoods.getIsSupport7DayRefund() == 1){
            refundFlagView.setVisibility(VISIBLE);
            refundFlagView.setData("7天退货","#ffffff","","#D3BA97");
        }else {
            refundFlagView.setVisibility(GONE);
        }
        titleView.setTitleWithIcon(orderGoods.getIcon(), orderGoods.getTitle());
    }
    public void bindGoodsBean(Activity activity, StoreOrderDetailBean.GoodsBean goodsBean){
        // Only this binder sets a white background; bindOrderGoods leaves the layout's own
        // background.
        contentLayout.setBackgroundColor(getResources().getColor(R.color.white));
        priceView.setText(goodsBean.getCprice());
        numView.setText("×"+goodsBean.getNum());
        skuView.setText(joinSpecs(goodsBean.getAv_zvalue(),goodsBean.getAv_fvalue()));
        ImageLoader.getInstance().displayImage(activity,goodsBean.getImages(),0,goodsImage);
        if(goodsBean.getIsSupport7DayRefund() == 1){
            refundFlagView.setVisibility(VISIBLE);
            refundFlagView.setData("7天退货","#ffffff","","#D3BA97");
        }else {
            refundFlagView.setVisibility(GONE);
        }
        titleView.setTitleWithIcon(goodsBean.getIcon(), goodsBean.getTitle());
    }
    /**
     * Worked examples: "Red" and "XL" give "Red  XL"; only "Red" gives "Red  " with two trailing
     * spaces; only "XL" gives "XL"; two empty or null specs give "".
     */
    private String joinSpecs(String specFor1, String specFor2) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(specFor1)) {
            sb.append(specFor1);
            sb.append("  ");
        }
        if (!TextUtils.isEmpty(specFor2)) {
            sb.append(specFor2);
        }
        return sb.toString();
    }
}
