/*
 * Shows a paged list of credited share income with a summary header, driven by
 * CreditedListPresenter. The presenter pushes pages through showItems, which replaces the list on
 * page 1 and appends on later pages, and pushes the summary through showInfo. pageIndex is the one
 * piece of paging state here: reload and refresh reset it to 1, and showItems advances it after
 * each page. Load-more then requests that advanced value.
 */
package net.dravoza.app.vipTap.gui;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.vipTap.view2.CreditedListView;
import net.dravoza.app.vipTap.gui.adapter.CreditedMixedAdapter;
import net.dravoza.app.vipTap.model.bean.CreditedBean;
import net.dravoza.app.vipTap.presenter.CreditedListPresenter;
import net.dravoza.app.vipTap.view.CreditedHeaderView;

public class ShareIncomeListActivity extends RxActivity
        implements ContentLayout.ContentLayoutListener,
        PullToRefreshLayout.OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, CreditedListView {

    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private CreditedMixedAdapter adapter;
    private List<CreditedBean.ListBean> dataList;
    /**
     * Next page to request; starts at 1 and becomes 2 once page 1 is shown.
     */
    private int pageIndex = 1;

    private CreditedListPresenter presenter;
    private CreditedHeaderView headerView;

    @Override public RxActivity getData() {
        return getActivity();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_income_list_activity);
        presenter = new CreditedListPresenter(this, this);
        initView();
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        getTitleBar().setTitle("分享赚钱明细");
        contentLayout.setOnReloadListener(this);

        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        dataList = new ArrayList<>();
        adapter = new CreditedMixedAdapter(ShareIncomeListActivity.this, dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
    }

    @Override public void setLayer(int layer) {
        // Only the move from layer 1 to layer 0 goes through showLayer; every other request uses
        // setViewLayer.
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.showLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxActivity getActivity() {
        return this;
    }

    @Override public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override public void showItems(List<CreditedBean.ListBean> items, int pageIndex) {
        // Page 1 clears the old list, adopts the returned list object as dataList, and hands it to
        // the adapter with setList. The adapter must be given the new reference, or it would keep
        // showing the cleared list. Later pages append into that same object.
        if (pageIndex == 1) {
            this.pageIndex = 1;
            refreshLayout.finishRefresh();
            dataList.clear();
            dataList = items;
            adapter.setList(dataList);
        } else {
            dataList.addAll(items);
        }
        adapter.notifyDataSetChanged();
        // Runs for both branches. Example: page 1 arrives and pageIndex becomes 2, load-more asks
        // for page 2, and pageIndex then becomes 3.
        this.pageIndex++;
    }

    @Override public void setNoMore(boolean isNoMore) {
        if (isNoMore) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override public void onReload() {
        pageIndex = 1;
        // Reload and refresh both restart at page 1 and differ only in the first argument passed
        // to loadData.
        presenter.loadData(true, pageIndex);
    }

    @Override public void onRefresh() {
        pageIndex = 1;
        presenter.loadData(false, pageIndex);
    }

    @Override public void onLoadMore() {
        // pageIndex already points past the last page shown, because showItems advanced it.
        if (presenter.canLoadMore()) {
            presenter.loadData(false, pageIndex);
        }
    }

    /**
     * Each call builds a new header wrapped in a vertical LinearLayout and adds it to the adapter,
     * so a second call adds a second header.
     */
    @Override public void showInfo(CreditedBean.InfoBean credited) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        headerView = new CreditedHeaderView(this);
        headerView.bindCredited(presenter.getType(), credited);
        linearLayout.addView(headerView);
        adapter.addHeaderView(linearLayout);
    }

}
