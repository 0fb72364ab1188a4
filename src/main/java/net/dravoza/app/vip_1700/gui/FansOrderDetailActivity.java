/*
 * Shows one fan's order: a status icon and text, the courier company, an optional latest delivery
 * entry, and goods, summary and bottom sections. The presenter loads the order and calls setData,
 * which keeps the bean and fills every view. onRefresh and onReload ask the presenter to load
 * again. setLayer and the logistics row's click handler both read the stored order, so their
 * behaviour changes once the first load has arrived.
 */
package net.dravoza.app.vip_1700.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.order.view.detail.OrderDetailBottomView;
import net.dravoza.app.order.view.detail.OrderDetailGoodsView;
import net.dravoza.app.order.view.detail.OrderDetailLastView;
import net.dravoza.app.vip_1700.presenter.OrderDetailPresenter;
import net.dravoza.app.vip_1700.view.OrderDetailView;

public class FansOrderDetailActivity extends RxActivity implements ContentLayout.ContentLayoutListener,
        PullToRefreshLayout.OnRefreshListener, OrderDetailView {

    private OrderDetailPresenter presenter;
    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;

    /**
     * Stays null until the first setData; the logistics click and setLayer both depend on it.
     */
    private OrderDetailBean orderDetail;

    private ImageView statusIcon;
    private TextView statusText;
    private TextView logisticsText;
    private RelativeLayout deliverLayout;
    private TextView deliverMsg, deliverTime;//有可能没有
    private ImageView arrowRight;

    //订单详情
    private OrderDetailGoodsView goodsView;
    private OrderDetailLastView lastView;
    private OrderDetailBottomView bottomView;

    @Override
    public RxActivity getData() {
        return asActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fans_order_detail);
        initView();
        // The presenter is created after initView, so the views are ready before start may deliver
        // data.
        this.presenter = new OrderDetailPresenter(this, this);
        presenter.start();
    }

    private void initView(){
        getTitleBar().setTitle("订单详情");
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        statusIcon = (ImageView) findViewById(R.id.order_states_icon);
        statusText = (TextView) findViewById(R.id.order_states_text);
        logisticsText = (TextView) findViewById(R.id.order_states_logistics);

        deliverLayout = (RelativeLayout) findViewById(R.id.deliverLayout);
        deliverMsg = (TextView) findViewById(R.id.deliver_msg);
        deliverTime = (TextView) findViewById(R.id.deliver_time);
        arrowRight = (ImageView) findViewById(R.id.arr_right);

        // Tapping the logistics row passes the stored order to the presenter; before the first
        // load, that value is null.
        findViewById(R.id.layout1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.jumpToExpress(orderDetail);
            }
        });

        goodsView = (OrderDetailGoodsView) findViewById(R.id.mOrderDetailGoodsView);
        lastView = (OrderDetailLastView) findViewById(R.id.mOrderDetailLastView);
        bottomView = (OrderDetailBottomView) findViewById(R.id.mOrderDetailBottomView);
    }

    @Override
    public void setLayer(int layerType) {
        // For layer 0, setViewLayer is used while no order has been loaded yet, and switchLayer
        // once one exists; other layers always use setViewLayer.
        if (layerType == 0) {
            if (orderDetail == null) {
                contentLayout.setViewLayer(0);
            } else {
                contentLayout.switchLayer(0);
            }
        } else {
            contentLayout.setViewLayer(layerType);
        }
    }

    public RxActivity asActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void setData(OrderDetailBean orderDetail) {
        // Stores the order before anything else so later taps on the logistics row use the newest
        // data.
        this.orderDetail = orderDetail;

        refreshLayout.finishRefresh();

        // Status codes are matched as strings. Codes 4 and 6 share the refund icon. Any other code
        // leaves the icon as it was. Status and info are read without null checks, so the bean
        // must carry both.
        switch (orderDetail.getStatus().getCode()){
            case "1"://未发货
                statusIcon.setImageResource(R.mipmap.fans_order_detail_unsend);
                break;
            case "2"://待收货
                statusIcon.setImageResource(R.mipmap.fans_order_detail_unreceived);
                break;
            case "3"://已收货
                statusIcon.setImageResource(R.mipmap.fans_order_detail_received);
                break;
            case "4":
                statusIcon.setImageResource(R.mipmap.fans_order_detail_refund);
                break;
            case "5":
                statusIcon.setImageResource(R.mipmap.fans_order_detail_aftersales);
                break;
            case "6"://已退货
                statusIcon.setImageResource(R.mipmap.fans_order_detail_refund);
                break;
        }
        statusText.setText(orderDetail.getStatus().getMsg());
        logisticsText.setText(orderDetail.getInfo().getExpress_company());

        OrderDetailBean.ExpressBean expressBean = orderDetail.getExpress();
        // The delivery row is shown only when express data exists and has a non-empty title. Its
        // arrow is shown only when a jump URL is present.
        if (expressBean != null && !TextUtils.isEmpty(expressBean.getTitle())) {
            deliverLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(expressBean.getJump_url())) {
                arrowRight.setVisibility(View.VISIBLE);
            }else {
                arrowRight.setVisibility(View.GONE);
            }

            deliverMsg.setText(expressBean.getTitle());
            deliverTime.setText(expressBean.getTime());
        }else {
            deliverLayout.setVisibility(View.GONE);
        }

        goodsView.setData(orderDetail, presenter);
        // The summary view is the only section given null instead of the presenter.
        lastView.setData(orderDetail, null);
        bottomView.setData(orderDetail, presenter);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh passes false and the content layout's reload passes true; everything
        // else about the request is the same.
        presenter.loadOrderDetail(false);
    }

    @Override
    public void onReload() {
        presenter.loadOrderDetail(true);
    }
}
