/*
 * Shows one store order's details as the view side of OrderDetailPresenter. The presenter loads
 * the order and calls back into showStoreOrderDetail, setLayer, showLoading and the other view
 * methods. User events go the other way: reload, pull-to-refresh, a new intent, back and an
 * address-picker result are all forwarded to the presenter. showStoreOrderDetail binds the bean
 * into a stack of section views and hides each optional section whose text is empty. The last
 * bound bean is kept so that later loading states overlay the existing content instead of
 * replacing it. initView runs before the presenter is built, so every view field is set before any
 * callback can reach it.
 */
package net.dravoza.business.order.gui;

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
import com.base.ib.view.PullToRefreshLayout;

import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.common.view.noticeview.NoticeView;
import net.dravoza.app.order.view.detail.PayTypeLayout;
import net.dravoza.business.R;
import net.dravoza.business.common.view.BaseTitle;
import net.dravoza.business.order.model.bean.StoreOrderDetailBean;
import net.dravoza.business.order.presenter.OrderDetailPresenter;
import net.dravoza.business.order.view.OrderDetailAddressView;
import net.dravoza.business.order.view.OrderDetailBottomView;
import net.dravoza.business.order.view.OrderDetailGoodsView;
import net.dravoza.business.order.view.OrderDetailLastView;
import net.dravoza.business.order.view.OrderDetailStateView;
import net.dravoza.business.order.view.TipsView;
import net.dravoza.business.order.view2.StoreOrderDetailView;

/**
 * @clasename : StoreOrderDetailActivity
 * @description 订单详情
 */
public class StoreOrderDetailActivity extends RxActivity implements ContentLayout.ContentLayoutListener, PullToRefreshLayout.OnRefreshListener, StoreOrderDetailView {

    // scroll
    private ScrollView scrollView;
    private ContentLayout contentLayout;
    private PullToRefreshLayout pullToRefreshLayout;

    //订单状态view
    private OrderDetailStateView orderStateView;

    // 虚拟商品
    private LinearLayout virtualProductLayout;
    // 地址信息
    private OrderDetailAddressView addressView;

    //小提示
    private TextView tipsInfoText;

    private NoticeView noticeView;
    private TipsView saleTipsView;

    // 购买人信息
    private LinearLayout buyerLayout;
    private TextView buyerText;
    private TextView orderTypeText;

    private OrderDetailGoodsView goodsView;
    private OrderDetailLastView lastView;
    private OrderDetailBottomView bottomView;
    private OrderDetailPresenter presenter;

    private PayTypeLayout payTypeLayout;
    private TextView pursePayAmountTips;

    /**
     * Null until the first successful bind; setLayer reads it to choose between a full-screen
     * layer and an overlay.
     */
    private StoreOrderDetailBean detailBean;


    @Override
    public RxActivity getData() {
        // Hands the presenter this activity as its RxActivity.
        return getActivity();
    }

    @Override
    public void onBackPressed() {
        // Back handling belongs entirely to the presenter. super.onBackPressed is not called here,
        // so the activity closes only if the presenter closes it, and with no presenter Back does
        // nothing.
        if (presenter != null) {
            presenter.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_order_detail);
        initView();
        presenter = new OrderDetailPresenter(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity reloads its order. onNewIntent and onReload pass true, while
        // pull-to-refresh passes false.
        presenter.refreshOrderDetail(true);
    }

    private void initView() {
        BaseTitle baseTitle = (BaseTitle) findViewById(R.id.mJPBaseTitle);
        baseTitle.setCenterText("订单详情");

        scrollView = (ScrollView) findViewById(R.id.mScrollView);
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        pullToRefreshLayout.setOnRefreshListener(this);

        orderStateView = (OrderDetailStateView) findViewById(R.id.mOrderDetailStateView); // 订单状态
        virtualProductLayout = (LinearLayout) findViewById(R.id.virtualProductLayout); // 虚拟商品信息
        addressView = (OrderDetailAddressView) findViewById(R.id.mOrderDetailAddressView); // 地址信息
        tipsInfoText = (TextView) findViewById(R.id.tips_info); // 购物提示
        noticeView = (NoticeView) findViewById(R.id.notice_view); // 通知
        saleTipsView = (TipsView) findViewById(R.id.sale_tips_view); // 售后提示
        goodsView = (OrderDetailGoodsView) findViewById(R.id.mOrderDetailGoodsView); // 商品详情
        lastView = (OrderDetailLastView) findViewById(R.id.mOrderDetailLastView);
        bottomView = (OrderDetailBottomView) findViewById(R.id.mOrderDetailBottomView);
        payTypeLayout = (PayTypeLayout) findViewById(R.id.mPayTypeLayout);
        pursePayAmountTips = (TextView) findViewById(R.id.purse_pay_amount_tips);

        // The payment-type block is always hidden on this screen, but getPageState still reads its
        // wallet setting.
        payTypeLayout.setVisibility(View.GONE);

        // 购买人
        buyerLayout = (LinearLayout) findViewById(R.id.buyer_layout);
        buyerText = (TextView) findViewById(R.id.buyer);
        orderTypeText = (TextView) findViewById(R.id.order_type);

    }

    @Override
    public void onReload() {
        presenter.refreshOrderDetail(true);
    }

    @Override
    public void onRefresh() {
        presenter.refreshOrderDetail(false);
    }

    @Override
    public void setLayer(int layer) {
        // Before any data arrives, layer 0 replaces the whole content area. Once a bean has been
        // bound, it is drawn over the content so the loaded detail stays visible. Every other
        // layer is applied directly.
        if (layer == 0) {
            if (detailBean == null) {
                contentLayout.setViewLayer(layer);
            } else {
                contentLayout.showLayerOnContent(0);
            }
        } else
            this.contentLayout.setViewLayer(layer);
    }

    public RxActivity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showLoading() {
        // Here "loading" only stops the pull-to-refresh indicator.
        this.pullToRefreshLayout.finishRefresh();
    }

    @Override
    public void setPayTime(String payTime) {
        bottomView.setPayTime(payTime);
    }

    @Override
    public void showErrorMessage(String msg) {
        orderStateView.otherStateText.setVisibility(View.VISIBLE);
        // msg is inserted into the sell_order_close_time format string, and that same msg is then
        // highlighted by setColoredText.
        setColoredText(orderStateView.otherStateText, String.format(getBaseContext().getString(R.string.sell_order_close_time), msg), msg);
    }

    @Override
    public void showStoreOrderDetail(StoreOrderDetailBean detailBean) {
        this.detailBean = detailBean;

        // Tips text is rendered as HTML and hidden when empty.
        if(TextUtils.isEmpty(detailBean.getTips_info())){
            tipsInfoText.setVisibility(View.GONE);
        }else{
            tipsInfoText.setVisibility(View.VISIBLE);
            tipsInfoText.setText(Html.fromHtml(detailBean.getTips_info()));
        }
        updateTimeoutTips(detailBean);
        orderStateView.bindData(detailBean,presenter);
        // The virtual-product section is hidden for every order on this screen.
        virtualProductLayout.setVisibility(View.GONE);

        // The address section needs both a contact object and a non-empty address; otherwise it is
        // hidden.
        if(detailBean.getContact()!=null&&!TextUtils.isEmpty(detailBean.getContact().getAddress())){
            addressView.setVisibility(View.VISIBLE);
            addressView.bindData(detailBean,presenter);
        }else{
            addressView.setVisibility(View.GONE);
        }

        // 订单购买人
        if(TextUtils.isEmpty(detailBean.getInfo().getUname())){
            buyerLayout.setVisibility(View.GONE);
        }else{
            buyerLayout.setVisibility(View.VISIBLE);
            buyerText.setText(detailBean.getInfo().getUname());
            orderTypeText.setText(detailBean.getInfo().getIcon_str());
        }
        // The goods section also receives the presenter's order type, unlike the other sections.
        goodsView.bindData(detailBean,presenter,presenter.getType());
        lastView.bindData(detailBean,presenter);
        bottomView.bindData(detailBean,presenter);

        // The purse payment line is rendered as HTML and hidden when amount_txt is empty.
        if(TextUtils.isEmpty((detailBean.getMoney().getAmount_txt()))){
            pursePayAmountTips.setVisibility(View.GONE);
        }else{
            pursePayAmountTips.setVisibility(View.VISIBLE);
            pursePayAmountTips.setText(Html.fromHtml(detailBean.getMoney().getAmount_txt()));
        }

    }


    @Override
    public void hideLoading() {
        // Posting defers the scroll until the view's message queue runs, after pending layout.
        // Only then is a scroll to the 285dp offset converted by dipToPx meaningful.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, AppUtils.dipToPx(285.0F));
            }
        });
    }

    @Override
    public int getPageState() {
        // Falls back to 0 when the layout is absent.
        return payTypeLayout != null ? payTypeLayout.getUseWallet() : 0;
    }

    public void updateTimeoutTips(StoreOrderDetailBean order) {
        // The sale tips view is shown only when the order has a timeout message, and it takes the
        // whole bean.
        if (!TextUtils.isEmpty(order.getTimeout_msg())) {
            saleTipsView.setVisibility(View.VISIBLE);
            saleTipsView.setData(order);
        } else {
            saleTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * The full text is drawn in common_grey, and characters from offset 6 up to 6 plus the
     * coloured text's length are drawn in common_grey_33. For a 4-character msg the span covers
     * offsets 6 to 9, with end index 10 exclusive. completeText must be at least that long,
     * because setSpan throws for a range past the end.
     */
    public void setColoredText(TextView tv, String completeText, String coloredText) {
        if (tv != null && !TextUtils.isEmpty(completeText)) {
            tv.setTextColor(getResources().getColor(R.color.common_grey));
            int color = getResources().getColor(R.color.common_grey_33);
            int start = 6;
            int end = start + coloredText.length();
            SpannableString builder = new SpannableString(completeText);
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(builder);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7 is the request code that StoreOrderListPresenter.selectAddress also passes to
        // AddressSelectActivity. A RESULT_OK reply with an "AddressInfo" extra sends the chosen
        // address id to the presenter; cancelled replies and replies without an address are
        // ignored.
        switch (requestCode) {
            case 7:
                if (resultCode == Activity.RESULT_OK) {
                    final AddressInfo address = (AddressInfo) data.getSerializableExtra("AddressInfo");
                    if (address != null)
                        presenter.requestOrderAction(address.getId());
                }
                break;
        }
    }
}
