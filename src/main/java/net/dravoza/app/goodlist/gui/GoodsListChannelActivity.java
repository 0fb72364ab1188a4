/*
 * Shows a channel's goods as a two-column grid with a header of channel icons, pull-to-refresh and
 * load-more. onCreate sets the layout, creates GoodsChannelPresenter with this activity, builds
 * the views, and only then calls start. The presenter calls back into showChannel, showGoods,
 * setLayer and setLoadMoreEnabled. pageIndex follows the same rule as the main list: it is reset
 * to 1 on refresh and reload and advanced after each delivered page. Page start and end report the
 * page name and the presenter's id to TrackingData.
 */
package net.dravoza.app.goodlist.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.AppUtils;
import com.base.app.utils.TrackingData;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.PullToRefreshLayout;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.baseGoodsList.decoration.GoodsItemDecoration;
import net.dravoza.app.baseGoodsList.gui.GoodsListAdapter;
import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.NewBackToTopView;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.goodlist.model.bean.GoodsChannelBean;
import net.dravoza.app.goodlist.presenter.GoodsChannelPresenter;
import net.dravoza.app.goodlist.view2.GoodsChannelView;

public class GoodsListChannelActivity extends RxActivity implements ContentLayout.ContentLayoutListener,
        PullToRefreshLayout.OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, GoodsChannelView {

    /**
     * Next page to request. showGoods sets it to 1 for page 1 and then adds one, so after page 1
     * it is 2.
     */
    private int pageIndex = 1;// 页面加载的page

    /**************view**************/
    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private JPBaseTitle titleBar;
    private NewBackToTopView backToTopView;
    private GoodsListAdapter goodsAdapter;// 商品列表
    /**
     * A FrameLayout header stacks its children, so each showChannel call adds another icon row on
     * top of any earlier one.
     */
    private FrameLayout headerLayout;
    private GoodsChannelPresenter presenter;// 获取数据

    private List<BaseGoodsListBean.GoodsBean> goodsList;// 存放所有商品

    @Override
    public RxActivity getData() {
        return asRxActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_goods_list);
        // The presenter must exist before initView, because the adapter takes it as a constructor
        // argument.
        presenter = new GoodsChannelPresenter(this, this);
        initView();
        // Data is started only after the views and adapter exist, since the callbacks use them.
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        // A missing or empty "title" extra gives an empty title.
        titleBar.setCenterText(TextUtils.isEmpty(getIntent().getStringExtra("title")) ? "" : getIntent().getStringExtra("title"));
        contentLayout.setOnReloadListener(this);
        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        headerLayout = new FrameLayout(this);
        goodsList = new ArrayList<>();
        backToTopView = (NewBackToTopView) findViewById(R.id.mNewBackToTopView);
        backToTopView.bindListView(recyclerView);
        goodsAdapter = new GoodsListAdapter(this, presenter, goodsList);
        recyclerView.setSpanCount(2);
        recyclerView.addItemDecoration(new GoodsItemDecoration());
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, AppUtils.dipToPx(0.5f), Color.parseColor("#ebebeb")));
        goodsAdapter.setGridSizeLookup((GridLayoutManager) recyclerView.getLayoutManager());
        // The header is added once, before any channel data, and showChannel fills it later.
        goodsAdapter.addHeaderView(headerLayout);
        recyclerView.setAdapter(goodsAdapter);
        recyclerView.setLoadMoreListener(this);
    }


    private   String pageName="page_resources_landing";

    @Override
    protected void onPageStart() {
        super.onPageStart();
        TrackingData.getInstance().setData(true,pageName,presenter.getId());
    }

    /**
     * Sets the tracking data with the page id, records starttime and endtime, then clears the page
     * with an empty id.
     */
    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        TrackingData.getInstance().setData(true,pageName,presenter.getId());
        ActionStatistics.record(starttime,endtime);
        TrackingData.getInstance().setData(false,pageName,"");
    }

    @Override
    public void setLayer(int layer) {
        // Going from layer 1 to layer 0 is animated. Every other switch is immediate.
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.animateToLayer(layer);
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
        pageIndex = 1;
        presenter.loadData(true, pageIndex);
    }

    /**
     * 显示列表
     */
    @Override
    public void showGoods(List<BaseGoodsListBean.GoodsBean> goodsBeans, int page) {
        // Here, only page 1 ends the refresh animation and resets pageIndex. The old list is
        // cleared before the reference is swapped, and back-to-top receives the presenter's total.
        if (page == 1) {
            pageIndex = 1;
            refreshLayout.finishRefresh();
            goodsList.clear();
            goodsList = goodsBeans;
            backToTopView.setCountAndListData(presenter.getTotal(), goodsBeans);
            goodsAdapter.setList(goodsList);
        } else {
            goodsList.addAll(goodsBeans);
        }
        goodsAdapter.notifyDataSetChanged();
        pageIndex = pageIndex + 1;
    }

    /**
     * 显示频道
     */
    @Override
    public void showChannel(final GoodsChannelBean channelBean) {
        // Null data or an empty menu leaves the header untouched.
        if (channelBean == null || channelBean.getMenu_child().size() == 0)
            return;
        FlexboxLayout flexboxLayout = new FlexboxLayout(this);
        headerLayout.addView(flexboxLayout);
        flexboxLayout.setFlexWrap(1);// 换行
        // The screen width is split evenly, so all icons fit in one row, and the height uses a
        // 99:94 ratio. For example, with 1080 px, 4 items and density 3: width 270, height 270 *
        // 297 / 282 = 284 px.
        int width = AppUtils.getWidth() / channelBean.getMenu_child().size();
        FlexboxLayout.LayoutParams flexboxLayout_p = new FlexboxLayout.LayoutParams(
                width, width * AppUtils.dipToPx(99) / AppUtils.dipToPx(94));
        for (int i = 0; i < channelBean.getMenu_child().size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            flexboxLayout.addView(imageView, flexboxLayout_p);
            // The index is captured per icon so that each click opens its own entry's jump URL.
            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DravozaController.start(channelBean.getMenu_child().get(finalI).getJumpUrl());
                }
            });
            ImageLoader.getInstance().loadImage(this, channelBean.getMenu_child().get(i).getIcon(), 0, imageView);
        }
    }

    @Override
    public int getSortType() {
        // Reports the number of loaded goods.
        return goodsList.size();
    }

    /**
     * 当商品已经加载完成
     */
    @Override
    public void setLoadMoreEnabled(boolean isEnabled) {
        if (!isEnabled) {
            recyclerView.unEnd();
        } else {
            recyclerView.isEnd();
        }
    }

    @Override
    public void onLoadMore() {
        // Does nothing once the presenter reports that there are no more pages.
        if (presenter.canLoadMore()) {
            presenter.loadData(false, pageIndex);
        }
    }

    @Override
    public void onRefresh() {
        // Restarts from page 1. Unlike onReload, it passes false as the first argument to
        // loadData.
        pageIndex = 1;
        presenter.loadData(false, pageIndex);
    }
}
