/*
 * Popup that lists an order's extra actions as a vertical stack of text buttons, sized to its
 * content and dismissed by touches outside it. The constructor inflates and measures the empty
 * layout. Each show call rebuilds the buttons from the given list, measures again and displays the
 * popup near the bottom-left of the parent. Button taps go to the listener passed to that show
 * call, with the tapped view, whose tag holds its OperateBean.
 */
package net.dravoza.app.order.view.detail;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.app.utils.AppUtils;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderDetailBean;

/**
 * 功能：更多按钮列表
 */

public class OrderMoreBtnPopView extends PopupWindow implements View.OnClickListener {

    private View contentView;

    private LinearLayout btnGroupView;

    private View.OnClickListener clickListener;

    public OrderMoreBtnPopView(Context context) {
        super(context);
        initView(context);
    }

    public OrderMoreBtnPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OrderMoreBtnPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Measuring with UNSPECIFIED specs lets the content take its wrap size, which then becomes the
     * popup's fixed width and height.
     */
    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.order_more_btn_pop_layout, null);
        btnGroupView = (LinearLayout) contentView.findViewById(R.id.btnGroupView);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(w, h);
        setContentView(contentView);
        setWidth(contentView.getMeasuredWidth());
        setHeight(contentView.getMeasuredHeight());
        setFocusable(true);
        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setOutsideTouchable(true);
    }

    /**
     * A null or empty list returns early: no popup is shown, and the previous listener and buttons
     * are kept.
     */
    public void show(View parent, List<OrderDetailBean.OperateBean> operateList, View.OnClickListener listener) {
        if (operateList == null || operateList.size() == 0) {
            return;
        }
        clickListener = listener;
        // Clearing first means each call shows only the current list.
        btnGroupView.removeAllViews();
        for (int i = 0; i < operateList.size(); i++) {
            TextView textView = new TextView(parent.getContext());
            textView.setTextSize(12);
            textView.setBackgroundResource(R.drawable.jp_shortcut_top_shape_selector);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(parent.getContext().getResources().getColor(R.color.white));
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(28)));
            btnGroupView.addView(textView);
            textView.setText(operateList.get(i).getBtnTxt());
            // The tag carries the whole OperateBean, so the listener can tell which action was
            // tapped from the view alone.
            textView.setTag(operateList.get(i));
            textView.setOnClickListener(this);

            // A divider follows every button but the last, so n actions give 2n−1 children; for
            // example, 3 actions give 5.
            if (i < operateList.size() - 1) {
                View splitView = new View(parent.getContext());
                splitView.setBackgroundColor(parent.getContext().getResources().getColor(R.color.common_grey_66));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(0.67f));
                params.leftMargin = AppUtils.dipToPx(6);
                params.rightMargin = AppUtils.dipToPx(6);
                btnGroupView.addView(splitView, params);
            }
        }
        // Measured again because the size from initView reflects the layout before these buttons
        // were added.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(w, h);
        setContentView(contentView);
        setWidth(contentView.getMeasuredWidth());
        setHeight(contentView.getMeasuredHeight());
        setAnimationStyle(R.style.order_shortcutanimation);
        // Anchored at the parent window's bottom-left, offset 6dp right and 40dp up.
        showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, AppUtils.dipToPx(6), AppUtils.dipToPx(40));
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
