/*
 * Shows a dismissible after-sales tip banner built from an inflated layout. The String form of
 * setData renders HTML text and wires the close icon. The order-detail form hides the close icon,
 * shows the detail icon unless the order status is 16, and shows the order's timeout message.
 * Tapping close hides the view and stores that the tip should not be shown again.
 */
package net.dravoza.app.order.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.app.utils.AppSettings;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderDetailBean;

public class TipsView extends FrameLayout implements View.OnClickListener {

    private TextView tvSaleTips;
    private ImageView icCloseTips;
    private ImageView icDetailSales;

    public TipsView(Context context) {
        super(context);
        init();
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_list_headitem_after_tips, null);
        tvSaleTips = (TextView) view.findViewById(R.id.tv_sale_tips);
        icCloseTips = (ImageView) view.findViewById(R.id.ic_close);
        icDetailSales = (ImageView) view.findViewById(R.id.ic_detail_sales);
        addView(view);
    }

    /**
     * @param data tips文案
     */
    public void setData(String data) {
        tvSaleTips.setText(Html.fromHtml(data));
        // Only this form attaches the close listener; the order-detail form hides the close icon
        // instead.
        icCloseTips.setOnClickListener(this);

    }

    /**
     * @param data 订单详情
     */
    public void setData(OrderDetailBean data) {
        if (data != null) {
            icCloseTips.setVisibility(GONE);
            // The status is turned into text before it is compared with "16".
            String status = String.valueOf(data.getInfo().getOrder_status());
            if ("16".equals(status)) {
                icDetailSales.setVisibility(GONE);
            } else {
                icDetailSales.setVisibility(VISIBLE);
            }
            tvSaleTips.setText(data.getTimeout_msg());
        }
    }

    @Override
    public void onClick(View v) {
        setVisibility(GONE);
        // Persists the dismissal so code that checks the setting can skip the tip later; the view
        // itself is only hidden, not removed.
        AppSettings.setShowSaleTips(false);
    }
}
