/*
 * Shows a paged list of goods beans with an optional banner header, loaded by
 * OrderCommentListPresenter through OrderSentCommentView callbacks. showOrderSentComment builds
 * the banner, showGoods fills the list shared with the adapter, and setHasMorePage updates the
 * list's end state. pageIndex is the next page to request: reload and refresh reset it to 1, and
 * it advances after each page shown, so load-more continues from the last page.
 */
package net.dravoza.app.comment.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.comment.contract.OrderSentCommentView;
import net.dravoza.app.comment.model.bean.OrderSentCommentBean;
import net.dravoza.app.comment.presenter.OrderCommentListPresenter;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;

public class OrderSentCommentActivity extends RxActivity implements ContentLayout.ContentLayoutListener,
        PullToRefreshLayout.OnRefreshListener,OrderSentCommentView,
        LoadRecyclerView.OnLoadMoreListener{

    private JPBaseTitle titleBar;
    private LoadRecyclerView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private OrderSentCommentAdapter adapter;
    private List<OrderSentCommentBean.GoodsBean> goodsList;

    private OrderCommentListPresenter presenter;
    private LinearLayout headerLayout;


    /**
     * Next page to request. It starts at 1, and showGoods increments it.
     */
    private int pageIndex = 1;
    private ContentLayout contentLayout;

    @Override
    public RxActivity getData() {
        return getSelfActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_sent_comment_activity);
        presenter = new OrderCommentListPresenter(this,this);
        // Views are bound before start so that presenter callbacks find them.
        initView();
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setCenterText("发布点评");
        contentLayout.setOnReloadListener(this);

        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);


        goodsList = new ArrayList<>();
        adapter = new OrderSentCommentAdapter(this,presenter,goodsList);
        headerLayout = new LinearLayout(this);
        // The header container is added before setAdapter and holds the banner once one arrives.
        adapter.addHeaderView(headerLayout);
        // A thin 0.67 dp divider between rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, 0, AppUtils.dipToPx(0.67f),Color.parseColor("#ebebeb")));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void setLayer(int layer) {
        // Leaving the loading layer for the content layer uses the animated switch
        if(layer==0 && contentLayout.getCurrentLayer()==1){
            contentLayout.setViewLayerAnimated(layer);
        }else{
            contentLayout.setViewLayer(layer);
        }
    }

    public RxActivity getSelfActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        pageIndex = 1;
        presenter.loadComments(true,pageIndex);
    }

    @Override
    public void showGoods(List<OrderSentCommentBean.GoodsBean> result, int pageNum) {
        // Page 1 swaps the result list into both this field and the adapter, and later pages
        // append to it. After page 1, pageIndex becomes 2.
        if(pageNum == 1){
            pageIndex = 1;
            refreshLayout.finishRefresh();
            goodsList.clear();
            goodsList = result;
            adapter.setList(goodsList);
        } else{
            goodsList.addAll(result);
        }
        adapter.notifyDataSetChanged();
        pageIndex++;
    }

    @Override
    public void setHasMorePage(boolean hasMore) {
        if(hasMore){
            recyclerView.isEnd();
        }else{
            recyclerView.unEnd();
        }
    }

    @Override
    public void showOrderSentComment(final OrderSentCommentBean bean) {
        // An empty picture leaves the header unchanged. Otherwise the header is rebuilt with one
        // banner image.
        if(!TextUtils.isEmpty(bean.getBanner().getPic())) {
            headerLayout.removeAllViews();
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Banner keeps a 375:160 aspect ratio across the screen width
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT,
                            AppUtils.getWidth() * AppUtils.dipToPx(160.0F) / AppUtils.dipToPx(375.0F));
            // For example, a 1080 px wide screen with conversions of 480 and 1125 px gives 1080 *
            // 480 / 1125 = 460 px after integer division.
            headerLayout.addView(imageView, params);
            ImageLoader.getInstance().displayImage(this,bean.getBanner().getPic(),0,imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The jump url is read at click time from the captured bean.
                    DravozaController.start(bean.getBanner().getJump_url());
                }
            });
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more runs only when the presenter reports more pages.
        if(presenter.canLoadMore()){
            presenter.loadComments(false,pageIndex);
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        // Refresh restarts at page 1 and passes false, while onReload passes true.
        presenter.loadComments(false,pageIndex);
    }
}
