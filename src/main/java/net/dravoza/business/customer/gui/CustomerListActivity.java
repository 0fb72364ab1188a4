/*
 * Paged list of the store's customers with pull-to-refresh and load-more. CustomerListPresenter
 * fetches pages, and this activity tracks which page to ask for next in page. When showList gets
 * page 1, it replaces the rows and resets the counter; later pages are appended. Every call then
 * advances the counter. showSummary puts a header holding the totals and a spacer above the rows.
 * onLoadMore asks the presenter first, and it only fetches again while its last response said more
 * pages exist.
 */
package net.dravoza.business.customer.gui;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Space;

import com.base.app.utils.AppUtils;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.business.R;
import net.dravoza.business.common.view.BaseTitle;
import net.dravoza.business.customer.contract.CustomerListView;
import net.dravoza.business.customer.gui.adapter.CustomerListAdapter;
import net.dravoza.business.customer.model.bean.CustomerListBean;
import net.dravoza.business.customer.presenter.CustomerListPresenter;
import net.dravoza.business.customer.view.CustomerHeaderView;

public class CustomerListActivity extends RxActivity implements ContentLayout.ContentLayoutListener, PullToRefreshLayout.OnRefreshListener, LoadRecyclerView.OnLoadMoreListener,CustomerListView {

    private CustomerListPresenter presenter;
    private ContentLayout contentLayout;

    private CustomerHeaderView headerView;
    private PullToRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private CustomerListAdapter adapter;
    /**
     * Same list object the adapter shows; showList swaps it for the incoming page-1 list, so later
     * pages are appended to that list.
     */
    private List<CustomerListBean.ListBean> items;

    /**
     * Next page to request. Example: after refresh, showList(list, 1) leaves it at 2; a load-more
     * requests 2 and leaves it at 3.
     */
    private int page = 1;


    @Override
    public RxActivity getData() {
        return asRxActivity();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_list_activity);
        presenter = new CustomerListPresenter(this,this);
        initView();
        presenter.start();
    }

    private void initView()
    {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        ((BaseTitle)findViewById(R.id.mJPBaseTitle)).setCenterText("会员管理");
        contentLayout.setOnReloadListener(this);
        recyclerView = (LoadRecyclerView)findViewById(R.id.mRecyclerView);
        refreshLayout = (PullToRefreshLayout)findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        items = new ArrayList<>();
        adapter = new CustomerListAdapter(this,items);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
    }

    /**
     * @param layer layer to show in the content layout
     */
    @Override
    public void setLayer(int layer) {
        // A request for layer 0 while layer 1 is showing is drawn over the content so the rows
        // stay visible; otherwise the layer is swapped.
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
    public void onReload() {
        // Error-view reload starts again from page 1 and passes true so the presenter shows layer
        // 0 while it loads.
        page = 1;
        presenter.loadData(true,page);
    }

    @Override
    public void showList(List<CustomerListBean.ListBean> list, int page) {
        // A first page ends the pull-to-refresh, empties the old list and hands the new one to the
        // adapter through setList, so stale rows never mix with fresh ones.
        if(page == 1)
        {
            this.page = 1;
            refreshLayout.finishRefresh();
            items.clear();
            items = list;
            adapter.setList(items);
        }else{
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
        // Runs for both branches, so the counter always points one past the page just shown.
        this.page ++;
    }

    @Override
    public void setLoadEnd(boolean isEnd) {
        // isEnd and unEnd switch the recycler's load-more footer; the presenter calls unEnd at the
        // start of every page-1 load.
        if (isEnd) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void showSummary(CustomerListBean.SummaryBean summary) {
        // Header and a 10 dp spacer are stacked vertically and added to the adapter as one header
        // view.
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        headerView = new CustomerHeaderView(this);
        headerView.setData(summary);
        container.addView(headerView);
        Space space = new Space(this);
        space.setMinimumHeight(AppUtils.dipToPx(10.0F));
        container.addView(space);
        adapter.addHeaderView(container);
    }


    @Override
    public void onLoadMore() {
        // Skipped when the last response had has_more_page other than 1, so no request goes past
        // the last page.
        if(presenter.canLoadMore())
        {
            presenter.loadData(false,page);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1 but passes false, so the presenter leaves the current
        // layer alone.
        page = 1;
        presenter.loadData(false,page);
    }
}
