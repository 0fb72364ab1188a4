/*
 * A text view that shows an order's status message and colours it by status code: grey for codes
 * 10 to 13, black_des for 5, and the app text colour for any other code, including null.
 */
package net.dravoza.business.order.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import net.dravoza.business.R;
import net.dravoza.business.order.model.bean.OrderItemBean;

/**
 * 状态文本框
 */
public class TabOrderStateTextView extends AppCompatTextView{
    public TabOrderStateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TabOrderStateTextView(Context context) {
        super(context);
    }

    public TabOrderStateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateInfo(OrderItemBean.OrderInfoBean orderInfoBean) {
        String status_code = orderInfoBean.getStatus_code();
        // The codes are compared as strings with equals on the literal, so a null status code
        // falls through to the final branch.
        if("10".equals(status_code) || "11".equals(status_code) || "12".equals(status_code) || "13".equals(status_code)){
            setTextColor(getContext().getResources().getColor(R.color.common_grey));
            setText(orderInfoBean.getStatus_msg());
        }else if("5".equals(status_code)){
            setTextColor(getContext().getResources().getColor(R.color.black_des));
            setText(orderInfoBean.getStatus_msg());
        }else {
            setTextColor(getContext().getResources().getColor(R.color.common_app_text));
            setText(orderInfoBean.getStatus_msg());
        }
    }
}
