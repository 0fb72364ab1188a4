/*
 * Shows one tab of a paged order list. It builds a pull-to-refresh list inside a ContentLayout,
 * passes refresh, reload and load-more events to an OrderListPresenter, and draws what the
 * presenter returns through the OrderListView callbacks. The presenter is created in onCreate from
 * the fragment arguments. The adapter is given the fragment's orderItems, and showOrders changes
 * that list in place and then notifies the adapter. The first page is requested only after the
 * view has been posted (isInit) and the tab is visible, and a 100 ms retry loop covers visibility
 * hints that arrive before the view exists.
 */
package net.dravoza.app.order.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.AppLog;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;
import com.base.ib.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.R;
import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.order.adapter.OrderListAdapter;
import net.dravoza.app.order.bean.OrderItemBean;
import net.dravoza.app.order.contract.OrderListView;
import net.dravoza.app.order.presenter.OrderListPresenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Listens for empty-view reload, pull refresh and load-more, and also serves as the view side of
 * the presenter contract.
 */
public class OrderListFragment extends RxFragment implements ContentLayout.ContentLayoutListener, PullToRefreshLayout.OnRefreshListener,
        RefreshListView.OnLoadListener, OrderListView {

    private ContentLayout contentLayout;
    private PullToRefreshLayout pullToRefreshLayout;
    private RefreshListView listView;
    public OrderListAdapter adapter;
    /**
     * Handed to the adapter in onCreateView. Page 1 clears it and later pages append to it, and
     * its size decides which layer setLayer(0) shows.
     */
    private ArrayList<OrderItemBean> orderItems;
    private OrderListPresenter presenter;
    private TextView emptyText;
    private View view;
    /**
     * Becomes true only inside the Runnable posted from onCreateView. It gates both the first-page
     * request and load-more.
     */
    private boolean isInit;
    private LinearLayout headerContainer, emptyNoticeLayout;

    /**
     * Gives the presenter contract this fragment itself as the RxFragment.
     */
    @Override
    public RxFragment getData() {
        return asRxFragment();
    }


    /**
     * Stores content and selectType as arguments, and onCreate passes the whole bundle to the
     * presenter.
     */
    public static OrderListFragment newInstance(String content, String selectType) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putString("selectType", selectType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built with the presenter, so the presenter has to be created first.
        presenter = new OrderListPresenter(this, getArguments());
        orderItems = new ArrayList<>();
        adapter = new OrderListAdapter(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.order_list_tab_fragment, container, false);
        initView();
        adapter.setOrderItems(orderItems);
        listView.setAdapter(adapter);
        // Posting delays the first layer choice and the isInit flag until the view has been laid
        // out. Because orderItems is still empty, setLayer(0) ends up calling setViewLayer(0).
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                setLayer(0);
                isInit = true;
            }
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        requestDataIfVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Once initialised, this asks for page 1 only when the tab is visible and
     * presenter.isFirstLoad() is true, so repeated visibility changes do not reload. Before that,
     * a 100 ms timer calls back on the main thread and runs this check again, and
     * bindUntilEvent(DESTROY) ends the retry chain. Example: a visible hint arrives at 0 ms before
     * the post has run, the check retries at 100 ms and then loads.
     */
    private void requestDataIfVisible() {
        if (isInit) {
            if (getUserVisibleHint() && presenter.isFirstLoad()) {
                presenter.loadOrders(1, true);
            }
        } else {
            //未初始化完成,100毫秒后重试
            AppLog.e("TAG", "未初始化完成");
            Observable.timer(100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            requestDataIfVisible();
                        }
                    });
        }
    }

    /**
     * Runs after inflation because it finds views inside view. It makes the pull layout scroll
     * with the list and registers this fragment as a listener. unEnd clears the list's end state
     * before any data arrives.
     */
    private void initView() {
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        listView = (RefreshListView) view.findViewById(R.id.mListView);
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        pullToRefreshLayout.setScroller(listView);

        pullToRefreshLayout.setOnRefreshListener(this);
        contentLayout.setOnReloadListener(this);

        listView.setOnLoadListener(this);
        listView.unEnd();

        // The real list header is the outer vertical LinearLayout. The inner headerContainer can
        // stay hidden (GONE) while the header stays attached to the list.
        LinearLayout tempHeaderContainer = new LinearLayout(getActivity());
        tempHeaderContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new LinearLayout(getActivity());
        headerContainer.setOrientation(LinearLayout.VERTICAL);

        tempHeaderContainer.addView(headerContainer);
        headerContainer.setVisibility(View.GONE);
        listView.addHeaderView(tempHeaderContainer);

        initEmptyView();
    }

    /**
     * The empty layout's button calls presenter.backToMain. emptyText is kept in a field so that
     * showError can rewrite it later.
     */
    private void initEmptyView() {
        ViewGroup emptyLayout = (ViewGroup) View.inflate(getActivity(), R.layout.order_list_empty, null);
        TextView tv_go = (TextView) emptyLayout.findViewById(R.id.new_go);
        tv_go.setVisibility(View.VISIBLE);
        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.backToMain();
            }
        });
        emptyText = (TextView) emptyLayout.findViewById(R.id.tv_main);
        emptyNoticeLayout = (LinearLayout) emptyLayout.findViewById(R.id.orderlist_empty_noticeLy);
        contentLayout.setEmptyView(emptyLayout);
    }

    /**
     * Pull-to-refresh reloads page 1 with false as the second argument, whereas onReload passes
     * true.
     */
    @Override
    public void onRefresh() {
        presenter.loadOrders(1, false);
    }


    /**
     * For layer 0, setViewLayer(0) is used when no orders are held and setViewLayerOverContent(0)
     * when rows already exist. Any other value goes straight to setViewLayer.
     */
    @Override
    public void setLayer(int layer) {
        if (layer == 0) {
            if (orderItems.size() == 0) {
                contentLayout.setViewLayer(0);
            } else {
                contentLayout.setViewLayerOverContent(0);
            }
        } else if (layer == 2) {
            contentLayout.setViewLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxFragment asRxFragment() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * Resets the adapter's tracker before the superclass teardown runs.
     */
    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.getTracker().reset();
        }
        super.onDestroy();
    }


    /**
     * A null or empty message falls back to the default no-orders text.
     */
    @Override
    public void showError(String errorMsg) {
        emptyText.setText(TextUtils.isEmpty(errorMsg) ? "暂无订单" : errorMsg);
    }

    /**
     * Each call ends the refresh animation. isEnd is called only when there are no more pages, and
     * a later page-1 showOrders undoes it with unEnd.
     */
    @Override
    public void setHasMore(boolean hasMore) {
        pullToRefreshLayout.finishRefresh();
        if (!hasMore) {
            listView.isEnd();
        }
    }

    /**
     * Page 1 clears the items, the end marker and the tracker before adding. For example, page 1
     * with 10 items and then page 2 with 10 gives 20 rows, and a later page 1 with 5 items leaves
     * 5.
     */
    @Override
    public void showOrders(int currentPage, List<OrderItemBean> orderGoodsList, String showTips) {
        if (currentPage == 1) {
            orderItems.clear();
            listView.unEnd();
            adapter.getTracker().reset();
        }
        orderItems.addAll(orderGoodsList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onReload() {
        presenter.loadOrders(1, true);
    }

    /**
     * Ignored until isInit is set and while the tab is not visible, so hidden tabs do not fetch
     * next pages.
     */
    @Override
    public void onLoad() {
        if (isInit && getUserVisibleHint()) {
            presenter.loadNextPage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * presenter is null until onCreate, so this hook checks for it before forwarding.
     */
    @Override
    protected void onPageStart() {
        super.onPageStart();
        if (null != presenter) {
            presenter.onPageStart();
        }

    }

    /**
     * Forwards the inherited starttime and endtime to the presenter when one exists.
     */
    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        if (null != presenter) {
            presenter.trackEvent(starttime, endtime);
        }
    }

    /**
     * Acts only on request code 7 with RESULT_OK and non-null data. Both the AddressInfo extra and
     * a non-empty order_no are required before the presenter changes that order's address to the
     * returned id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7 && resultCode == Activity.RESULT_OK && data != null) {
            AddressInfo address = (AddressInfo) data.getSerializableExtra("AddressInfo");
            String orderNo = data.getStringExtra("order_no");
            if (address != null && !TextUtils.isEmpty(orderNo)) {
                presenter.changeAddress(orderNo, address.getId());
            }

        }
    }
}
