/*
 * Shows an order's status message and colors it by status code: codes 5, 6, 9 and 10 use the grey
 * color, while code 1 and every other code use the app text style color.
 */
package net.dravoza.app.order.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderItemBean;

public class TabOrderStateTextView extends AppCompatTextView {
    public TabOrderStateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TabOrderStateTextView(Context context) {
        super(context);
    }

    public TabOrderStateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every branch sets the text from getStatus_msg, so only the color depends on the code;
     * stateInfo must not be null.
     */
    public void setStateInfo(OrderItemBean.OrderInfoBean stateInfo) {
        // 根据最新的订单状态码，设置对应的文字颜色
        String status = stateInfo.getStatus_code();
        if ("1".equals(status)) {
            this.setTextColor(this.getContext().getResources().getColor(R.color.common_app_text_style));
            setText(stateInfo.getStatus_msg());
        } else if ("6".equals(status) || "10".equals(status) || "5".equals(status)) {
            this.setTextColor(this.getContext().getResources().getColor(R.color.common_grey));
            setText(stateInfo.getStatus_msg());
        } else if ("9".equals(status)) {
            setTextColor(getContext().getResources().getColor(R.color.common_grey));
            setText(stateInfo.getStatus_msg());
        } else {
            this.setTextColor(this.getContext().getResources().getColor(R.color.common_app_text_style));//其他状态
            setText(stateInfo.getStatus_msg());
        }
    }
}
