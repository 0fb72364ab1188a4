/*
 * Paged goods list for one category, titled from the "title" extra. The presenter owns the request
 * parameters and the has-more flag. The activity owns the number of the next page, which showGoods
 * advances after each page it receives. Pull-to-refresh and reload both restart at page 1.
 * Scrolling to the end requests the stored page only while the presenter reports more. A tab
 * change or an up/down sort change updates the sort on the presenter and reloads page 1. The sort
 * tabs are configured only from the first response that reaches showMsort.
 */
package net.dravoza.app.category.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.category.contract.CategoryListView;
import net.dravoza.app.category.presenter.CategoryListPresenter;
import net.dravoza.app.category.view.SelectTabLayout;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.search.model.bean.MsortBean;

public class CategoryListActivity extends RxActivity implements ContentLayout.ContentLayoutListener, PullToRefreshLayout.OnRefreshListener, CategoryListView, SelectTabLayout.OnTabSelectListener, SelectTabLayout.OnUpDownChangeListener, LoadRecyclerView.OnLoadMoreListener {
    private List<MsortBean> msort;
    private ContentLayout contentLayout;
    /**
     * Number of the next page to request. It is reset to 1 on refresh or reload and incremented by
     * each showGoods, so it holds 2 after page 1 arrives.
     */
    private int page = 1;
    private SelectTabLayout selectTab;
    private CategoryListPresenter presenter;
    private PullToRefreshLayout refreshLayout;
    /**
     * After page 1 arrives, this refers to the list delivered by the presenter, and later pages
     * are appended to that list.
     */
    private List<BaseGoodsListBean.GoodsBean> goodsList;
    private CategoryGoodsAdapter adapter;
    private JPBaseTitle titleBar;
    private LoadRecyclerView recyclerView;


    @Override
    public RxActivity getData() {
        return getHostActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_list_activity);
        // The presenter is created before initView because the adapter is handed this presenter.
        presenter = new CategoryListPresenter(this, this);
        initView();
        presenter.start();

    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        String title = getIntent().getStringExtra("title");
        // A missing or empty extra leaves the title blank.
        titleBar.setCenterText(TextUtils.isEmpty(title) ? "" : title);
        contentLayout.setOnReloadListener(this);
        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        selectTab = (SelectTabLayout) findViewById(R.id.mSelectTabLayout);
        selectTab.setOnChangeListener(this);
        selectTab.setOnUPDownChangeListener(this);
        goodsList = new ArrayList<>();
        adapter = new CategoryGoodsAdapter(this, presenter, goodsList);

        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void setLayer(int layerId) {
        // While content is already shown, the loading layer is laid over it instead of replacing it
        if (layerId == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.showLayerOverContent(layerId);
        } else {
            contentLayout.setViewLayer(layerId);
        }
    }

    public RxActivity getHostActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        // Reload restarts at page 1 with isUpdate true, so the presenter first sets layer 0.
        page = 1;
        presenter.loadData(true, page);
    }

    @Override
    public void showGoods(List<BaseGoodsListBean.GoodsBean> goodlist, int mPage) {

        // Page 1 ends the refresh animation and replaces the list, while any other page is
        // appended. In both cases the counter then advances by one, so delivering page 1 leaves it
        // at 2.
        if (mPage == 1) {
            page = 1;
            refreshLayout.finishRefresh();
            goodsList.clear();
            goodsList = goodlist;
            adapter.setList(goodsList);
        } else {
            goodsList.addAll(goodlist);
        }
        adapter.notifyDataSetChanged();
        page++;
    }

    @Override
    public void setLoadEnd(boolean isEnd) {
        if (isEnd) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void showMsort(List<MsortBean> msort) {
        // Only the first call configures the tabs, and later responses keep them even if their
        // sort list differs. If the first list is empty, the tabs and the divider stay hidden for
        // the rest of the activity's life.
        if (this.msort == null) {
            if (msort.size() != 0) {
                selectTab.setData(msort);
                selectTab.setVisibility(View.VISIBLE);
                findViewById(R.id.line).setVisibility(View.VISIBLE);

            } else {
                selectTab.setVisibility(View.GONE);
                findViewById(R.id.line).setVisibility(View.GONE);

            }
            this.msort = msort;
        }
    }

    @Override
    public void onLoadMore() {
        // Skips the request while the presenter reports no more pages, so the has-more value from
        // the last response governs scrolling.
        if (presenter.canLoadMore()) {
            presenter.loadData(false, page);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh passes isUpdate false, so the loading layer is not set and page 1 reloads with
        // the current sort.
        page = 1;
        presenter.loadData(false, page);
    }

    @Override
    public void onTabSelected(MsortBean msort) {
        // A new tab always starts in descending order. The page counter is not reset here, because
        // showGoods resets it when page 1 arrives.
        presenter.setMsortId(msort.getId());
        presenter.setSortOrder("desc");
        presenter.loadData(true, 1);
    }

    @Override
    public void onUpDownSelected(MsortBean msort, String orderType) {
        presenter.setMsortId(msort.getId());
        // orderType comes from the tab layout and is passed to the request as the sort order.
        presenter.setSortOrder(orderType);
        presenter.loadData(true, 1);
    }
}
