/*
 * Hosts a paged two-column goods list driven by GoodsListPresenter. The activity builds the views
 * and adapter, then the presenter fetches pages and calls back through GoodsListView to switch
 * content layers, deliver goods and mark the list end. The page field is shared state: reload and
 * pull-to-refresh reset it to 1, each delivered page advances it, and load-more passes it to the
 * presenter. The title comes from the intent's title extra.
 */
package net.dravoza.app.baseGoodsList.gui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.TrackingData;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.baseGoodsList.decoration.GoodsItemDecoration;
import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.baseGoodsList.presenter.GoodsListPresenter;
import net.dravoza.app.baseGoodsList.view.GoodsListView;
import net.dravoza.app.common.view.NewBackToTopView;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;

/**
 * Desc : 基类的商品列表
 */
public class BaseGoodsListActivity extends RxActivity
        implements ContentLayout.ContentLayoutListener,
        PullToRefreshLayout.OnRefreshListener,
        GoodsListView, LoadRecyclerView.OnLoadMoreListener {
    private PullToRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private ContentLayout contentLayout;
    private GoodsListAdapter adapter;
    private int page = 1;
    private GoodsListPresenter presenter;
    /**
     * Same page name the presenter reports; it is the tracking key together with the presenter's
     * id.
     */
    private String pageName = "page_resources_landing";
    private JPBaseTitle titleBar;
    private List<BaseGoodsListBean.GoodsBean> goodsList;
    private NewBackToTopView backToTopView;

    @Override
    public RxActivity getData() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_goods_list);
        // The presenter must exist before initView, because the adapter is built with it; its
        // constructor also reads the id extra from this activity's intent.
        presenter = new GoodsListPresenter(this, this);
        initView();
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        String title = getIntent().getStringExtra("title");
        titleBar.setCenterText(TextUtils.isEmpty(title) ? "" : title);
        contentLayout.setOnReloadListener(this);
        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        goodsList = new ArrayList<>();
        backToTopView = (NewBackToTopView) findViewById(R.id.mNewBackToTopView);
        backToTopView.bindListView(recyclerView);
        adapter = new GoodsListAdapter(this, presenter, goodsList);
        recyclerView.setSpanCount(2);
        recyclerView.addItemDecoration(new GoodsItemDecoration());
        adapter.setGridSizeLookup((GridLayoutManager) recyclerView.getLayoutManager());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        TrackingData.getInstance().setData(true, pageName, presenter.getId());
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Tracking data is set again before the duration is recorded, then cleared with an empty
        // id once the page ends.
        TrackingData.getInstance().setData(true, pageName, presenter.getId());
        ActionStatistics.recordDuration(starttime, endtime);
        TrackingData.getInstance().setData(false, pageName, "");
    }

    /**
     * Layer numbers as the presenter uses them: 0 while loading, 1 for content, 3 when the HTTP
     * code check fails.
     */
    @Override
    public void setLayer(int i) {
        if (i == 0 && (contentLayout.getCurrentLayer() == 1)){
            //内容已显示时用另一种方式切到加载层
            contentLayout.changeLayer(i);
        }else{
            contentLayout.setViewLayer(i);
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
    public void onReload() {
        // Reloading from the error screen restarts at page 1 and shows the loading layer, because
        // isRefresh is true.
        page = 1;
        presenter.loadData(true, page);
    }

    @Override
    public void showGoods(List<BaseGoodsListBean.GoodsBean> goodsList, int load_time) {
        // load_time is the requested page number, so 1 means a first page. The old list is
        // replaced by the new one and the back-to-top view gets the new total; later pages are
        // appended.
        if (load_time == 1) {
            page = 1;
            refreshLayout.finishRefresh();
            this.goodsList.clear();
            this.goodsList = goodsList;
            backToTopView.setCountAndListData(presenter.getTotal(), goodsList);
            // The adapter is given the new list reference, and later pages are added to this same
            // list.
            adapter.setList(this.goodsList);
        } else {
            this.goodsList.addAll(goodsList);
        }
        adapter.notifyDataSetChanged();
        // Advanced after each delivery so the next load-more asks for the following page; for
        // example, once page 1 arrives, page becomes 2.
        page ++;
    }

    @Override
    public void setLoadEnd(boolean isLoadEnd) {
        if (isLoadEnd) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public int getGoodsCount() {
        return goodsList.size();
    }

    @Override
    public void onLoadMore() {
        // Load-more does nothing unless the last response said more pages exist.
        if (presenter.canLoadMore()){
            presenter.loadData(false, page);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1 without switching to the loading layer, since
        // isRefresh is false; the presenter still treats the reply as a first page.
        page = 1;
        presenter.loadData(false, page);
    }

}
