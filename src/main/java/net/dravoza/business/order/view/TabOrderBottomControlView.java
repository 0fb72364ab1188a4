/*
 * The bottom action bar of an order row. bindData stores the presenter and the order, then
 * updateButtons walks the order's operations in reverse and keeps those the presenter accepts
 * through isOrderAction. The first three kept go to the right, middle and left buttons, and a
 * "more" button appears when more than three are kept. Tapping "more" builds a popup for the rest.
 * Taps on the fixed buttons and on popup items both reach onClick, which dispatches on the
 * operation code tag to a presenter method and then dismisses any showing popup. bindData must run
 * before any tap, since onClick and the menu read operateCallback, orderItem and operateList.
 */
package net.dravoza.business.order.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.business.R;
import net.dravoza.business.order.model.bean.OrderItemBean;
import net.dravoza.business.order.presenter.StoreOrderListPresenter;

/**
 * 订单底部操作按钮视图
 */
public class TabOrderBottomControlView extends FrameLayout implements View.OnClickListener {
    /**
     * Used both to filter operations in updateButtons and to handle the actions in onClick.
     */
    private StoreOrderListPresenter operateCallback;
    private TextView leftBtn, rightBtn,middleBtn,moreBtn;
    /**
     * Index 0 is the right button, so the filtered operations fill the bar from right to left.
     */
    private TextView[] buttons;
    /**保存可用的操作按钮数据*/
    private List<OrderItemBean.OrderOperateBean> operateList;
    /**
     * A new window replaces this on every tap of "more"; only the latest one is kept, and that is
     * the one onClick dismisses.
     */
    private PopupWindow moreMenu;
    private OrderItemBean orderItem;

    public TabOrderBottomControlView(Context context) {
        super(context);
        init();
    }

    public TabOrderBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabOrderBottomControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
        addView(View.inflate(getContext(), R.layout.sell_tab_order_list_item_bottm, null));
        leftBtn = (TextView) findViewById(R.id.left_btn);
        middleBtn = (TextView) findViewById(R.id.middle_btn);
        rightBtn = (TextView) findViewById(R.id.right_btn);
        moreBtn = (TextView) findViewById(R.id.more_btn);

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        middleBtn.setOnClickListener(this);
        // The right, middle, left order here decides which slot each filtered operation gets.
        buttons = new TextView[3];
        buttons[0] = rightBtn;
        buttons[1] = middleBtn;
        buttons[2] = leftBtn;

        // This button gets its own listener because it opens the popup instead of dispatching an
        // operation.
        moreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu(v);
            }
        });
    }

    /**
     * The menu is rebuilt from the current operateList on every tap. It is shown 12dp left of the
     * anchor.
     */
    private void showMoreMenu(View anchor) {
        buildMoreMenu();
        moreMenu.showAsDropDown(anchor, -AppUtils.dipToPx(12), 0);
    }

    /**
     * The loop starts at 3, so it covers only the operations not shown on the fixed buttons. For
     * example, 5 kept operations put entries 3 and 4 in the popup.
     */
    private void buildMoreMenu() {
        View view = View.inflate(getContext(), R.layout.sell_tab_order_list_btn_menu, null);
        LinearLayout bg = (LinearLayout) view.findViewById(R.id.mainLayout);
        bg.removeAllViews();
        // All items share this one params object. The top margin set on the first pass therefore
        // applies to every item, giving each one 8dp above it.
        LinearLayout.LayoutParams lpr = new LinearLayout.LayoutParams(-1, AppUtils.dipToPx(18));

        for (int i = 3, len = operateList.size(); i < len; i++) {
            if(i == 3)
                lpr.topMargin = AppUtils.dipToPx(8);
            TextView tv = new TextView(getContext());
            tv.setTextColor(Color.parseColor("#ffffff"));
            tv.setGravity(Gravity.CENTER);
            // The plain tag holds the operation code that onClick switches on, and the keyed tag
            // holds the jump URL. Popup items get no order_operate_tag.
            tv.setTag(operateList.get(i).getBtn());
            tv.setTag(R.id.left_btn, operateList.get(i).getJumpUrl());
            tv.setTextSize(12);
            tv.setOnClickListener(this);
            tv.setText(operateList.get(i).getBtnTxt());
            bg.addView(tv, lpr);
        }
        // -2 is WRAP_CONTENT for both sides, and the final true makes the window focusable.
        moreMenu = new PopupWindow(view, -2, -2, true);
        moreMenu.setTouchable(true);
        moreMenu.setFocusable(true);
        moreMenu.setOutsideTouchable(true);
        // The color int has no alpha bits, so this drawable is fully transparent.
        moreMenu.setBackgroundDrawable(new ColorDrawable(0xf9f9f9));
    }

    public void bindData(StoreOrderListPresenter operateCallback, OrderItemBean orderItem) {
        this.operateCallback = operateCallback;
        this.orderItem = orderItem;
        // Any earlier order's buttons are fully replaced here.
        updateButtons(orderItem);
    }

    private void updateButtons(OrderItemBean orderItemBean) {
        // All slots are hidden first, so slots left unused by a shorter list stay blank. INVISIBLE
        // keeps their space in the layout.
        leftBtn.setVisibility(INVISIBLE);
        middleBtn.setVisibility(INVISIBLE);
        rightBtn.setVisibility(INVISIBLE);
        // An order with no operations hides the whole bar.
        if(orderItemBean.getOperate().size() != 0){
            setVisibility(VISIBLE);
            int state = orderItemBean.getOperate().size();
            operateList = new ArrayList<>();
            //倒序筛选可用的操作
            for (int i=state-1;i>=0;i--) {
                if(operateCallback.isOrderAction(orderItemBean.getOperate().get(i).getBtn())){
                    operateList.add(orderItemBean.getOperate().get(i));
                }
            }
            // Capped at three because only three fixed buttons exist.
            int len = operateList.size() >= 3 ? 3 : operateList.size();
            for (int i = 0; i < len; i++) {
                buttons[i].setVisibility(VISIBLE);
                buttons[i].setText(operateList.get(i).getBtnTxt());
                buttons[i].setTag(operateList.get(i).getBtn());
                buttons[i].setTag(R.id.order_operate_tag, operateList.get(i));
                buttons[i].setTag(R.id.left_btn, operateList.get(i).getJumpUrl());
                // The style is always "0", so h5Jump buttons take its default branch. The count
                // passed is the full filtered size, not just the number shown.
                styleButton(buttons[i], operateList.get(i).getBtn(), operateList.size(), "0");
            }

            if (operateList.size() > 3){
                moreBtn.setVisibility(VISIBLE);
            }else {
                moreBtn.setVisibility(GONE);
            }
        }else {
            setVisibility(GONE);
        }
    }

    /**
     * An operation code matched by no branch leaves the button's background and text colour as
     * they were.
     */
    private void styleButton(TextView button, String operate, int count, String style) {
        if (operate.equals("reBuy") || operate.equals("confirmDelivery")) {
            button.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
            button.setTextColor(getContext().getResources().getColor(R.color.common_app_text_style));
        } else if (operate.equals("h5Jump")) {
            if("1".equals(style)){
                button.setBackgroundResource(R.drawable.common_app_2radius_btn);
                button.setTextColor(getContext().getResources().getColor(R.color.white));
            }else if("2".equals(style)){
                button.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
                button.setTextColor(getContext().getResources().getColor(R.color.common_appcolor_text));
            }else if("3".equals(style)){
                button.setBackgroundResource(R.drawable.common_33stroke_transbg_btn);
                button.setTextColor(getContext().getResources().getColor(R.color.common_33color_text));
            }else {
                button.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
                button.setTextColor(getContext().getResources().getColor(R.color.common_appcolor_text));
            }
        } else if(operate.equals("orderComment")){
            // Example: with two or more kept operations, orderComment gets the 33 stroke style;
            // when it is the only one, it gets the app-colour stroke.
            if(2 <= count){
                button.setBackgroundResource(R.drawable.common_33stroke_transbg_btn);
                button.setTextColor(getContext().getResources().getColor(R.color.common_33color_text));
            }else{
                button.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
                button.setTextColor(getContext().getResources().getColor(R.color.common_appcolor_text));
            }
        } else if(operate.equals("showExpress")||operate.equals("remindDelivery")||operate.equals("editAddress")){
            button.setBackgroundResource(R.drawable.common_33stroke_transbg_btn);
            button.setTextColor(getContext().getResources().getColor(R.color.common_33color_text));
        }  else if (operate.equals("toPay")) {
            button.setBackgroundResource(R.drawable.common_app_2radius_btn);
            button.setTextColor(getContext().getResources().getColor(R.color.white));
        } else if(operate.equals("applySale")){
            button.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
            button.setTextColor(getContext().getResources().getColor(R.color.common_appcolor_text));
        } else if(operate.equals("viewComment")){
            button.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
            button.setTextColor(getContext().getResources().getColor(R.color.common_appcolor_text));
        }else if(operate.equals("addComment")){
            button.setBackgroundResource(R.drawable.common_app_2radius_btn);
            button.setTextColor(getContext().getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onClick(View v) {
        // The plain tag holds the operation code on both the fixed buttons and the popup items.
        String operate = (String) v.getTag();
        if (!TextUtils.isEmpty(operate)) {
            if (operate.equals("toPay")) {
                operateCallback.openOrderDetail(orderItem);
            } else if (operate.equals("showExpress")) {
                operateCallback.openUri((String) v.getTag(R.id.left_btn));
            } else if (operate.equals("confirmDelivery")) {
                operateCallback.confirmReceipt(orderItem);
            } else if (operate.equals("remindDelivery")) {
                operateCallback.onItemClick(orderItem);
            } else if(operate.equals("reBuy") || operate.equals("orderComment")){
            }else if (operate.equals("h5Jump")) {
                operateCallback.openUri((String) v.getTag(R.id.left_btn));
            }else if(operate.equals("applySale")){
                operateCallback.openOrderDetailPage(orderItem);
            }else if("editAddress".equals(operate)){
                // editAddress passes just the order number, read from the bound order's info.
                operateCallback.selectAddress(orderItem.getInfo().getOrder_no());
            }else if(operate.equals("viewComment")){
                operateCallback.openAction((String) v.getTag(R.id.left_btn));
            }else if(operate.equals("addComment")) {
                operateCallback.openAction((String) v.getTag(R.id.left_btn));
            }

            // This runs for every non-empty operation, including taps on the fixed buttons while
            // the popup is closed.
            if  (moreMenu != null) {
                if (moreMenu.isShowing())
                    moreMenu.dismiss();
            }
        }
    }
}
