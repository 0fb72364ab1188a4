/*
 * Shows one order's detail screen and implements the OrderDetailView callbacks for the
 * OrderDetailPresenter it builds with itself. showOrderDetail fans the OrderDetailBean out to the
 * child views and hands each the presenter, so their actions route back to it. Reloads come from a
 * new intent, the content layout's reload, a finished shipping reminder and pull-to-refresh; only
 * the last passes false to loadOrderDetail. An address picked in another screen returns through
 * onActivityResult and is submitted via the presenter.
 */
package net.dravoza.app.order.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.ContentLayout.ContentLayoutListener;
import com.base.ib.view.PullToRefreshLayout;

import net.dravoza.app.R;
import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.common.view.noticeview.NoticeView;
import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.order.contract.OrderDetailView;
import net.dravoza.app.order.presenter.OrderDetailPresenter;
import net.dravoza.app.order.view.TipsView;
import net.dravoza.app.order.view.detail.OrderDetailAddressView;
import net.dravoza.app.order.view.detail.OrderDetailBottomView;
import net.dravoza.app.order.view.detail.OrderDetailGoodsView;
import net.dravoza.app.order.view.detail.OrderDetailLastView;
import net.dravoza.app.order.view.detail.OrderDetailStateView;
import net.dravoza.app.order.view.detail.PayTypeLayout;

/**
 * 订单详情
 */
public class OrderDetailActivity extends RxActivity implements ContentLayoutListener,
        PullToRefreshLayout.OnRefreshListener, OrderDetailView {
    private ScrollView scrollView;
    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;
    private OrderDetailStateView stateView;
    private LinearLayout virtualProductLayout;
    private OrderDetailAddressView addressView;
    private OrderDetailGoodsView goodsView;
    private OrderDetailLastView lastView;
    private OrderDetailBottomView bottomView;
    private PayTypeLayout payTypeLayout;
    private TextView purseAmountTips, tipsInfo;
    private OrderDetailPresenter presenter;
    /**
     * Holds the last detail shown. It is null until showOrderDetail first runs, and setLayer uses
     * that to tell a first load from a later one.
     */
    private OrderDetailBean orderDetail;
    private TipsView tipsView;
    private NoticeView noticeView;

    @Override
    public RxActivity getData() {
        return getActivity();
    }

    /**
     * super is not called, so the activity closes only if the presenter closes it.
     */
    @Override
    public void onBackPressed() {
        if (presenter != null) {
            presenter.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before the presenter is built, so the fields are set by the time it
        // receives this activity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail);
        initView();
        presenter = new OrderDetailPresenter(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Relies on onCreate having set presenter. That holds because onNewIntent is only
        // delivered to an existing instance.
        presenter.loadOrderDetail(true);
    }

    private void initView() {
        getTitleBar().setCenterText("订单详情");

        scrollView = (ScrollView) findViewById(R.id.mScrollView);
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        stateView = (OrderDetailStateView) findViewById(R.id.mOrderDetailStateView);
        virtualProductLayout = (LinearLayout) findViewById(R.id.virtualProductLayout);
        addressView = (OrderDetailAddressView) findViewById(R.id.mOrderDetailAddressView);
        tipsInfo = (TextView) findViewById(R.id.tips_info);
        noticeView = (NoticeView) findViewById(R.id.notice_view);
        tipsView = (TipsView) findViewById(R.id.sale_tips_view);
        goodsView = (OrderDetailGoodsView) findViewById(R.id.mOrderDetailGoodsView);
        lastView = (OrderDetailLastView) findViewById(R.id.mOrderDetailLastView);
        bottomView = (OrderDetailBottomView) findViewById(R.id.mOrderDetailBottomView);

        payTypeLayout = (PayTypeLayout) findViewById(R.id.mPayTypeLayout);
        purseAmountTips = (TextView) findViewById(R.id.purse_pay_amount_tips);
    }

    @Override
    public void onReload() {
        presenter.loadOrderDetail(true);
    }

    /**
     * Pull-to-refresh is the only path that passes false to loadOrderDetail.
     */
    @Override
    public void onRefresh() {
        presenter.loadOrderDetail(false);
    }

    @Override
    public void setLayer(int layer) {
        // Layer 0 goes through switchViewLayer once content exists. Before any detail, and for any
        // other layer, setViewLayer is used.
        if (layer == 0) {
            if (orderDetail == null) {
                contentLayout.setViewLayer(0);
            } else {
                contentLayout.switchViewLayer(0);
            }
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxActivity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showEmpty() {
        // This only calls finishRefresh on the pull layout; the other views keep their last
        // content.
        refreshLayout.finishRefresh();
    }

    /**
     * The shipping reminder went through: reload, so the buttons show the order's new state.
     */
    @Override
    public void onRemindDeliveryResult() {
        presenter.loadOrderDetail(true);
    }

    @Override
    public void setPayTime(String payTime) {
        bottomView.setPayTime(payTime);
    }

    @Override
    public void showError(String error) {
        // The text passed in is formatted into the sell_order_close_time string and then
        // highlighted. highlightText assumes that text begins at index 6 of the result.
        stateView.otherStateInfoTextView.setVisibility(View.VISIBLE);
        String desc = String.format(getBaseContext()
                .getString(R.string.sell_order_close_time), error);
        highlightText(stateView.otherStateInfoTextView, desc, error);
    }

    @Override
    public void showOrderDetail(OrderDetailBean orderDetail) {
        // Stored first, so any later setLayer(0) switches layers instead of setting them.
        this.orderDetail = orderDetail;

        if (TextUtils.isEmpty(orderDetail.getTips_info())) {
            tipsInfo.setVisibility(View.GONE);
        } else {
            tipsInfo.setVisibility(View.VISIBLE);
            tipsInfo.setText(Html.fromHtml(orderDetail.getTips_info()));
        }

        updateTimeoutTips(orderDetail);
        stateView.setData(orderDetail, presenter);
        virtualProductLayout.setVisibility(View.GONE);
        // The address view is shown only when there is a contact with a non-empty address; orders
        // without one skip addressView.setData entirely.
        if (orderDetail.getContact() == null || TextUtils.isEmpty(orderDetail.getContact().getAddress())) {
            addressView.setVisibility(View.GONE);
        } else {
            addressView.setVisibility(View.VISIBLE);
            addressView.setData(orderDetail, presenter);
        }

        // These views are always bound, and each receives the presenter so their actions go back
        // to it.
        goodsView.setData(orderDetail, presenter);
        lastView.setData(orderDetail, presenter);
        bottomView.setData(orderDetail, presenter);
        payTypeLayout.bind(orderDetail, presenter);

        if (TextUtils.isEmpty(orderDetail.getMoney().getAmount_txt())) {
            purseAmountTips.setVisibility(View.GONE);
        } else {
            purseAmountTips.setVisibility(View.VISIBLE);
            purseAmountTips.setText(Html.fromHtml(orderDetail.getMoney().getAmount_txt()));
        }
    }

    @Override
    public void showLoading() {
        // Posted so the scroll runs on the UI thread after pending layout. It moves down 285 dp,
        // converted to pixels for the device density.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, AppUtils.dipToPx(285.0F));
            }
        });
    }

    @Override
    public void hideLoading() {
        // Also posted; it returns the scroll view to the top once loading is hidden.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    @Override
    public int getPayStatus() {
        // Falls back to 0 when the pay type layout has not been found yet.
        return payTypeLayout != null ? payTypeLayout.getUseWallet() : 0;
    }

    public void updateTimeoutTips(OrderDetailBean orderDetail) {
        // The timeout tips view is shown and filled only when timeout_msg is non-empty; otherwise
        // it is hidden and keeps its old data.
        if (!TextUtils.isEmpty(orderDetail.getTimeout_msg())) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setData(orderDetail);
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }


    /**
     * 更改字体颜色
     *
     * @param target  需要更改字体颜色的目标TextView
     * @param source  完整文本
     * @param replace 从第6个字符起需要高亮的文本
     */
    public void highlightText(TextView target, String source, String replace) {
        // A null target or empty source changes nothing. The source must be at least 6 +
        // replace.length() characters long, or setSpan throws IndexOutOfBoundsException.
        if (target == null || TextUtils.isEmpty(source)) return;
        // The whole text gets the base grey, then only the span gets the darker common_grey_33.
        // For example, replace "12:30" gives a span from index 6 to 11.
        target.setTextColor(getResources().getColor(R.color.common_grey));
        int blackColor = getResources().getColor(R.color.common_grey_33);
        int start = 6;
        int end = start + replace.length();
        Spannable text = new SpannableString(source);
        text.setSpan(new ForegroundColorSpan(blackColor), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        target.setText(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 7 with RESULT_OK is handled: the chosen AddressInfo's id is passed to
        // submitOrderAction, and a missing extra is ignored.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            AddressInfo item = (AddressInfo) data.getSerializableExtra("AddressInfo");
            if (item != null) {
                presenter.submitOrderAction(item.getId());
            }
        }
    }
}
