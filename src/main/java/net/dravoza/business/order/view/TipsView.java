/*
 * Shows a tip banner inflated from a layout, filled either from an HTML message, which can be
 * dismissed, or from a store order's timeout message.
 */
package net.dravoza.business.order.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.app.utils.OrderTipsUtils;

import net.dravoza.business.R;
import net.dravoza.business.order.model.bean.StoreOrderDetailBean;

public class TipsView extends FrameLayout implements View.OnClickListener{

    private TextView saleTipsView;
    private ImageView closeButton;
    private ImageView salesDetailIcon;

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

    public void init(){
        // The layout is inflated without a parent, so layout_* attributes on its root are ignored.
        // The root is then added as this frame's child.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.order_list_headitem_after_tips,null);
        saleTipsView = (TextView) root.findViewById(R.id.tv_sale_tips);
        closeButton = (ImageView) root.findViewById(R.id.ic_close);
        salesDetailIcon = (ImageView) root.findViewById(R.id.ic_detail_sales);
        addView(root);
    }

    /**
     * Only this variant wires up the close button, and the message is rendered as HTML.
     */
    public void setData(String msg){
        saleTipsView.setText(Html.fromHtml(msg));
        closeButton.setOnClickListener(this);
    }

    /**
     * A null detail leaves the view unchanged. The close button is hidden here, and the detail
     * icon shows for every order status except "16". The timeout message is set as plain text.
     */
    public void setData(StoreOrderDetailBean detail){
        if(detail != null){
            closeButton.setVisibility(GONE);
            if(!"16".equals(detail.getInfo().getOrder_status())){
                salesDetailIcon.setVisibility(VISIBLE);
            }else{
                salesDetailIcon.setVisibility(GONE);
            }
            saleTipsView.setText(detail.getTimeout_msg());
        }
    }

    @Override
    public void onClick(View v) {
        setVisibility(View.GONE);
        OrderTipsUtils.setTipsVisible(false);
    }
}
