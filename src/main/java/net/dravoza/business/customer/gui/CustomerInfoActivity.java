/*
 * Screen that shows one customer's profile and counters, and links to that customer's order lists.
 * launch puts the uid extra into the intent, and CustomerInfoPresenter reads it in its constructor
 * and loads the record. The presenter then calls setLayer and showInfo here. showInfo keeps the
 * record, and the three order rows use it to open CustomerOrderListActivity with a type code and
 * the customer's details.
 */
package net.dravoza.business.customer.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.app.AppEngine;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.RoundAngleImageView;

import net.dravoza.app.personalcenter.view.PersonalCenterItem4View;
import net.dravoza.business.R;
import net.dravoza.business.common.view.BaseTitle;
import net.dravoza.business.customer.contract.CustomerInfoView;
import net.dravoza.business.customer.model.bean.CustomerInfoBean;
import net.dravoza.business.customer.presenter.CustomerInfoPresenter;

public class CustomerInfoActivity extends RxActivity implements ContentLayout.ContentLayoutListener, CustomerInfoView {

    /**
     * Created in onCreate with this activity as both host and view, so its callbacks land on the
     * methods below.
     */
    private CustomerInfoPresenter presenter;

    private ContentLayout contentLayout;
    private RoundAngleImageView avatarView;
    private TextView nameView;
    private TextView mobileView;
    private TextView buyCountView;
    private TextView pointCountView;
    private TextView orderCountView;

    private PersonalCenterItem4View scanOrderItem;
    private PersonalCenterItem4View sendOrderItem;
    private PersonalCenterItem4View pointOrderItem;

    /**
     * Last record passed to showInfo; the order rows' click handlers read uid, avatar, name and
     * mobile from it, so it must have been filled before they are used.
     */
    private CustomerInfoBean customerInfo;

    @Override
    public RxActivity getData() {
        return asRxActivity();
    }


    /**
     * Starts from the application context rather than an activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is added; the "uid" key must match the one
     * CustomerInfoPresenter.readIntent looks up.
     */
    public static void launch(String uid)
    {
        Intent intent = new Intent(AppEngine.getApplication(),CustomerInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("uid",uid);
        AppEngine.getApplication().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_info_activity);
        // The presenter reads the intent in its constructor, so the uid is already captured here
        // before any view is bound.
        presenter = new CustomerInfoPresenter(this,this);
        // Views are bound before presenter.start because any load the presenter begins calls
        // setLayer, which uses contentLayout.
        init();
        presenter.start();
    }

    private void init()
    {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        avatarView = (RoundAngleImageView) findViewById(R.id.image);
        nameView = (TextView) findViewById(R.id.name);
        mobileView = (TextView) findViewById(R.id.tel);
        buyCountView = (TextView) findViewById(R.id.buy_count);
        pointCountView = (TextView) findViewById(R.id.point_count);
        orderCountView = (TextView) findViewById(R.id.order_count);
        ((BaseTitle)findViewById(R.id.mJPBaseTitle)).setCenterText("会员资料");
        scanOrderItem = (PersonalCenterItem4View)findViewById(R.id.customer_scan_order);
        sendOrderItem = (PersonalCenterItem4View)findViewById(R.id.customer_send_order);
        pointOrderItem = (PersonalCenterItem4View)findViewById(R.id.customer_point_order);
        // The divider line under each order row is hidden.
        scanOrderItem.getLine().setVisibility(View.GONE);
        sendOrderItem.getLine().setVisibility(View.GONE);
        pointOrderItem.getLine().setVisibility(View.GONE);
        // Each row reports to onClick, which tells them apart by view id.
        scanOrderItem.setOnClickListener(this);
        sendOrderItem.setOnClickListener(this);
        pointOrderItem.setOnClickListener(this);
    }

    @Override
    public void showInfo(CustomerInfoBean bean) {
        this.customerInfo = bean;
        nameView.setText(bean.getUsername());
        mobileView.setText(bean.getMobile());
        ImageLoader.getInstance().displayImage(avatarView.getContext(), bean.getAvatar(), 0, avatarView);
        buyCountView.setText(bean.getPurchase());
        pointCountView.setText(bean.getPoint());
        orderCountView.setText(bean.getOrders());
        // Each order row gets a text size of 14, a label, an empty second text and the matching
        // order count from the record.
        scanOrderItem.setDataWithTextSize(14,"扫码购订单","",bean.getScan_orders());
        sendOrderItem.setDataWithTextSize(14,"配送订单","",bean.getSend_orders());
        pointOrderItem.setDataWithTextSize(14,"积分商城订单","",bean.getPoint_orders());
    }

    @Override
    public void setLayer(int layer) {
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.showLayerOverContent(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }


    public RxActivity asRxActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onClick(View v) {
        // The type codes 1, 2 and 4 passed on follow the presenter's list: 1 scan-to-buy orders, 2
        // delivery orders, 4 points-exchange orders.
        switch (v.getId())
        {
            case R.id.customer_scan_order:
                CustomerOrderListActivity.launch(1,customerInfo.getUid(),customerInfo.getAvatar(),customerInfo.getUsername(),customerInfo.getMobile());
                break;
            case R.id.customer_send_order:
                CustomerOrderListActivity.launch(2,customerInfo.getUid(),customerInfo.getAvatar(),customerInfo.getUsername(),customerInfo.getMobile());
                break;
            case R.id.customer_point_order:
                CustomerOrderListActivity.launch(4,customerInfo.getUid(),customerInfo.getAvatar(),customerInfo.getUsername(),customerInfo.getMobile());
                break;
        }
    }

    @Override
    public void onReload() {
        presenter.loadCustomerInfo();
    }
}
