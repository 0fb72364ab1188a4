/*
 * Shows a paged list of VIP income orders under a header summary. onCreate builds the presenter,
 * wires the views in initView, then calls presenter.start. Reload, pull-to-refresh and load-more
 * all call presenter.loadData with the page field. The presenter reports back through showItems,
 * setNoMore, showInfo and setLayer. The page field holds the next page to request: a first-page
 * result resets it to 1, and every result then advances it by one.
 */
package net.dravoza.app.vipTap.gui;

import android.os.Bundle;
import android.text.TextUtils;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.vipTap.view2.VipIncomeOrderView;
import net.dravoza.app.vipTap.gui.adapter.IncomeOrderAdapter;
import net.dravoza.app.vipTap.model.bean.VipIncomeOrderBean;
import net.dravoza.app.vipTap.presenter.VipIncomeOrderPresenter;
import net.dravoza.app.vipTap.view.CreditedHeaderView;

/**
 * vip进账订单
 */
public class VipIncomeOrderActivity extends RxActivity implements
        ContentLayout.OnReloadListener,
        PullToRefreshLayout.OnRefreshListener,
        LoadRecyclerView.OnLoadMoreListener,
        VipIncomeOrderView {
    private ContentLayout contentLayout;
    private CreditedHeaderView headerView;
    private JPBaseTitle titleBar;
    private PullToRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    /**
     * List the adapter displays; showItems replaces this reference when page 1 arrives, so later
     * pages are appended to the list the presenter supplied.
     */
    private List<VipIncomeOrderBean.ListBean.OrderGoodsBean> orders;
    private IncomeOrderAdapter adapter;


    private VipIncomeOrderPresenter presenter;
    /**
     * Next page to request; starts at 1 and is advanced only by showItems.
     */
    private int page = 1;

    @Override
    public RxActivity getData() {
        return asActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_income_order);
        // The presenter is created before initView because the adapter built there receives it;
        // start is called only after the views and adapter exist.
        presenter = new VipIncomeOrderPresenter(this, this);
        initView();
        presenter.start();

    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        headerView = (CreditedHeaderView) findViewById(R.id.mCreditedHeaderView);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        // An optional "title" extra overrides the title bar text; a null or empty extra keeps the
        // layout's default.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleBar.setCenterText(title);
        }
        contentLayout.setOnReloadListener(this);
        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        orders = new ArrayList<>();
        adapter = new IncomeOrderAdapter(this, presenter, orders);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);

    }


    /**
     * Only a change from layer 1 to layer 0 goes through switchLayer; every other request sets the
     * layer directly with setViewLayer.
     */
    @Override
    public void setLayer(int layer) {
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.switchLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxActivity asActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * Restarts from page 1; unlike onRefresh, it passes true as the first argument to loadData.
     */
    @Override
    public void onReload() {
        page = 1;
        presenter.loadData(true, page);
    }

    /**
     * The page parameter shadows the field. Example: a page-1 result clears the old rows, adopts
     * the new list and leaves the field at 2; a following page-2 result appends its rows and moves
     * the field to 3, so the next load-more asks for page 3.
     */
    @Override
    public void showItems(List<VipIncomeOrderBean.ListBean.OrderGoodsBean> items, int page) {
        if (page == 1) {
            this.page = 1;
            refreshLayout.finishRefresh();
            // Clears the old list before the reference is swapped, because the adapter still holds
            // the old list until setList runs.
            orders.clear();
            orders = items;
            adapter.setList(orders);
        } else {
            orders.addAll(items);
        }
        adapter.notifyDataSetChanged();
        this.page++;
    }

    @Override
    public void setNoMore(boolean end) {
        // Tells the recycler view whether the last page has been reached, so it can stop offering
        // load-more.
        if (end) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void showInfo(VipIncomeOrderBean.InfoBean info) {
        headerView.bindIncomeOrder(presenter.getType(), info);
    }

    /**
     * Requests the next page only when the presenter allows it, so repeated scroll events cannot
     * start extra loads.
     */
    @Override
    public void onLoadMore() {
        if (presenter.canLoadMore()) {
            presenter.loadData(false, page);
        }
    }

    @Override
    public void onRefresh() {
        // Resets to page 1; showItems then replaces the whole list once that page arrives.
        page = 1;
        presenter.loadData(false, page);
    }
}
