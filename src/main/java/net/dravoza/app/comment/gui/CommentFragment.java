/*
 * Lists comments for one goods item under two tabs, which set the presenter's type to 1 or 2 and
 * reload from page 1. CommentListPresenter fetches pages and calls back through CommentView.
 * showComments fills the list the adapter displays, showComment sets up the header, tips and empty
 * view, and setHasMorePage updates the list's end state. pageIndex holds the next page to request:
 * each page shown increments it, and reload, refresh and a tab change reset it to 1. The first
 * page loads lazily once the tab is visible and its view exists. Pull-to-refresh, load-more and
 * the ContentLayout reload each call loadComments.
 */
package net.dravoza.app.comment.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxFragment;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.R;
import net.dravoza.app.comment.contract.CommentView;
import net.dravoza.app.comment.model.bean.CommentBean;
import net.dravoza.app.comment.presenter.CommentListPresenter;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.login.account.LoginWaiter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class CommentFragment extends RxFragment implements View.OnClickListener,
        ContentLayout.ContentLayoutListener, PullToRefreshLayout.OnRefreshListener,
        CommentView,LoadRecyclerView.OnLoadMoreListener{

    private LoadRecyclerView recyclerView;
    private PullToRefreshLayout refreshLayout;

    private CommentListAdapter adapter;
    private LinearLayout commentLayout;

    private TextView tipsText;
    private TextView emptyTipsText;
    private TextView otherTipsText;

    private TextView jinCommentTab;
    private TextView myCommentTab;
    private TextView goCommentButton;
    private Space space;
    private List<CommentBean.ListBean> commentList;

    private CommentListPresenter presenter;
    private ContentLayout contentLayout;

    /**
     * Next page to request. It starts at 1, and showComments bumps it after each page arrives.
     */
    private int pageIndex = 1;

    /**
     * Holds the timer from the latest loadWhenVisible call so that onDestroy can cancel it.
     */
    private Subscription visibleLoadSubscription;

    @Override
    public RxFragment getData() {
        return getSelfFragment();
    }

    /**
     * onCreate and the empty-view button both read back the goods id stored here, so the fragment
     * needs these arguments.
     */
    public static CommentFragment newInstance(String goodId){
        CommentFragment fragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("goodsId",goodId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onCreateView, so bindViews can hand this list and the
        // presenter to the adapter.
        commentList = new ArrayList<>();
        // getArguments must hold the bundle from newInstance. start runs here, before any view
        // exists.
        presenter = new CommentListPresenter(this,getArguments().getString("goodsId"),this);
        presenter.start();
    }

    @Override
    public void onDestroy() {
        if(visibleLoadSubscription != null){
            // Unsubscribing drops a pending visibility timer so its callback does not run after
            // destruction.
            visibleLoadSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(),R.layout.goods_comment_fragment,null);
        bindViews(view);
        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible starts a load. Hiding the tab does nothing.
        if(isVisibleToUser){
            loadWhenVisible();
        }
    }

    // Retries after a short delay until the view exists, then loads the first page if nothing is loaded yet
    private void loadWhenVisible(){
        visibleLoadSubscription = Observable.timer(50L, TimeUnit.MILLISECONDS)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object tick) {
                        // The tab can become visible before onCreateView has run, so the check
                        // repeats every 50 ms until a view exists, while the tab stays visible.
                        if(getView() == null){
                            if(getUserVisibleHint()){
                                loadWhenVisible();
                            }
                        }else{
                            if(commentList.size() == 0){
                                // The size check skips the fetch when comments are already
                                // present. For example, showing the tab again after page 1 was
                                // displayed does not refetch.
                                presenter.loadComments(true,pageIndex);
                            }
                        }

                    }
                });
    }

    private void bindViews(View view) {
        commentLayout = (LinearLayout) view.findViewById(R.id.showCommentLayout);
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        space = (Space) view.findViewById(R.id.mSpace);
        jinCommentTab = (TextView) view.findViewById(R.id.jinComment);
        myCommentTab = (TextView) view.findViewById(R.id.myCommentButton);
        jinCommentTab.setOnClickListener(this);
        myCommentTab.setOnClickListener(this);
        contentLayout.setOnReloadListener(this);
        recyclerView = (LoadRecyclerView) view.findViewById(R.id.mRecyclerView);
        tipsText   = (TextView) view.findViewById(R.id.tips);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        // The adapter receives the presenter and the list built in onCreate. showComments later
        // hands it the page-1 result list through setList.
        adapter = new CommentListAdapter(getContext(),presenter,commentList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);

        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), 0, AppUtils.dipToPx(10.0F),Color.parseColor("#fff4f4f8")));

        initEmptyView();
        // Posted, so layer 0 is set on a later turn of the UI loop rather than during view
        // creation.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                contentLayout.setViewLayer(0);
            }
        });
    }


    private void initEmptyView() {
        View view = View.inflate(getContext(),R.layout.comment_layout_empty,null);
        goCommentButton = (TextView) view.findViewById(R.id.goComment);
        emptyTipsText = (TextView) view.findViewById(R.id.tv_main);
        otherTipsText = (TextView) view.findViewById(R.id.otherTips);
        // The inflated view goes to ContentLayout, and its children stay referenced here so
        // showComment can update them.
        contentLayout.setEmptyView(view);

        goCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Waits for a login result. true opens SentCommentActivity for this goods id with
                // null as the last argument; false shows a login toast.
                LoginWaiter.getInstance().waitForLogin().subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean login) throws Exception {
                        if(login){
                            SentCommentActivity.start(getActivity(),getArguments().getString("goodsId"),null);
                        }else{
                            ToastUtils.showToast("请先登录");
                        }
                    }
                });

            }
        });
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

    public RxFragment getSelfFragment() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        // Reload restarts at page 1 and passes true, like a tab switch. Pull-to-refresh passes
        // false.
        pageIndex = 1;
        presenter.loadComments(true,pageIndex);
    }

    @Override
    public void showComments(List<CommentBean.ListBean> result,int pageNum) {
        // Page 1 replaces the list: the fragment and the adapter both switch to the result list,
        // and later pages append to that same list object. pageIndex always ends one past the page
        // shown, so after page 1 it is 2 and the next load-more asks for page 2.
        if(pageNum == 1){
            pageIndex = 1;
            refreshLayout.finishRefresh();
            commentList.clear();
            commentList = result;
            // The adapter type is refreshed only on page 1, which is where a tab change starts.
            adapter.setType(presenter.getType());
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
    public void showComment(CommentBean bean) {
        // Each flag is compared with 1. Any other value hides the related views.
        if(bean.getIs_show_comment() == 1){
            commentLayout.setVisibility(View.VISIBLE);
        }else{
            commentLayout.setVisibility(View.GONE);
        }

        if(bean.getIs_show_send_comment() == 1){
            goCommentButton.setVisibility(View.VISIBLE);
            otherTipsText.setVisibility(View.VISIBLE);
        }else{
            goCommentButton.setVisibility(View.GONE);
            otherTipsText.setVisibility(View.GONE);
        }

        emptyTipsText.setText(bean.getEmpty_tips());
        // With no tips text, the tips line is hidden and the Space is shown in its place.
        if(TextUtils.isEmpty(bean.getShow_tips())){
            tipsText.setVisibility(View.GONE);
            space.setVisibility(View.VISIBLE);
        }else{
            tipsText.setVisibility(View.VISIBLE);
            space.setVisibility(View.GONE);
            tipsText.setText(bean.getShow_tips());
        }
    }

    @Override
    public void showError(int selectIndex,int type,String text) {
        // The index check skips the update when the list no longer has that position, for example
        // after a refresh returned fewer items.
        if(selectIndex < commentList.size()) {
            commentList.get(selectIndex).setIs_praise(type);
            commentList.get(selectIndex).setPraise_tips(text);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmpty() {
        // Setting type 1 first keeps onClick's early return for type 2 from firing. The click
        // below then always selects the second tab, recolours it and loads page 1.
        if(presenter.getType() == 2) {
            presenter.setType(1);
        }
        myCommentTab.performClick();

    }

    @Override
    public void onLoadMore() {
        // The presenter decides whether another page exists. Otherwise the scroll-end event is
        // ignored.
        if(presenter.canLoadMore()){
            presenter.loadComments(false,pageIndex);
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        // Pull-to-refresh reloads page 1 with false, while onReload and the tabs pass true.
        presenter.loadComments(false,pageIndex);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.jinComment){
            // Tapping the tab that is already selected returns early, so no reload happens.
            if(presenter.getType() == 1){
                return;
            }
            jinCommentTab.setTextColor(Color.parseColor("#DC9F27"));
            myCommentTab.setTextColor(Color.parseColor("#666666"));
            presenter.setType(1);
            pageIndex = 1;
            // Scrolls back to the top before the first page for the new type replaces the list.
            recyclerView.smoothScrollToPosition(0);
            presenter.loadComments(true,pageIndex);
        }else if(v.getId() == R.id.myCommentButton){
            if(presenter.getType() == 2){
                return;
            }
            jinCommentTab.setTextColor(Color.parseColor("#666666"));
            myCommentTab.setTextColor(Color.parseColor("#D0AB88"));
            presenter.setType(2);
            pageIndex = 1;
            recyclerView.smoothScrollToPosition(0);
            presenter.loadComments(true,pageIndex);
        }
    }
}
