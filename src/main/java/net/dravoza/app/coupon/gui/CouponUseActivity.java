/*
 * Lets the user pick coupons for the goods being settled and hands the choice back to the calling
 * screen. start opens it for a result, passing the goods info and the ids already chosen. onCreate
 * reads both, runs initView, which gives the preselected ids to the adapter, and then loads the
 * list. Pull-to-refresh and the reload hook both call loadCoupons again. The submit button stores
 * the adapter's selection in OrderConfirmManager before returning.
 */
package net.dravoza.app.coupon.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.coupon.bean.NewCouponListBean;
import net.dravoza.app.coupon.gui.adapter.CouponUseAdapter;
import net.dravoza.app.ordercomfirm.manager.OrderConfirmManager;
import net.dravoza.app.ordercomfirm.settle.OrderSettleApi;

import rx.functions.Action1;

/**
 * 选择使用优惠券页面
 */
public class CouponUseActivity extends RxActivity implements PullToRefreshLayout.OnRefreshListener {

    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private CouponUseAdapter adapter;
    private List<NewCouponListBean.CouponBean> couponList;
    /**
     * Goods info sent with the coupon list request. It becomes null if the extra is missing,
     * because onCreate overwrites this default.
     */
    private String goodsInfo = "";
    private TextView submitButton;

    /**
     * Ids chosen earlier, given to the adapter so they appear as selected.
     */
    private String selectedCouponIds = "";

    /**
     * Opens this screen from the given activity with requestCode, so that activity receives result
     * code 19 when submit is pressed.
     */
    public static void start(String goodsInfo, Activity activity, int requestCode, String selectIds) {
        Intent intent = DravozaController.createIntent(CouponUseActivity.class.getName());
        intent.putExtra("goods_info", goodsInfo);
        intent.putExtra("selectCouponIds", selectIds);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_uselist_activity);

        getTitleBar().setTitle("使用现金券");

        goodsInfo = getIntent().getStringExtra("goods_info");
        selectedCouponIds = getIntent().getStringExtra("selectCouponIds");

        initView();

        loadCoupons(true);
    }

    private void initView() {
        //内容布局
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(new ContentLayout.ContentLayoutListener() {
            @Override
            public void onReload() {
                loadCoupons(true);
            }
        });

        //空内容布局
        initEmptyView();

        //下拉刷新布局
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        //列表布局
        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        // All coupons arrive in one response, so load-more is turned off and the footer is hidden.
        recyclerView.setLoadMoreCan(false);
        couponList = new ArrayList<>();
        adapter = new CouponUseAdapter(this, couponList, true);
        adapter.setSelectedCodes(selectedCouponIds);
        recyclerView.setAdapter(adapter);
        recyclerView.hideFooter();

        //提交按钮
        submitButton = (TextView) findViewById(R.id.coupon_select_submit);
        submitButton.setOnClickListener(this);
    }

    private void initEmptyView() {
        View emptyView = contentLayout.getEmptyView();
        TextView mainView = (TextView) emptyView.findViewById(R.id.tv_main);
        mainView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.coupon_empty_icon, 0, 0);

        TextView tipsView = (TextView) emptyView.findViewById(R.id.tv_tips);
        tipsView.setText("活动领取、平台发放、券码兑换");

        //去掉再试一次按钮
        emptyView.findViewById(R.id.refresh_try_again).setVisibility(View.GONE);
    }

    /**
     * isShowDialog is true for the first load and for reload, which switch to layer 0, the loading
     * layer. Pull-to-refresh passes false, so the current layer stays.
     */
    private void loadCoupons(boolean isShowDialog) {
        if (isShowDialog) {
            contentLayout.setViewLayer(0);
        }
        OrderSettleApi.getCouponList(goodsInfo)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // setContentLayer returns true when it has handled the HTTP code itself.
                        // In that case layer 3 is set and the body is not read.
                        boolean status = ContentLayoutHelper.setContentLayer(contentLayout, mapBean.getHttpCode());
                        if (!status) {
                            // With code 1000 the list is shown only when it is non-empty, and only
                            // then is submit enabled. Other codes go to the error view.
                            if ("1000".equals(mapBean.getCode())) {
                                NewCouponListBean data = (NewCouponListBean) mapBean.getOfType("data");
                                boolean isEmpty = ContentLayoutHelper.showEmptyView(contentLayout, mapBean.getMsg(), data.getCouponList());
                                if (!isEmpty) {
                                    contentLayout.setViewLayer(1);
                                    showCoupons(data);
                                    submitButton.setEnabled(true);
                                }
                            } else {
                                ContentLayoutHelper.showErrorView(contentLayout, mapBean);
                            }
                        } else {
                            contentLayout.setViewLayer(3);
                        }
                    }
                });
    }

    private void showCoupons(NewCouponListBean data) {
        // Ends the refresh state on every successful load, including the first one, which was not
        // started by a pull.
        refreshLayout.finishRefresh();
        // Empties the list the adapter held before pointing couponList at the new list, which
        // setList then passes to the adapter.
        couponList.clear();
        couponList = data.getCouponList();
        adapter.setList(couponList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        loadCoupons(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.coupon_select_submit) {
            String ids = adapter.getSelectedCodes();
            // An empty selection is sent as -1.
            if (TextUtils.isEmpty(ids)) ids = "-1";
            OrderConfirmManager.getInstance().setOrderId(ids);
            // The ids travel through the shared manager instance; the result itself carries only
            // code 19.
            setResult(19);
            finish();
        }
    }
}
