/*
 * A popup that lists order operations as a vertical stack of text buttons, with thin grey dividers
 * between them, placed near the bottom-left of a parent view. initView inflates the layout once
 * and sizes the window to the content's unconstrained size. Each showPopup clears and refills the
 * button stack, measures and resizes again, then shows the window. Each button carries its
 * OperateBean as its tag, and a tap is passed through onClick to the listener given to the most
 * recent non-empty showPopup call.
 */
package net.dravoza.business.order.view;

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

import net.dravoza.business.R;
import net.dravoza.business.order.model.bean.StoreOrderDetailBean;

/**
 * 悬浮view的弹出的pop
 */
public class OrderMoreBtnPopView extends PopupWindow implements View.OnClickListener{
    /**
     * Inflated once in initView and reused by every showPopup; only the children of btnGroupView
     * change between shows.
     */
    private View contentView;
    /**
     * Cleared and refilled on each showPopup, so buttons from an earlier show never stay behind.
     */
    private LinearLayout btnGroupView;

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
     * All constructors call this, so the content view and group exist before showPopup can run.
     */
    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.order_more_btn_pop_layout,null);
        btnGroupView = (LinearLayout) contentView.findViewById(R.id.btnGroupView);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Measured with no size limits so the window takes the content's natural size; at this
        // point the button group is still empty.
        contentView.measure(w, h);
        setContentView(contentView);
        setWidth(contentView.getMeasuredWidth());
        setHeight(contentView.getMeasuredHeight());
        setFocusable(true);
        // A non-null background drawable, together with outside-touchable, lets taps outside the
        // window dismiss it on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setOutsideTouchable(true);
    }

    public void showPopup(View parent,List<StoreOrderDetailBean.OperateBean> operateBeans, View.OnClickListener listener){
        // A null or empty list returns before anything changes, so the previous listener and the
        // previous buttons are kept.
        if(operateBeans == null || operateBeans.size() == 0)
            return;
        // Replaced on every non-empty show, so only the listener from the latest call receives
        // clicks.
        clickListener = listener;
        btnGroupView.removeAllViews();
        for(int i=0;i<operateBeans.size();i++){
            TextView btn = new TextView(parent.getContext());
            btn.setTextSize(12);
            btn.setBackgroundResource(R.drawable.jp_shortcut_top_shape_selector);
            btn.setGravity(Gravity.CENTER);
            btn.setTextColor(parent.getContext().getResources().getColor(R.color.white));
            // -1 is MATCH_PARENT: each button fills the group's width and is 28dp tall.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, AppUtils.dipToPx(28));
            btnGroupView.addView(btn,lp);
            btn.setText(operateBeans.get(i).getBtnTxt());
            // The whole bean is the tag, so the outer listener can read which operation was tapped
            // from v.getTag().
            btn.setTag(operateBeans.get(i));
            btn.setOnClickListener(this);
            // Dividers go only between buttons: 3 operations give 3 buttons and 2 dividers, and 1
            // operation gives no divider.
            if(i < operateBeans.size()-1){
                View line = new View(parent.getContext());
                line.setBackgroundColor(parent.getContext().getResources().getColor(R.color.common_grey_66));
                LinearLayout.LayoutParams lpline = new LinearLayout.LayoutParams(-1, AppUtils.dipToPx(0.67f));
                // The divider is 0.67dp thick and inset 6dp on each side.
                lpline.leftMargin = AppUtils.dipToPx(6);
                lpline.rightMargin = AppUtils.dipToPx(6);
                btnGroupView.addView(line,lpline);
            }
        }
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Measured again because the children just changed; without this the window keeps the size
        // from the previous show or from the empty first measure.
        contentView.measure(w, h);
        setContentView(contentView);
        setWidth(contentView.getMeasuredWidth());
        setHeight(contentView.getMeasuredHeight());
        setAnimationStyle(R.style.order_shortcutanimation);
        // BOTTOM|LEFT gravity makes the offsets count from the window's bottom-left corner: 6dp in
        // from the left and 40dp up from the bottom.
        showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, AppUtils.dipToPx(6), AppUtils.dipToPx(40));
    }

    /**
     * Stays null until the first non-empty showPopup.
     */
    private View.OnClickListener clickListener;
    @Override
    public void onClick(View v) {
        // The tapped button is forwarded unchanged, so the receiver can read its tag.
        if(clickListener != null)
            clickListener.onClick(v);
    }
}
