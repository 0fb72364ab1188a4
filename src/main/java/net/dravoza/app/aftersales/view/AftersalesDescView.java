/*
 * Shows the refund summary of one after-sales case: goods amount, discounts, member card, postage,
 * the amount actually paid and coupon rows, then type, reason, time, order number, item count and
 * a contact button. bindRefundInfo rebuilds everything on each call. It inflates a fresh layout
 * through createView, reads the money strings from the refund's goods map and shows each row only
 * when its value is non-empty, then attaches the layout. Taps on the copy and contact buttons come
 * back to onClick, which either copies the order number or hands off to the presenter kept from
 * the last bind.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.utils.ToastUtils;

import java.util.List;
import java.util.Map;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.presenter.AftersalesRefundPresenter;
import net.dravoza.app.aftersales.bean.AftersalesCouponBean;
import net.dravoza.app.aftersales.bean.AftersalesOprateBean;
import net.dravoza.app.aftersales.bean.AftersalesRefundInfoBean;
import net.dravoza.app.common.controller.DravozaController;

public class AftersalesDescView extends LinearLayout implements View.OnClickListener {
    /**
     * Presenter saved by bindRefundInfo and used only by onClick for the contact dialog.
     */
    private AftersalesRefundPresenter listener;

    private RelativeLayout refundMoneyLayout;       //商品总金额的包布局
    private TextView refundMoneyView;               //商品总金额的view
    private RelativeLayout preferentialLayout;      //抢购优惠的包布局
    private TextView preferentialView;              //抢购优惠
    private RelativeLayout sellPreferentialLayout;  //商家优惠的包布局
    private TextView sellPreferentialView;          //商家优惠
    private RelativeLayout couponAmountLayout;      //优惠券的包包布局
    private TextView couponAmountView;              //优惠券
    private View clubCardLayout;                    //会员卡金额的包包布局
    private TextView clubCardAmountView;            //会员卡金额
    private TextView clubCardTitleView;
    private TextView clubCardDesView;
    private TextView postageView;                 //商家邮费
    private RelativeLayout postageLayout;           //邮费的包包布局
    private TextView moneyToView;                   //实付款
    private TextView moneyToTxtView;                //实付款描述
    private LinearLayout moneyToLayout;             //实付款的包包布局
    private AftersalesCouponGroupView couponGroupView;   //各种改变的优惠券

    private TextView refundTypeView;                //售后类型
    private TextView refundReasonView;              //售后原因
    private TextView applyTimeView;                 //申请时间
    private RelativeLayout orderNoLayout;           //订单号
    private TextView orderNoView;                   //订单号
    private TextView orderNoCopyView;               //订单号复制
    private TextView goodsNumView;                  //售后件数

    private TextView tipsCouponView;                //邮费券msg
    private View tipsLineView;
    private TextView contactServerView;             //联系商家

    public AftersalesDescView(Context context) {
        super(context);
    }

    public AftersalesDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates the layout and reassigns every field to its new children, so the fields always
     * point at the latest layout. It does not attach the layout; bindRefundInfo does that last.
     */
    public View createView() {
        View view = View.inflate(getContext(), R.layout.aftersales_desc_view, null);

        refundMoneyLayout = (RelativeLayout) view.findViewById(R.id.sell_refund_goods_momey_l);
        refundMoneyView = (TextView) view.findViewById(R.id.sell_refund_goods_momey);

        preferentialLayout = (RelativeLayout) view.findViewById(R.id.pay_preferential_l);
        preferentialView = (TextView) view.findViewById(R.id.pay_preferential);


        sellPreferentialLayout = (RelativeLayout) view.findViewById(R.id.sell_preferential_l);
        sellPreferentialView = (TextView) view.findViewById(R.id.sell_preferential);

        couponAmountLayout = (RelativeLayout) view.findViewById(R.id.sell_coupon_amount_l);
        couponAmountView = (TextView) view.findViewById(R.id.sell_coupon_amount);

        clubCardLayout = view.findViewById(R.id.club_card_amount_l);
        clubCardAmountView = (TextView) view.findViewById(R.id.club_card_amount);

        clubCardTitleView = (TextView) view.findViewById(R.id.club_card_amountTitle);
        clubCardDesView = (TextView) view.findViewById(R.id.club_card_amountDes);

        postageLayout = (RelativeLayout) view.findViewById(R.id.sell_order_postage_l);
        postageView = (TextView) view.findViewById(R.id.sell_order_postage);

        moneyToView = (TextView) view.findViewById(R.id.sell_money_to);
        moneyToTxtView = (TextView) view.findViewById(R.id.sell_money_to_txt);
        moneyToLayout = (LinearLayout) view.findViewById(R.id.sell_money_to_l);

        refundTypeView = (TextView) view.findViewById(R.id.sell_refund_type);
        refundReasonView = (TextView) view.findViewById(R.id.sell_refund_reason);
        applyTimeView = (TextView) view.findViewById(R.id.sell_apply_time);

        orderNoView = (TextView) view.findViewById(R.id.sell_order_no);
        orderNoLayout = (RelativeLayout) view.findViewById(R.id.sell_order_no_l);
        orderNoCopyView = (TextView) view.findViewById(R.id.sell_order_no_copy);

        goodsNumView = (TextView) view.findViewById(R.id.sell_goods_num);

        tipsCouponView = (TextView) view.findViewById(R.id.tips_coupon);
        tipsLineView = view.findViewById(R.id.tips_line);

        couponGroupView = (AftersalesCouponGroupView) view.findViewById(R.id.coupons);
        contactServerView = (TextView) view.findViewById(R.id.contact_server);
        return view;
    }

    /**
     * A null refund hides this view and leaves no children, because removeAllViews runs first.
     * Otherwise listener is stored before any click handler is wired.
     */
    public void bindRefundInfo(AftersalesRefundInfoBean refund, AftersalesRefundPresenter listener) {
        removeAllViews();
        if (refund == null) {
            setVisibility(View.GONE);
        } else {
            this.listener = listener;
            // Must come before any field access below, because the fields refer to the views this
            // call inflates.
            View view = createView();
            Map<String, String> goodsMap = refund.getGoodsMap();
            // All values start as null, so a missing goods map leaves every amount row hidden by
            // the empty checks that follow.
            String coupon_amount = null, reduce_amount = null, goods_amount = null, real_amount = null, shipping_amount = null;   //从mapData中取出值
            String refundTips = null;
            String shipping_coupon = null;
            String encourageAmount = null;
            String clubCardAmount = null;
            String clubCardName = null;
            if (goodsMap != null) {
                coupon_amount = goodsMap.get("coupon_amount");
                reduce_amount = goodsMap.get("reduce_amount");
                goods_amount = goodsMap.get("goods_amount");
                real_amount = goodsMap.get("real_amount");
                shipping_amount = goodsMap.get("shipping_amount");
                refundTips = goodsMap.get("refundTips");
                shipping_coupon = goodsMap.get("shipping_coupon");
                encourageAmount = goodsMap.get("encourageAmount");
                clubCardAmount = goodsMap.get("memberCardAmount");
                clubCardName = goodsMap.get("memberCardTxt");
            }
            if (TextUtils.isEmpty(encourageAmount)) {
                preferentialLayout.setVisibility(View.GONE);
            } else {
                preferentialLayout.setVisibility(View.VISIBLE);
                // The encourage amount gets a literal "-¥" prefix, unlike the other amounts, which
                // go through string resources.
                preferentialView.setText("-¥" + encourageAmount);
            }

            if (!TextUtils.isEmpty(goods_amount)) {    //商品总金额
                refundMoneyView.setText(String.format(getContext().getString(R.string.sell_moneys), goods_amount));
                refundMoneyLayout.setVisibility(View.VISIBLE);
            } else {
                refundMoneyLayout.setVisibility(View.GONE);
            }


            // Both discount rows share the reduce format resource. Each row is shown only when its
            // value is non-empty, with the raw string as the single format argument.
            setAmountText(reduce_amount, sellPreferentialView, sellPreferentialLayout, R.string.sell_reduce_moneys);
            setAmountText(coupon_amount, couponAmountView, couponAmountLayout, R.string.sell_reduce_moneys);

            // The member card name is formatted into the title and tips before visibility is
            // decided, so these texts are set even when the row ends up hidden.
            clubCardTitleView.setText(getResources().getString(R.string.club_card_amount, clubCardName));
            clubCardDesView.setText(getResources().getString(R.string.club_card_amount_tips, clubCardName));
            setAmountText(clubCardAmount, clubCardAmountView, clubCardLayout, R.string.sell_reduce_moneys);

            setMoneyText(shipping_amount, postageView, postageLayout);
            // Runs after setMoneyText so that, for refund type "2", the postage row is hidden even
            // when a shipping amount is present.
            if ("2".equals(refund.getType())) {
                postageLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(real_amount)) {    //实付款
                moneyToView.setText(String.format(getContext().getString(R.string.sell_moneys), real_amount));
                // Empty tips leave the description with the freshly inflated layout's own text.
                if (!TextUtils.isEmpty(refundTips)) {
                    // Newlines are turned into br tags first because Html.fromHtml treats raw
                    // newlines as plain whitespace.
                    Spanned spanned = Html.fromHtml(toHtmlLineBreaks(refundTips));
                    moneyToTxtView.setText(spanned);
                }
                moneyToLayout.setVisibility(View.VISIBLE);
            } else {
                moneyToLayout.setVisibility(View.GONE);
            }

            // The postage coupon tip and the separator line exclude each other. The tip shows only
            // for refund type "3" with a non-empty shipping coupon; otherwise the line shows.
            if (isNotEmpty(shipping_coupon) && "3".equals(refund.getType())) {
                tipsCouponView.setVisibility(VISIBLE);
                tipsLineView.setVisibility(GONE);
            } else {
                tipsCouponView.setVisibility(GONE);
                tipsLineView.setVisibility(VISIBLE);
            }

            List<AftersalesCouponBean> subsidys = refund.getSubsidys();
            // false makes coupon rows with a zero or unparseable amount drop out.
            couponGroupView.fillCoupons(subsidys, false);

            // The type label is always shown, with only the prefix when the description is empty.
            String typeStr = "售后类型：";
            if (!TextUtils.isEmpty(refund.getTypeDesc())) {
                typeStr += refund.getTypeDesc();
            }
            refundTypeView.setText(typeStr);
            setTextWithPrefix(refund.getReason(), refundReasonView, "售后原因：");
            setTextWithPrefix(refund.getApply_time(), applyTimeView, "申请时间：");

            String order_no = refund.getOrder_no();
            if (!TextUtils.isEmpty(order_no)) {
                orderNoLayout.setVisibility(View.VISIBLE);
                orderNoView.setText("订单编号：" + order_no);
                // The order number rides on the button's tag, so onClick can copy it without
                // holding the refund.
                orderNoCopyView.setTag(order_no);
                orderNoCopyView.setOnClickListener(this);
            } else {
                orderNoLayout.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(refund.getGoods_nums())) {
                goodsNumView.setText("售后件数：" + refund.getGoods_nums() + "件");
                goodsNumView.setVisibility(VISIBLE);
            } else {
                goodsNumView.setVisibility(GONE);
            }
            final AftersalesOprateBean oprateBean = refund.getOprateBean();
            // A non-empty entry takes precedence: the tap goes through onClick to the presenter's
            // select dialog, which receives both the entry and the jump URL. Only when the entry
            // is empty does a non-empty jump URL open directly through the controller. With
            // neither, the button is hidden.
            if (oprateBean != null && !TextUtils.isEmpty(oprateBean.getEntry())) {
                contactServerView.setVisibility(VISIBLE);
                // 客服信息
                contactServerView.setTag(refund);
                contactServerView.setOnClickListener(this);
            } else {
                if (oprateBean != null && !TextUtils.isEmpty(oprateBean.getJumpUrl())) {
                    contactServerView.setVisibility(VISIBLE);
                    contactServerView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DravozaController.start(oprateBean.getJumpUrl());
                        }
                    });
                } else {
                    contactServerView.setVisibility(GONE);
                }
            }
            // The layout is attached only after every child has been filled.
            addView(view);
        }
    }

    /**
     * Joins the prefix and text and shows the view, or hides it when the text is null or empty.
     * For example, reason "damaged" with prefix "售后原因：" shows "售后原因：damaged".
     */
    public void setTextWithPrefix(String text, TextView textView, String prefix) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(prefix + text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * Visibility is applied to the wrapping layout, not the text view, so the label disappears
     * together with the value. The text is the string resource formatted with the value as its one
     * argument.
     */
    public void setAmountText(String text, TextView textView, View layout, int stringId) {
        if (isNotEmpty(text)) {
            layout.setVisibility(View.VISIBLE);
            textView.setText(String.format(getContext().getString(stringId), text));
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Same as setAmountText, but with the plain money format instead of the reduce format.
     */
    public void setMoneyText(String text, TextView textView, View layout) {
        setAmountText(text, textView, layout, R.string.sell_moneys);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sell_order_no_copy) {
            // Uses the android.text ClipboardManager, whose setText replaces the clipboard content
            // with plain text, then confirms with a toast.
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            String str = (String) v.getTag();
            clipboard.setText(str); //复制到剪贴板
            ToastUtils.showToast("复制成功");
        } else if (v.getId() == R.id.contact_server) {
            Object tag = v.getTag();
            // The instanceof check skips the tap when the tag is not a refund bean.
            if (tag instanceof AftersalesRefundInfoBean) {
                AftersalesRefundInfoBean refundInfoBean = (AftersalesRefundInfoBean) tag;
                final AftersalesOprateBean oprateBean = refundInfoBean.getOprateBean();
                listener.showSelectDialog(oprateBean.getEntry(), oprateBean.getJumpUrl(), refundInfoBean);
            }
        }
    }

    /**
     * Replaces every newline; for example "a\nb" becomes "a<br />b". A null value throws, so the
     * caller checks for empty first.
     */
    public String toHtmlLineBreaks(String value) {
        return value.replace("\n", "<br />");
    }
}
