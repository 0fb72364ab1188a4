/*
 * Shows one status tab of share orders, paged from ShareOrderPresenter. onCreate creates the
 * presenter with the tab type taken from the arguments. It passes the host activity only when that
 * host is a ShareOrderListActivity, and null otherwise. The first load is triggered when the tab
 * becomes visible. It is deferred until onCreateView if the view does not exist yet, and skipped
 * if the list already has data. After that, paging follows pageIndex: showItems replaces the list
 * on page 1, appends on later pages, and then advances the index for load-more.
 */
package net.dravoza.app.vipTap.gui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.vipTap.view2.ShareOrderView;
import net.dravoza.app.vipTap.gui.adapter.ShareOrderAdapter;
import net.dravoza.app.vipTap.model.bean.ShareOrderBean;
import net.dravoza.app.vipTap.presenter.ShareOrderPresenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShareOrderListFragment extends RxFragment
        implements ContentLayout.ContentLayoutListener,
        PullToRefreshLayout.OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, ShareOrderView {

    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private ShareOrderAdapter adapter;
    private List<ShareOrderBean.ListBean.OrderGoodsBean> dataList;
    /**
     * Next page to request; reset to 1 by refresh and reload, advanced by showItems.
     */
    private int pageIndex = 1;
    /**
     * Set when the visibility timer fires before the view exists; onCreateView clears it and
     * retries the load.
     */
    private boolean pendingLoad = false;

    private ShareOrderPresenter presenter;

    @Override public RxFragment getData() {
        return getFragment();
    }

    /**
     * The type is stored in the arguments so that it survives the fragment being recreated;
     * onCreate reads it back with 0 as the default.
     */
    public static ShareOrderListFragment newInstance(int type) {
        ShareOrderListFragment fragment = new ShareOrderListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && getActivity() instanceof ShareOrderListActivity) {
            ShareOrderListActivity orderListActivity = (ShareOrderListActivity) getActivity();
            // The int type is passed as a string, for example 2 becomes "2".
            presenter = new ShareOrderPresenter(this, this, orderListActivity, getArguments().getInt("type", 0) + "");
        } else {
            presenter = new ShareOrderPresenter(this, this, null, getArguments().getInt("type", 0) + "");
        }
    }

    /**
     * The pager can call this before onCreateView, which is why the load goes through the deferred
     * check.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) loadWhenEmpty();
    }

    // Waits for the view to exist, then loads the first page if nothing is shown yet.
    private void loadWhenEmpty() {
        // Waits 50 ms; if getView() is still null, the load is left pending until onCreateView.
        // dataList is created in initView, so it can only be read once the view exists. The first
        // page loads only when the list is empty, so going back to a tab that already has data
        // does not fetch it again.
        Observable.timer(50L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override public void call(Long aLong) {
                        if (getView() == null) {
                            pendingLoad = true;
                        } else {
                            if (dataList.size() == 0)
                                presenter.loadData(true, 1);
                        }
                    }
                });
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_vip_income_order, null);
        initView(view);
        // getView() is still null while onCreateView runs, so the retry goes through the 50 ms
        // timer again. The timer fires after this method has returned the view.
        if (pendingLoad) {
            pendingLoad = false;
            loadWhenEmpty();
        }
        return view;
    }

    private void initView(View view) {
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        // Posted so that the layer is set on a later UI-thread pass, once the content layout is
        // attached.
        contentLayout.post(new Runnable() {
            @Override public void run() {
                contentLayout.setViewLayer(0);
            }
        });
        contentLayout.setOnReloadListener(this);

        recyclerView = (LoadRecyclerView) view.findViewById(R.id.mRecyclerView);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setDownFlexibly(false);
        refreshLayout.setOnRefreshListener(this);

        // A new list for every view creation. loadWhenEmpty checks this list, so a recreated view
        // counts as empty.
        dataList = new ArrayList<>();
        adapter = new ShareOrderAdapter(getContext(), dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);

        setupEmptyView();
    }

    private void setupEmptyView() {
        Drawable drawable = getResources().getDrawable(R.mipmap.im_order_empty_icon);
        // setCompoundDrawables draws at the drawable's own bounds, unlike the WithIntrinsicBounds
        // variant. Without these bounds the icon would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        contentLayout.getEmptyMainView().setCompoundDrawables(null, drawable, null, null);
        contentLayout.getEmptyMainView().setText("您还没有产生收益订单\n星禾商学院教你如何赚钱");
        contentLayout.getEmptyTipsView().setVisibility(View.GONE);
        // The retry button of the empty view is relabeled and redirected to open an in-app jump of
        // type 1 to a web page, instead of reloading.
        TextView statusBack = (TextView) contentLayout.getEmptyView().findViewById(R.id.refresh_try_again);
        statusBack.setText("前往星禾商学院");
        statusBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                DravozaController.start("dravoza://jump?type=1&content={\"url\":\"https://m.xinghe.example/college/new\"}");
            }
        });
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

    public RxFragment getFragment() {
        return this;
    }

    @Override public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override public void showItems(List<ShareOrderBean.ListBean.OrderGoodsBean> items, int pageIndex) {
        // Page 1 clears the old list, adopts the returned list object, and passes it to the
        // adapter with setList, so later appends go into the list the adapter holds. Example: page
        // 1 leaves pageIndex at 2, and the next load-more requests page 2.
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
        presenter.loadData(true, pageIndex);
    }

    @Override public void onRefresh() {
        pageIndex = 1;
        presenter.loadData(false, pageIndex);
    }

    @Override public void onLoadMore() {
        // The presenter decides whether another page exists; pageIndex was already advanced by
        // showItems.
        if (presenter.canLoadMore()) {
            presenter.loadData(false, pageIndex);
        }
    }

}
