/*
 * Shows one tab of a paged item list for the category id stored in the "cat_topid" argument.
 * onCreate builds the presenter for that id, and a visible tab calls scheduleLoad. scheduleLoad
 * waits for the view, then either asks for the first page or shows items already loaded. The
 * presenter answers through the IntegralView callbacks setLayer, showItems and setLoadEnd. This
 * fragment owns the page counter that refresh, reload and load-more send back, and the list object
 * it shares with the adapter.
 */
package net.dravoza.business.integral.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.business.R;
import net.dravoza.business.integral.model.bean.IntegralBean;
import net.dravoza.business.integral.presenter.IntegralPresenter;
import net.dravoza.business.integral.view.IntegralView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class IntegralTabFragment extends RxFragment //
        implements ContentLayout.ContentLayoutListener, PullToRefreshLayout.OnRefreshListener//
        , LoadRecyclerView.OnLoadMoreListener, IntegralView {

    /**
     * 数据
     */
    private List<IntegralBean.ListBean> list;
    /**
     * Created in onCreate, which runs before onCreateView, so initViews can hand it to the
     * adapter.
     */
    private IntegralPresenter presenter;
    private IntegralAdapter adapter;

    /**
     * 控件
     */
    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    /**
     * Next page to request. Refresh and reload reset it to 1, and every showItems call increments
     * it.
     */
    private int page = 1;

    /**
     * Returns this fragment; the presenter passes it to HGRxDataHelper when composing each
     * request.
     */
    @Override
    public RxFragment getData() {
        return getFragment();
    }

    public static IntegralTabFragment newInstance(String cateid) {
        IntegralTabFragment fragment = new IntegralTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cat_topid", cateid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ArrayList<>();
        // Arguments must exist, as newInstance sets them. A missing key falls back to "0", but a
        // key stored as "" stays "".
        presenter = new IntegralPresenter(this, this, getArguments().getString("cat_topid", "0"));
        presenter.start();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the root layout_ attributes of the tab layout are not
        // applied against the container.
        View mRootView = inflater.inflate(R.layout.integral_tab_fragmet, null);
        initViews(mRootView);
        return mRootView;
    }

    private void initViews(View parent) {
        contentLayout = (ContentLayout) parent.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        recyclerView = (LoadRecyclerView) parent.findViewById(R.id.mRecyclerView);
        refreshLayout = (PullToRefreshLayout) parent.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // The adapter gets the same list object that showItems appends to on later pages.
        adapter = new IntegralAdapter(getActivity(), presenter, list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
        // Posting delays the switch to layer 0 until the current main-thread work has finished.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                contentLayout.setViewLayer(0);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView has built the view, which is why scheduleLoad
        // checks getView and retries.
        if (isVisibleToUser) scheduleLoad();
    }

    // Retries after a short delay until the view exists, then loads or shows the content
    private void scheduleLoad() {
        // The 50 ms timer fires on a new thread but is observed on the main thread, so view checks
        // and presenter calls run on the UI thread.
        Observable.timer(50, TimeUnit.MILLISECONDS)//
                .subscribeOn(Schedulers.newThread())//
                .observeOn(AndroidSchedulers.mainThread())//
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (getView() == null) {
                            scheduleLoad();
                            return;
                        }
                        // An empty list means nothing has loaded yet, so the current page is
                        // requested with isFirstPage true. Otherwise the loaded items are shown
                        // again through layer 1.
                        if (list.size() == 0) {
                            presenter.loadPage(true, page);
                        } else {
                            setLayer(1);
                        }
                    }
                });
    }

    @Override
    public void setLayer(int layer) {
        // Going from layer 1 back to 0 uses setOverlayLayer, as when a first-page load starts
        // while items are shown. Every other change uses setViewLayer.
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.setOverlayLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxFragment getFragment() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        // Reload restarts at page 1 with isFirstPage true, so the presenter switches to layer 0
        // first.
        page = 1;
        presenter.loadPage(true, page);
    }

    @Override
    public void showItems(List<IntegralBean.ListBean> items, int page) {
        // The page argument comes from the presenter's request, not from the field. For page 1,
        // the list field is pointed at the new items and the adapter switches to that list. Later
        // pages append to it.
        if (page == 1) {
            this.page = 1;
            refreshLayout.finishRefresh();
            list.clear();
            list = items;
            adapter.setList(list);
        } else {
            list.addAll(items);
        }
        adapter.notifyDataSetChanged();
        // Example: after page 1 is shown, page becomes 2, so the next load-more requests page 2,
        // and after that page 3.
        this.page++;
    }

    @Override
    public void setLoadEnd(boolean end) {
        if (end) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void onLoadMore() {
        // canLoadMore stays false until a page result with has_more_page equal to 1 arrives.
        if (presenter.canLoadMore()) {
            presenter.loadPage(false, page);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh passes isFirstPage false, so the presenter does not switch to layer 0 while the
        // pull layout is refreshing. finishRefresh is called in showItems when page 1 arrives.
        page = 1;
        presenter.loadPage(false, page);
    }
}
