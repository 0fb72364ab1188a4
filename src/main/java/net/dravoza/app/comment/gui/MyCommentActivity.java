/*
 * Shows the user's comments as a paged list with an optional banner header. CommentListPresenter2
 * loads the pages and calls back through CommentEditView. showCommentHeader builds the banner,
 * showCommentList fills the list and the empty-view tips, and setHasMorePage updates the list's
 * end state. pageIndex holds the next page to request: reload and refresh reset it to 1, and it
 * advances after each page shown.
 */
package net.dravoza.app.comment.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.comment.contract.CommentEditView;
import net.dravoza.app.comment.model.bean.CommentBean;
import net.dravoza.app.comment.presenter.CommentListPresenter2;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;

public class MyCommentActivity extends RxActivity implements ContentLayout.ContentLayoutListener,
        PullToRefreshLayout.OnRefreshListener,
        CommentEditView,LoadRecyclerView.OnLoadMoreListener{

    private JPBaseTitle titleBar;
    private LoadRecyclerView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private CommentAdapter adapter;
    private List<CommentBean.ListBean> commentList;
    private TextView emptyTipsText;

    private CommentListPresenter2 presenter;
    private LinearLayout headerLayout;


    /**
     * Next page to request. showCommentList increments it after every page.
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
        setContentView(R.layout.activity_my_comment);
        presenter = new CommentListPresenter2(this,this);
        // initView runs before start so the adapter, header and empty view exist when the
        // presenter calls back.
        initView();
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setCenterText("我的点评");
        contentLayout.setOnReloadListener(this);

        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        initEmptyView();

        // The list is created before the adapter that displays it. Page 1 later replaces it with
        // the result list.
        commentList = new ArrayList<>();
        adapter = new CommentAdapter(this,presenter,commentList);
        recyclerView.addItemDecoration(new RecycleViewDivider(this, 0, AppUtils.dipToPx(10.0F),Color.parseColor("#fff4f4f8")));

        headerLayout = new LinearLayout(this);
        // The header container is added before setAdapter and stays empty until a banner arrives.
        adapter.addHeaderView(headerLayout);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void showCommentHeader(final CommentBean bean) {
        // Without a picture the header is left as it was. With one, the old children are removed
        // first, so repeated calls keep a single banner.
        if(!TextUtils.isEmpty(bean.getBanner().getPic())) {
            headerLayout.removeAllViews();
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Banner keeps a 375:160 aspect ratio across the screen width
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT,
                            AppUtils.getWidth() * AppUtils.dipToPx(160.0F) / AppUtils.dipToPx(375.0F));
            // For example, a 1080 px wide screen with conversions of 480 and 1125 px gives 1080 *
            // 480 / 1125 = 460 px after integer division. Multiplying first stops the division
            // from truncating to zero.
            headerLayout.addView(imageView, params);
            ImageLoader.getInstance().displayImage(this,bean.getBanner().getPic(),0,imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The jump url is read at click time, from the bean captured when the banner
                    // was built.
                    DravozaController.start(bean.getBanner().getJump_url());
                }
            });
        }
    }

    private void initEmptyView() {
        View view = View.inflate(this,R.layout.comment_layout_empty,null);
        // The button that starts a new comment is hidden on this screen.
        view.findViewById(R.id.goComment).setVisibility(View.GONE);
        emptyTipsText = (TextView) view.findViewById(R.id.tv_main);
        // Initial text only. showCommentList replaces it with the bean's empty tips on every first
        // page.
        emptyTipsText.setText("这个商品还没有任何点评\n");
        contentLayout.setEmptyView(view);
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
    public void showCommentList(CommentBean bean, List<CommentBean.ListBean> result, int pageNum) {
        // Page 1 switches to the result list and updates the empty tips; later pages append to
        // that list. After page 1, pageIndex is 2, so the next load-more asks for page 2.
        if(pageNum == 1){
            emptyTipsText.setText(bean.getEmpty_tips());
            pageIndex = 1;
            refreshLayout.finishRefresh();
            commentList.clear();
            commentList = result;
            adapter.setList(commentList);
        } else{
            commentList.addAll(result);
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
    public void onLoadMore() {
        // Load-more is ignored unless the presenter reports another page.
        if(presenter.canLoadMore()){
            presenter.loadComments(false,pageIndex);
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        // Pull-to-refresh passes false, while onReload passes true.
        presenter.loadComments(false,pageIndex);
    }
}
