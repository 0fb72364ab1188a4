/*
 * Displays the delivery contact of an order: every constructor inflates one layout into this frame
 * and caches its three text fields, and bindData then fills them with the contact's name, a masked
 * mobile number and a joined address.
 */
package net.dravoza.business.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;

import net.dravoza.business.R;
import net.dravoza.business.order.model.bean.StoreOrderDetailBean;
import net.dravoza.business.order.presenter.OrderDetailPresenter;

public class OrderDetailAddressView extends FrameLayout{

    private TextView nameText;
    private TextView mobileText;
    private TextView addressText;

    private OrderDetailPresenter listener;

    public OrderDetailAddressView(Context context) {
        super(context);
        init();
    }

    public OrderDetailAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with no parent, so the layout root's own layout params are dropped and the
        // child gets this FrameLayout's default params when added.
        addView(View.inflate(getContext(), R.layout.order_detail_address,null));

        nameText = (TextView) findViewById(R.id.name);
        mobileText = (TextView) findViewById(R.id.mobile);
        addressText = (TextView) findViewById(R.id.address);
    }

    public void bindData(StoreOrderDetailBean orderDetail, OrderDetailPresenter listener){
        this.listener = listener;

        nameText.setText(orderDetail.getContact().getUser());
        mobileText.setText(AppUtils.maskPhoneNumber(orderDetail.getContact().getMobile()));
        // Region text and street address are joined directly, with no separator between them.
        addressText.setText(orderDetail.getContact().getPca()+orderDetail.getContact().getAddress());

    }
}
