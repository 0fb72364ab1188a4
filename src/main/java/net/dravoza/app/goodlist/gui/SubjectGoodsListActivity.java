/*
 * Shows a two-column grid of goods for one subject, with a header block, pull-to-refresh and paged
 * loading, all driven by GoodsSubjectPresenter. onCreate builds the presenter before initView
 * because the adapter is handed the presenter, and it calls presenter.start() only once the views
 * exist. The presenter calls back through the GoodsSubjectView methods: showSubject fills the
 * share button and both source-data views, showGoods replaces or extends the list, and
 * setLoadMoreEnabled switches the list's end state. pageIndex is shared state: reload and refresh
 * reset it to 1, every showGoods call advances it, and onLoadMore requests its current value.
 */
package net.dravoza.app.goodlist.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.AppUtils;
import com.base.app.utils.TrackingData;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.baseGoodsList.decoration.GoodsItemDecoration;
import net.dravoza.app.baseGoodsList.gui.GoodsListAdapter;
import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.common.view.NewBackToTopView;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.goodlist.view2.GoodsSubjectView;
import net.dravoza.app.goodlist.presenter.GoodsSubjectPresenter;
import net.dravoza.app.goodlist.model.bean.GoodsSubjectBean;
import net.dravoza.app.goodlist.view.SourceDataView;
import net.dravoza.app.share.bean.ShareBean;

public class SubjectGoodsListActivity extends RxActivity implements ContentLayout.ContentLayoutListener,
        PullToRefreshLayout.OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, GoodsSubjectView {

    private ContentLayout contentLayout;
    private JPBaseTitle titleBar;
    private ImageView shareButton;
    private SourceDataView sourceDataTop;
    private SourceDataView sourceDataHeader;
    private LoadRecyclerView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private NewBackToTopView backToTopView;
    private GoodsListAdapter goodsAdapter;

    private List<BaseGoodsListBean.GoodsBean> goodsList;
    private GoodsSubjectPresenter presenter;
    /**
     * Page key passed to TrackingData when the page starts and ends.
     */
    private String pageName = "page_resources_landing";
    /**
     * Next page number to request. It starts at 1 and becomes 2 after the first showGoods.
     */
    private int pageIndex = 1;

    @Override
    public RxActivity getData() {
        return getRxActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_goods_list);
        // This must run before initView, because the adapter built there takes the presenter;
        // swapping the order would give the adapter a null presenter.
        presenter = new GoodsSubjectPresenter(this, this);
        initView();
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        shareButton = (ImageView) findViewById(R.id.shareButton);
        sourceDataTop = (SourceDataView) findViewById(R.id.mSourceDataView);

        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        String title = getIntent().getStringExtra("title");
        // A missing or empty "title" extra leaves the title bar with an empty string.
        titleBar.setCenterText(TextUtils.isEmpty(title) ? "" : title);

        contentLayout.setOnReloadListener(this);

        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        goodsList = new ArrayList<>();
        backToTopView = (NewBackToTopView) findViewById(R.id.mNewBackToTopView);
        backToTopView.bindListView(recyclerView);

        goodsAdapter = new GoodsListAdapter(this, presenter, goodsList);
        // The header scrolls with the list and is filled in showSubject with mode 0, while the
        // sourceDataTop view from the layout gets mode 1.
        sourceDataHeader = new SourceDataView(this);
        goodsAdapter.addHeaderView(sourceDataHeader);

        recyclerView.setSpanCount(2);
        recyclerView.addItemDecoration(new GoodsItemDecoration());
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL,
                AppUtils.dipToPx(0.5f), Color.parseColor("#ebebeb")));

        // The cast requires the list's layout manager to be a GridLayoutManager; any other type
        // throws ClassCastException here.
        goodsAdapter.setGridSizeLookup((GridLayoutManager) recyclerView.getLayoutManager());
        recyclerView.setAdapter(goodsAdapter);

        recyclerView.setLoadMoreListener(this);
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        TrackingData.getInstance().setData(true, this.pageName, presenter.getId());
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // The id is set once more before the page time is recorded, and the tracking data is then
        // cleared with an empty id.
        TrackingData.getInstance().setData(true, this.pageName, presenter.getId());
        ActionStatistics.recordPageTime(this.starttime, this.endtime);
        TrackingData.getInstance().setData(false, this.pageName, "");
    }

    @Override
    public void setLayer(int layer) {
        // While content is shown, layer 0 is laid over it instead of replacing it
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.showLayerOverContent(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxActivity getRxActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        // Reload passes true as the first argument where refresh passes false, and both reset
        // pageIndex to 1 within the call.
        presenter.loadData(true, pageIndex = 1);
    }

    @Override
    public void showGoods(List<BaseGoodsListBean.GoodsBean> goodsList, int page) {
        // Page 1 replaces the data. The old list is cleared, the incoming list becomes the held
        // list, and the adapter is pointed at it, so later pages are appended into that same
        // incoming list object.
        if (page == 1) {
            pageIndex = 1;
            refreshLayout.finishRefresh();
            this.goodsList.clear();
            this.goodsList = goodsList;
            // The back-to-top view gets the presenter's total count and only the first page.
            backToTopView.setCountAndListData(presenter.getTotal(), goodsList);
            goodsAdapter.setList(this.goodsList);
        } else {
            this.goodsList.addAll(goodsList);
        }
        goodsAdapter.notifyDataSetChanged();
        // This runs for every page. For example, after page 1 it is 2, so the next onLoadMore asks
        // for page 2; after page 2 it is 3.
        pageIndex++;
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        if (enabled) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void showSubject(GoodsSubjectBean subjectBean) {
        // An empty share platform hides the button. Otherwise the ShareBean is stored as the
        // view's tag so onClick can read it back.
        if (TextUtils.isEmpty(subjectBean.getShare_info().getShare_platform())) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setTag(subjectBean.getShare_info());
            shareButton.setOnClickListener(this);
        }
        sourceDataHeader.populate(presenter, subjectBean.getSource_data(), 0);
        sourceDataTop.populate(presenter, subjectBean.getSource_data(), 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the share button registers this listener, so the tag is the ShareBean set in
        // showSubject.
        presenter.shareSubject((ShareBean) v.getTag());
    }

    @Override
    public int getSortType() {
        // Reports the number of goods currently held.
        return goodsList.size();
    }

    @Override
    public void onLoadMore() {
        // The presenter decides whether another page exists; otherwise the scroll-end event is
        // ignored.
        if (presenter.canLoadMore()) {
            presenter.loadData(false, pageIndex);
        }
    }

    @Override
    public void onRefresh() {
        presenter.loadData(false, pageIndex = 1);
    }
}
