/*
 * Shows a paged list of orders of one type under a header of totals. onCreate builds the title,
 * adapter and header from the presenter's type, then calls presenter.start(). The presenter
 * answers through showInfo, showList and setLoadMoreVisible. Pull-to-refresh, reload and load-more
 * each call presenter.loadData with the page kept in the page field. A page 1 result replaces the
 * rows, a later page appends to them, and each result moves page on by one.
 */
package net.dravoza.business.typeOrder.gui;

import android.os.Bundle;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.business.R;
import net.dravoza.business.common.view.BaseTitle;
import net.dravoza.business.common.view.CreditedHeaderView;
import net.dravoza.business.customer.gui.adapter.CustomerOrderAdapter;
import net.dravoza.business.customer.model.bean.CustomerOrderListBean;
import net.dravoza.business.typeOrder.model.bean.TypeOrderBean;
import net.dravoza.business.typeOrder.presenter.TypeOrderPresenter;
import net.dravoza.business.typeOrder.view.TypeOrderView;

/**
 * Orders of one type (String extra "order_type": 1 scan-to-buy, 2 delivery, 4 points) with the
 * totals on top; opened by Router type 13.
 */
public class TypeOrderActivity extends RxActivity implements ContentLayout.ContentLayoutListener
        , PullToRefreshLayout.OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, TypeOrderView {

    private TypeOrderPresenter presenter;
    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private CreditedHeaderView headerView;
    private List<CustomerOrderListBean.ListBean> orderList = new ArrayList<>();
    private CustomerOrderAdapter orderAdapter;
    /**
     * Next page to request.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_order_list_activity);
        presenter = new TypeOrderPresenter(this, this);
        // The type picks both the title and the adapter mode: "2" and "4" get their own titles,
        // and any other value, null included, gets the scan-to-buy one; only "4" gives adapter
        // mode 4, and every other type gives mode 1.
        String type = presenter.getType();
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        BaseTitle title = (BaseTitle) findViewById(R.id.mJPBaseTitle);
        title.setCenterText("2".equals(type) ? "配送订单" : "4".equals(type) ? "积分订单" : "扫码购订单");
        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        orderAdapter = new CustomerOrderAdapter(this, orderList, "4".equals(type) ? 4 : 1);
        recyclerView.setAdapter(orderAdapter);
        recyclerView.setLoadMoreListener(this);
        headerView = new CreditedHeaderView(this);
        // headerView has to be set before presenter.start(), because showInfo writes the totals
        // straight into it.
        orderAdapter.addHeaderView(headerView);
        presenter.start();
    }

    @Override
    public RxActivity getData() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void setLayer(int layer) {
        contentLayout.setViewLayer(layer);
    }

    @Override
    public void showInfo(TypeOrderBean.InfoBean bean) {
        headerView.setCreditedData(presenter.getType(), bean);
    }

    @Override
    public void showList(List<TypeOrderBean.ListBean> list, int page) {
        // A first page clears the old rows and resets the counter, so afterwards page is 2; a
        // load-more result for page 2 is then appended and leaves page at 3.
        if (page == 1) {
            refreshLayout.finishRefresh();
            orderList.clear();
            this.page = 1;
        }
        orderList.addAll(list);
        orderAdapter.notifyDataSetChanged();
        this.page++;
    }

    @Override
    public void setLoadMoreVisible(boolean isVisible) {
        // true marks the list as ended through isEnd(), and false reopens it with unEnd().
        if (isVisible) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void onReload() {
        page = 1;
        presenter.loadData(true, page);
    }

    @Override
    public void onRefresh() {
        page = 1;
        presenter.loadData(false, page);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one shown; nothing is sent when the presenter reports
        // that there are no more pages.
        if (presenter.canLoadMore()) {
            presenter.loadData(false, page);
        }
    }
}
