/*
 * A goods card for after-sales lists. The layout is inflated once at construction, and its child
 * views are kept in public fields. Getters for the two bottom buttons let callers attach their own
 * text and click handling. The text setters ignore null or empty input, so the card keeps its
 * earlier text for that field. The image and bottom-row visibility setters pass their input
 * straight through.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.R;
import net.dravoza.app.common.view.iconview.bean.IconBean;
import net.dravoza.app.order.view.GoodsTitleWithTagsView;

public class AfterSalesListGoodsView extends FrameLayout {

    public TextView priceView;
    public TextView labelView;
    public TextView numView;
    public ImageView goodsImg;
    public TextView leftBtn;
    public TextView rightBtn;
    public GoodsTitleWithTagsView goodsTitleView;

    private RelativeLayout bottomButtonLayout;

    public AfterSalesListGoodsView(Context context) {
        super(context);
        init();
    }

    public AfterSalesListGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public AfterSalesListGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Children are looked up on the inflated view itself, so these lookups do not depend on the
     * addView call that ends the method.
     */
    private void init(){
        View view = View.inflate(getContext(), R.layout.aftersales_order_goods, null);
        goodsTitleView = (GoodsTitleWithTagsView) view.findViewById(R.id.goods_title);
        priceView = (TextView) view.findViewById(R.id.goods_price);
        numView = (TextView) view.findViewById(R.id.goods_num);
        labelView = (TextView) view.findViewById(R.id.goods_lables);
        goodsImg = (ImageView) view.findViewById(R.id.goods_img);

        leftBtn = (TextView) view.findViewById(R.id.left_btn);
        rightBtn = (TextView) view.findViewById(R.id.right_btn);
        bottomButtonLayout = (RelativeLayout) view.findViewById(R.id.goods_bottom_buttonLayout);
        addView(view);
    }

    public void setTitleWithTags(IconBean iconBean ,String title){
        if(!TextUtils.isEmpty(title)){
            goodsTitleView.setTitleWithIcon(iconBean,title);
        }
    }

    public void setLable(String lable){
        if(!TextUtils.isEmpty(lable)){
            labelView.setText(lable);
        }
    }

    public void setPrice(String price){
        if(!TextUtils.isEmpty(price)){
            priceView.setText(price);
        }
    }

    public void setNum(String goods_num){
        if(!TextUtils.isEmpty(goods_num)){
            numView.setText(goods_num);
        }
    }

    /**
     * Unlike the text setters, this has no empty check; the URL, null or empty included, goes
     * straight to the shared image loader.
     */
    public void setImg(String img_url){
        ImageLoader.getInstance().load(getContext(),img_url,0,goodsImg);
    }

    public TextView getLeftBtn(){
        return leftBtn;
    }

    public TextView getRightBtn(){
        return rightBtn;
    }

    /**
     * Expects one of the View visibility constants such as VISIBLE or GONE, and applies it to the
     * whole row that holds both buttons.
     */
    public void setBottomViewVisible(int visible){
        bottomButtonLayout.setVisibility(visible);
    }
}
