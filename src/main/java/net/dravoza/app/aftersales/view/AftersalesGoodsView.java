/*
 * Lets the user pick how many items go into a refund application. bind rebuilds the row from the
 * presenter's apply bean. It shows the image, title, price, attribute labels, quantity tips and a
 * seven-day refund flag, and sets up minus and plus buttons. The chosen count is held in the
 * presenter, not here. Each button reads it, changes it by one within 1 to the goods quantity,
 * writes it back, and reloads the apply data when the bean's refresh flag asks for it.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.presenter.AftersalesApplyPresenter;
import net.dravoza.app.aftersales.bean.AftersalesApplyBean;

/**
 * 申请退款时的商品信息
 */
public class AftersalesGoodsView extends LinearLayout implements View.OnClickListener {
    private ImageView goodsImg;
    private TextView titleView;
    private TextView priceView;
    private TextView numView;
    private TextView labelsView;
    private TextView sevenDayFlagView;
    private ImageView skuUpView;
    private TextView skuCountView;
    private ImageView skuDownView;

    /**
     * Presenter that owns the chosen count. It is set in bind, and the buttons have no listeners
     * before then.
     */
    private AftersalesApplyPresenter controller;
    private View mView;

    public AftersalesGoodsView(Context context) {
        super(context);
    }

    public AftersalesGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AftersalesGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates fresh child views on each call, so the enabled states start from the layout's
     * defaults on every bind.
     */
    private void initViews() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_apply_goods, null);
        goodsImg = (ImageView) mView.findViewById(R.id.goods_img);
        titleView = (TextView) mView.findViewById(R.id.goods_title);
        priceView = (TextView) mView.findViewById(R.id.goods_price);
        sevenDayFlagView = (TextView) mView.findViewById(R.id.sevenFlagTextView);
        labelsView = (TextView) mView.findViewById(R.id.goods_lables);
        numView = (TextView) mView.findViewById(R.id.goods_num);

        skuUpView = (ImageView) mView.findViewById(R.id.goods_sku_up);
        skuCountView = (TextView) mView.findViewById(R.id.goods_sku_count);
        skuDownView = (ImageView) mView.findViewById(R.id.goods_sku_down);
    }

    public void bind(AftersalesApplyPresenter controller) {
        removeAllViews();
        initViews();
        this.controller = controller;
        AftersalesApplyBean applyBean = controller.applyBean;
        // A count of zero or less means nothing is chosen yet, so the count starts at the full
        // goods quantity and is written back. For example, goods quantity 3 with presenter count 0
        // gives 3, with plus disabled and minus enabled.
        int num = controller.getGoodsNum();
        if (num <= 0) {
            num = applyBean.getGoodsListBean().getNum();
            controller.setGoodsNum(num);
        }
        ImageLoader.getInstance().load(getContext(), applyBean.getGoodsListBean().getImages(), 10, goodsImg);
        titleView.setText(applyBean.getGoodsListBean().getTitle());
        priceView.setText("¥" + applyBean.getGoodsListBean().getCprice());
        labelsView.setText(joinAvValues(applyBean.getGoodsListBean().getAv_zvalue(), applyBean.getGoodsListBean().getAv_fvalue()));

        if (!TextUtils.isEmpty(applyBean.getGoodsListBean().getApplyNumTips())) {
            numView.setText(applyBean.getGoodsListBean().getApplyNumTips());
        }
        if (applyBean.getGoodsListBean().getIsSupport7DayRefund() == 1) {
            sevenDayFlagView.setVisibility(View.VISIBLE);
        } else {
            sevenDayFlagView.setVisibility(View.GONE);
        }

        skuCountView.setText(num + "");

        skuDownView.setOnClickListener(this);
        skuUpView.setOnClickListener(this);
        // Buttons are only ever disabled here; otherwise the fresh layout supplies the enabled
        // state. With a quantity of 1, both end up disabled.
        if (num >= applyBean.getGoodsListBean().getNum()) { //如果数量达到商品数量，上+置灰
            skuUpView.setEnabled(false);
        }
        if (num <= 1) { //如果小于等于1，下-置灰
            skuDownView.setEnabled(false);
        }

        addView(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.goods_sku_down) {
            decreaseCount();
        } else if (view.getId() == R.id.goods_sku_up) {
            increaseCount();
        }
    }

    /**
     * Joins the two attribute values with two spaces. "Red" and "XL" give "Red  XL", only "XL"
     * gives "XL", and only "Red" gives "Red" followed by two spaces.
     */
    private String joinAvValues(String av_zvalue, String av_fvalue) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(av_zvalue)) {
            sb.append(av_zvalue).append("  ");
        }
        if (!TextUtils.isEmpty(av_fvalue)) {
            sb.append(av_fvalue);
        }
        return sb.toString();
    }

    /**
     * 如果次数小于商品数量，点击时次数加1，下-可用,达到商品数量时上+置灰
     */
    private void increaseCount() {
        // Reads the count from the presenter, so the view and presenter stay in step. For example,
        // count 2 of quantity 3 becomes 3 and disables plus; a tap at the maximum does nothing.
        int count = controller.getGoodsNum();
        AftersalesApplyBean applyBean = controller.applyBean;
        if (count < applyBean.getGoodsListBean().getNum()) {
            count += 1;
            controller.setGoodsNum(count);
            skuCountView.setText(count + "");
            skuDownView.setEnabled(true);
            if (count == applyBean.getGoodsListBean().getNum()) {
                skuUpView.setEnabled(false);  //置灰上方+
            }
            // When the bean's refresh flag is 1, each accepted change reloads the apply data with
            // false as the argument.
            if (applyBean.getIsRefresh() == 1) {
                controller.loadApplyData(false);
            }
        }
    }

    /**
     * 如果大于1，点击时次数减一,如果减一后等于1，下-置灰,上+可用
     */
    private void decreaseCount() {
        // Mirrors increaseCount with 1 as the floor: count 2 becomes 1 and disables minus, and a
        // tap at 1 does nothing.
        int count = controller.getGoodsNum();
        AftersalesApplyBean applyBean = controller.applyBean;
        if (count > 1) {
            count -= 1;
            controller.setGoodsNum(count);
            skuCountView.setText(count + "");
            skuUpView.setEnabled(true);
            if (count == 1) {
                skuDownView.setEnabled(false);  //置灰下方-
            }
            if (applyBean != null && applyBean.getIsRefresh() == 1) {
                controller.loadApplyData(false);
            }
        }
    }
}
