/*
 * Renders up to three action buttons and an overflow popup at the bottom of an order list item,
 * and turns taps into calls on an OrderListPresenter. setData stores the presenter and order, then
 * bindButtons filters the order's operations through the presenter's isAction, fills the buttons
 * and decides whether the more button shows. Tapping more builds a popup from the operations after
 * the first three. Each button and popup item carries its operation code as its tag and its jump
 * URL under R.id.left_btn, and onClick dispatches on that code. setData has to run before any tap,
 * since the listener, order and operation list are set only there.
 */
package net.dravoza.app.order.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderItemBean;
import net.dravoza.app.order.presenter.OrderListPresenter;

public class TabOrderBottomControlView extends FrameLayout implements View.OnClickListener {
    private TextView leftBtn, middleBtn, rightBtn;
    private TextView moreBtn;
    private PopupWindow menuPopup;
    /**
     * Presenter that both decides which operations appear, through isAction, and performs them on
     * click; it is set only by setData.
     */
    private OrderListPresenter listener;
    private OrderItemBean orderItem;
    /**
     * Accepted operations in reverse of the order's own list; indexes 0 to 2 go to the bottom
     * buttons, 3 and up to the popup menu.
     */
    private List<OrderItemBean.OrderOperateBean> operateList;
    private TextView[] buttons;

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
        // The inflated layout has to contain left_btn, middle_btn, right_btn and more_btn, or
        // findViewById returns null and the listener calls below throw.
        addView(View.inflate(getContext(), R.layout.sell_tab_order_list_item_bottm, null));
        leftBtn = (TextView) findViewById(R.id.left_btn);//左
        middleBtn = (TextView) findViewById(R.id.middle_btn);//中
        rightBtn = (TextView) findViewById(R.id.right_btn);//右
        moreBtn = (TextView) findViewById(R.id.more_btn);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        middleBtn.setOnClickListener(this);
        // Filled right to left: the first accepted operation lands on rightBtn, the second on
        // middleBtn, the third on leftBtn.
        buttons = new TextView[]{rightBtn, middleBtn, leftBtn};
        moreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });
    }

    private void showMenu(View v) {
        // The popup is rebuilt from the current operateList on every tap.
        initMenu();
        // Anchors the popup under the more button, shifted 12dp to the left.
        menuPopup.showAsDropDown(v, -AppUtils.dipToPx(12.0F), 0);
    }

    private void initMenu() {
        View menu_view = View.inflate(getContext(), R.layout.sell_tab_order_list_btn_menu, null);
        LinearLayout menu_mainLayout = (LinearLayout) menu_view.findViewById(R.id.mainLayout);
        // Clears any children declared in the menu layout file so only the generated items remain.
        menu_mainLayout.removeAllViews();
        LinearLayout.LayoutParams item_para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(18.0F));
        int menu_size = operateList.size();
        // Starts at index 3 because the first three operations are already on the bottom buttons;
        // with five accepted operations the menu gets items 3 and 4, and with three or fewer the
        // loop adds nothing.
        for (int i = 3; i < menu_size; i++) {
            if (i == 3) item_para.topMargin = AppUtils.dipToPx(8.0F);
            TextView item = new TextView(getContext());
            item.setTextColor(Color.parseColor("#ffffff"));
            item.setGravity(Gravity.CENTER);
            // Uses the same tag scheme as the bottom buttons so the shared onClick can handle menu
            // items; these items get no R.id.order_operate_tag entry.
            item.setTag(operateList.get(i).getBtn());
            item.setTag(R.id.left_btn, operateList.get(i).getJumpUrl());
            item.setTextSize(12);
            item.setOnClickListener(this);
            item.setText(operateList.get(i).getBtnTxt());
            menu_mainLayout.addView(item, item_para);
        }
        // A new PopupWindow is created on each call; being focusable with outside touch enabled,
        // it closes when the user taps outside it.
        menuPopup = new PopupWindow(menu_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        menuPopup.setTouchable(true);
        menuPopup.setFocusable(true);
        menuPopup.setOutsideTouchable(true);
        menuPopup.setBackgroundDrawable(new ColorDrawable(0xf9f9f9));
    }

    public void setData(OrderListPresenter listener, OrderItemBean orderItem) {
        // The listener must be stored before bindButtons runs, because bindButtons calls
        // listener.isAction.
        this.listener = listener;
        this.orderItem = orderItem;
        bindButtons(orderItem);
    }

    /**
     * @param bean 底部操作按钮
     */
    private void bindButtons(OrderItemBean bean) {
        // INVISIBLE rather than GONE keeps the space of all three slots, so unused slots stay
        // blank instead of shifting the others.
        leftBtn.setVisibility(INVISIBLE);
        middleBtn.setVisibility(INVISIBLE);
        rightBtn.setVisibility(INVISIBLE);

        // An empty operation list hides the whole bar; if operations exist but isAction rejects
        // all of them, the bar stays visible with every button hidden.
        if (bean.getOperate().size() != 0) {
            setVisibility(VISIBLE);
            int size = bean.getOperate().size();
            this.operateList = new ArrayList<OrderItemBean.OrderOperateBean>();
            // Walks backwards, so the last operation in the order's list comes first in
            // operateList.
            for (int i = size - 1; i >= 0; i--) {
                if (listener.isAction(bean.getOperate().get(i).getBtn()))
                    operateList.add(bean.getOperate().get(i));
            }
            //底部按钮最大个数
            int maxCount = 3;
            // Clamps to the three slots; for example, four accepted operations show three buttons,
            // and the more button appears because 4 > 3.
            int orderCount = operateList.size() >= 3 ? 3 : operateList.size();
            for (int i = 0; i < orderCount; i++) {
                buttons[i].setVisibility(VISIBLE);
                buttons[i].setText(operateList.get(i).getBtnTxt());
                buttons[i].setTag(operateList.get(i).getBtn());
                buttons[i].setTag(R.id.order_operate_tag, operateList.get(i));
                buttons[i].setTag(R.id.left_btn, operateList.get(i).getJumpUrl());
                // Passes the total accepted count, not the shown count, and the fixed state "0",
                // so h5Jump buttons here always take the default branch of styleButton.
                styleButton(buttons[i], operateList.get(i).getBtn(), operateList.size(), "0");
            }
            if (operateList.size() > maxCount) {
                moreBtn.setVisibility(VISIBLE);
            } else {
                moreBtn.setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * @param view
     * @param operate   btn操作状态
     * @param orderSize 操作按钮的总个数
     * @param state     跳转颜色(0,1,2,3)
     */
    private void styleButton(TextView view, String operate, int orderSize, String state) {
        // Picks a background drawable and a text color from the operation code; an unknown code
        // sets neither, so the button keeps whatever style it had before, for example from an
        // earlier binding.
        if (operate.equals("reBuy") || operate.equals("confirmDelivery")) {
            view.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
            view.setTextColor(getContext().getResources().getColor(R.color.common_app_text_style));
        } else if (operate.equals("h5Jump")) {
            // For h5Jump only the state argument decides the style; any value other than "1", "2"
            // or "3" falls through to the app-colored outline.
            if ("1".equals(state)) {
                view.setBackgroundResource(R.drawable.common_app_2radius_btn);
                view.setTextColor(getContext().getResources().getColor(R.color.white));
            } else if ("2".equals(state)) {
                view.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
                view.setTextColor(getContext().getResources().getColor(R.color.common_appcolor_text));
            } else if ("3".equals(state)) {
                view.setBackgroundResource(R.drawable.common_33stroke_transbg_btn);
                view.setTextColor(getContext().getResources().getColor(R.color.common_33color_text));
            } else {
                view.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
                view.setTextColor(getContext().getResources().getColor(R.color.common_appcolor_text));
            }
        } else if (operate.equals("orderComment")) {//评价
            // With two or more accepted operations the comment button gets the neutral outline;
            // when it is the only one it gets the app-colored outline.
            if (2 <= orderSize) {
                view.setBackgroundResource(R.drawable.common_33stroke_transbg_btn);
                view.setTextColor(getContext().getResources().getColor(R.color.common_33color_text));
            } else {
                view.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
                view.setTextColor(getContext().getResources().getColor(R.color.common_appcolor_text));
            }
        } else if (operate.equals("showExpress") || operate.equals("remindDelivery") || operate.equals("editAddress")) {
            view.setBackgroundResource(R.drawable.common_33stroke_transbg_btn);
            view.setTextColor(getContext().getResources().getColor(R.color.common_33color_text));
        } else if (operate.equals("toPay")) {
            view.setBackgroundResource(R.drawable.common_app_2radius_btn);
            view.setTextColor(getContext().getResources().getColor(R.color.white));
        } else if (operate.equals("applySale")) {
            view.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
            view.setTextColor(getContext().getResources().getColor(R.color.common_appcolor_text));
        } else if (operate.equals("viewComment")) {
            view.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
            view.setTextColor(getContext().getResources().getColor(R.color.common_appcolor_text));
        } else if (operate.equals("addComment")) {
            view.setBackgroundResource(R.drawable.common_app_2radius_btn);
            view.setTextColor(getContext().getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onClick(View v) {
        // Bottom buttons and popup items both keep the operation code as a String in the default
        // tag, so one cast covers both.
        String operate_tag = (String) v.getTag();
        // A missing or empty code does nothing, and in that case the popup is not dismissed
        // either.
        if (!TextUtils.isEmpty(operate_tag)) {
            if (operate_tag.equals("toPay")) {
                listener.openOrder(orderItem);
            } else if (operate_tag.equals("showExpress")) {
                // URL-based actions read the jump URL stored under the R.id.left_btn key, not
                // anything tied to the view's own id.
                listener.openUrl((String) v.getTag(R.id.left_btn));
            } else if (operate_tag.equals("confirmDelivery")) {
                listener.confirmReceipt(orderItem);
            } else if (operate_tag.equals("remindDelivery")) {
                listener.onItemClick(orderItem);
            } else if (operate_tag.equals("reBuy") || operate_tag.equals("orderComment")) {
                // 不处理
            } else if (operate_tag.equals("h5Jump")) {
                listener.openUrl((String) v.getTag(R.id.left_btn));
            } else if (operate_tag.equals("applySale")) {
                listener.openOrderDetail(orderItem);
            } else if ("editAddress".equals(operate_tag)) {
                // Needs the order's info to be non-null; only the order number is passed on.
                listener.selectAddress(orderItem.getInfo().getOrder_no());
            } else if (operate_tag.equals("viewComment")) {
                listener.startPage((String) v.getTag(R.id.left_btn));
            } else if (operate_tag.equals("addComment")) {
                listener.startPage((String) v.getTag(R.id.left_btn));
            }
            // Runs after any non-empty code, recognised or not, and closes the menu when the tap
            // came from it.
            if (menuPopup != null && menuPopup.isShowing()) {
                menuPopup.dismiss();
            }
        }
    }
}
