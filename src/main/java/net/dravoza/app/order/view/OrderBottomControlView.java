/*
 * Bottom bar of an order list row. init inflates order_list_item_bottm into this FrameLayout and
 * keeps the total label, the delivery label and the two action buttons in fields. setDataInfo
 * shows the order's pay amount with a yen sign and hides both buttons.
 */
package net.dravoza.app.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderItemBean;

/**
 * @描述 订单列表item底部的布局view
 */
public class OrderBottomControlView extends FrameLayout {

    private OrderItemBean orderItem;

    private TextView totalView;
    private TextView deliveryView;
    private TextView leftButton;
    private TextView rightButton;
    /**
     * Holds the left and right buttons in that order, and is filled in init.
     */
    private TextView[] buttons;

    public OrderBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderBottomControlView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        init();
    }


    private void init() {
        setClickable(true);
        // Inflated with a null parent and then added, so the layout's root layout parameters are
        // not applied from XML.
        View view = View.inflate(getContext(), R.layout.order_list_item_bottm, null);
        addView(view);
        totalView = (TextView) findViewById(R.id.total);
        leftButton = (TextView) findViewById(R.id.left_btn);
        rightButton = (TextView) findViewById(R.id.right_btn);
        deliveryView = (TextView) findViewById(R.id.several_delivery);
        buttons = new TextView[2];
        buttons[0] = leftButton;
        buttons[1] = rightButton;
    }

    /**
     * @描述 设置数据，orderItem用来获取当前订单item的总额
     */
    public void setDataInfo(OrderItemBean orderItem) {
        // orderItem and its info must be non-null, because both are dereferenced. For example, a
        // pay_amount of 25.5 shows as ¥25.5.
        this.orderItem = orderItem;

        totalView.setText("¥" + orderItem.getInfo().getPay_amount());
        leftButton.setVisibility(View.INVISIBLE);
        rightButton.setVisibility(View.INVISIBLE);
    }


}
