/*
 * Fills the order-detail header from an OrderDetailBean: status text and background image, the
 * payable amount, the logistics row and the refund-destination block. setData stores the bean and
 * presenter, then runs three passes in order: status, logistics, then refund. Each pass sets both
 * VISIBLE and GONE on its views, so binding again with a new bean resets them. Among these views,
 * only the status line and the top background depend on the status code; the delivery row's click
 * goes to the presenter.
 */
package net.dravoza.app.order.view.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.order.presenter.OrderDetailPresenter;

/**
 * 订单状态及物流
 */
public class OrderDetailStateView extends FrameLayout {

    private TextView stateTextView;

    private RelativeLayout deliverLayout;
    private TextView deliverMsgTextView;
    private TextView deliverTimeTextView;
    public TextView otherStateInfoTextView;
    private ImageView arrowRightImage;
    private TextView orderHintTextView;
    private View orderHintIconView;

    private RelativeLayout moneyBackLayout;
    private TextView unitTextView;
    private TextView amountTextView;
    private TextView errorTitleTextView;
    private TextView errorMsgTextView;
    private ImageView stateBgImageView;
    private OrderDetailPresenter orderActionListener;
    private OrderDetailBean orderDetail;
    private LinearLayout topLayout;
    private LinearLayout leftLayout;

    public OrderDetailStateView(Context context) {
        super(context);
        init();//初始化控件
    }

    public OrderDetailStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();//初始化控件
    }

    public OrderDetailStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();//初始化控件
    }

    //初始化view
    private void init() {
        // The layout is inflated with no root and added as this FrameLayout's only child, so each
        // later findViewById searches that inflated subtree.
        addView(View.inflate(getContext(), R.layout.order_detail_header_state, null));
        stateTextView = (TextView) findViewById(R.id.mStateTextView);
        unitTextView = (TextView) findViewById(R.id.unitTv);
        amountTextView = (TextView) findViewById(R.id.amountTv);
        deliverLayout = (RelativeLayout) findViewById(R.id.deliverLayout);
        deliverMsgTextView = (TextView) findViewById(R.id.deliver_msg);
        deliverTimeTextView = (TextView) findViewById(R.id.deliver_time);
        // The handler reads the bean and presenter saved by setData, so setData must run before
        // this row can be tapped; the boolean passed is always false here.
        findViewById(R.id.layout1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderActionListener.onExpressClick(orderDetail, false);
            }
        });

        arrowRightImage = (ImageView) findViewById(R.id.arr_right);
        otherStateInfoTextView = (TextView) findViewById(R.id.mOtherStateInfoTextView);

        orderHintTextView = (TextView) findViewById(R.id.orderHintTv);
        orderHintIconView = findViewById(R.id.orderHintTopIcon);

        moneyBackLayout = (RelativeLayout) findViewById(R.id.mMoneyBackLayout);
        errorTitleTextView = (TextView) findViewById(R.id.errorTitleTextView);
        errorMsgTextView = (TextView) findViewById(R.id.errorMsgTextView);
        stateBgImageView = (ImageView) findViewById(R.id.stateBgImageView);
        topLayout = (LinearLayout) findViewById(R.id.topLayout);
        leftLayout = (LinearLayout) findViewById(R.id.leftLayout);
    }

    /**
     * The bean must not be null, and neither may its status or extra/refund-direction objects,
     * because the passes call into them without checks.
     */
    public void setData(OrderDetailBean orderDetail, OrderDetailPresenter orderActionListener) {
        this.orderDetail = orderDetail;
        this.orderActionListener = orderActionListener;
        //订单状态、支付信息
        setStateInfo(orderDetail);
        //物流信息
        setDeliverInfo(orderDetail.getExpress());
        //退款金额流向
        setMoneyBackInfo(orderDetail);
    }

    //物流信息
    private void setDeliverInfo(OrderDetailBean.ExpressBean express) {
        // The row is hidden when there is no express object or its title is empty; a time with no
        // title is not shown.
        if (express == null || TextUtils.isEmpty(express.getTitle())) {
            deliverLayout.setVisibility(GONE);
        } else {
            deliverLayout.setVisibility(VISIBLE);
            // The arrow only shows that a jump URL exists; the click handler above fires whether
            // or not the arrow is visible.
            if (!TextUtils.isEmpty(express.getJump_url())) {
                arrowRightImage.setVisibility(VISIBLE);
            } else {
                arrowRightImage.setVisibility(GONE);
            }
            deliverMsgTextView.setText(express.getTitle());
            deliverTimeTextView.setText(express.getTime());
        }
    }

    //退款金额流向
    private void setMoneyBackInfo(OrderDetailBean orderDetail) {
        // Only an isShow of exactly 1 shows the refund block; any other value hides it.
        if (orderDetail.getExtra().getRefundDirection().getIsShow() == 1) {
            moneyBackLayout.setVisibility(VISIBLE);
            errorTitleTextView.setText(orderDetail.getExtra().getRefundDirection().getSubject());
            errorMsgTextView.setText(orderDetail.getExtra().getRefundDirection().getDesc());
        } else {
            moneyBackLayout.setVisibility(GONE);
        }
    }


    /**
     * 订单状态，支付信息
     */
    private void setStateInfo(OrderDetailBean orderInfoBean) {
        String code = orderInfoBean.getStatus().getCode();
        Resources rs = getContext().getResources();

        // The text is cleared as well as hidden when empty, so a rebind never leaves the previous
        // order's text behind.
        String closeMsg = orderInfoBean.getStatus().getContent();
        if (!TextUtils.isEmpty(closeMsg)) {
            otherStateInfoTextView.setVisibility(VISIBLE);
            otherStateInfoTextView.setText(closeMsg);
        } else {
            otherStateInfoTextView.setVisibility(GONE);
            otherStateInfoTextView.setText("");
        }
        Drawable drawable = null;
        // Code "1" shows the amount and leaves drawable null, so the state image is hidden and the
        // left column centered; a null money object shows an empty amount.
        if ("1".equals(code)) {
            unitTextView.setVisibility(View.VISIBLE);
            amountTextView.setVisibility(View.VISIBLE);
            amountTextView.setText(orderInfoBean.getMoney() != null ? orderInfoBean.getMoney().getPay_amount() : "");
        } else if ("8".equals(code)) {
            drawable = rs.getDrawable(R.drawable.sell_bhz);
        } else if ("3".equals(code)) {
            drawable = rs.getDrawable(R.drawable.sell_dfh);
        } else if ("4".equals(code) || "21".equals(code)) {
            drawable = rs.getDrawable(R.drawable.sell_dsh);
        } else if ("6".equals(code)) {
            // Code "6" also leaves drawable null and, when content exists, replaces the plain
            // content set above with the same text after a "关闭原因:" prefix.
            if (!TextUtils.isEmpty(closeMsg)) {
                otherStateInfoTextView.setVisibility(VISIBLE);
                otherStateInfoTextView.setText("关闭原因:" + closeMsg);
            }
        } else if ("5".equals(code)) {
            drawable = rs.getDrawable(R.drawable.sell_ysd);
        } else if ("9".equals(code)) {
            drawable = rs.getDrawable(R.drawable.sell_dql);
        } else {
            // Any code not matched above, including null, gets the same image as "9".
            drawable = rs.getDrawable(R.drawable.sell_dql);
        }

        // Example: code "3" sets sell_dfh, so the image shows and the column aligns left; code "1"
        // or "6" gives null, so the image is hidden and the column centered.
        if (drawable != null) {
            stateBgImageView.setImageDrawable(drawable);
            stateBgImageView.setVisibility(VISIBLE);
            leftLayout.setGravity(Gravity.LEFT);
        } else {
            stateBgImageView.setVisibility(GONE);
            leftLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // The message is only written when non-empty, so an empty message keeps whatever text the
        // view already shows.
        if (!TextUtils.isEmpty(orderInfoBean.getStatus().getMsg())) {
            stateTextView.setText(orderInfoBean.getStatus().getMsg());
        }

        if (!TextUtils.isEmpty(orderInfoBean.getStatus().getRemark())) {
            orderHintIconView.setVisibility(VISIBLE);
            orderHintTextView.setVisibility(VISIBLE);
            orderHintTextView.setText(orderInfoBean.getStatus().getRemark());
        } else {
            orderHintIconView.setVisibility(GONE);
            orderHintTextView.setVisibility(GONE);
        }

        // Only codes "6" and "1" get the transparent top; these are the two branches that set no
        // image.
        if ("6".equals(code) || "1".equals(code)) {
            topLayout.setBackgroundResource(R.drawable.transparent_bg);
        } else {
            topLayout.setBackgroundResource(R.color.order_detail_bg);
        }
        // Undoes the VISIBLE set for code "1", so a view that last showed an unpaid order hides
        // the amount when rebound with another code.
        if (!"1".equals(code)) {
            amountTextView.setVisibility(View.GONE);
            unitTextView.setVisibility(View.GONE);
        }
    }

}
