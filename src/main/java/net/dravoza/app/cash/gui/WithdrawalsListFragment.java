/*
 * Shows a paged withdrawal list for one show_type, with pull-to-refresh and load-more.
 * WithdrawalApi.getWalletDetails feeds a callback that sends page 1 to handleResponse and later
 * pages to handleLoadMoreResponse; both pass the data to updateList, which fills dataList and
 * advances page. The fields page, hasMorePage and dataList are shared state: onReload and
 * onRefresh reset page to 1, while onLoadMore requests the current page. A fetch waits until
 * initView has finished, which isInit marks, and until the fragment is visible.
 */
package net.dravoza.app.cash.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.app.AppLog;
import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.R;
import net.dravoza.app.cash.api.WithdrawalApi;
import net.dravoza.business.cash.bean.WithdrawalsListBean;
import net.dravoza.app.cash.gui.adapter.WithdrawalsListAdapter;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class WithdrawalsListFragment extends RxFragment implements ContentLayout.ContentLayoutListener, PullToRefreshLayout.OnRefreshListener, LoadRecyclerView.OnLoadMoreListener {
    public View view;

    private LoadRecyclerView recyclerView;

    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;
    private WithdrawalsListAdapter adapter;
    private List<WithdrawalsListBean.ListBean> dataList;
    /**
     * Next page to request. It starts at 1 and only updateList advances it, after a non-empty page
     * has been added.
     */
    private int page = 1;
    private boolean hasMorePage = true;

    /**
     * Set by a runnable that initView posts, so it turns true only after onCreateView has
     * returned; reloadIfNeeded waits for it.
     */
    private boolean isInit = false;
    private int show_type = 1;

    /**
     * Stores show_type in the arguments; initView reads it back and falls back to 1 when no
     * arguments are present.
     */
    public static WithdrawalsListFragment newInstance(int show_type) {
        WithdrawalsListFragment fragment = new WithdrawalsListFragment();
        Bundle args = new Bundle();
        args.putInt("show_type", show_type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter built in initView is handed this list; updateList later replaces the
        // reference with the list from the first response.
        dataList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.withdrawals_list_fragment, container, false);
        initView();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each visibility change re-checks whether the first page still has to be fetched.
        reloadIfNeeded();
    }

    /**
     * Fetches page 1 only when initialized, visible and still empty, so returning to a list that
     * has data does not refetch it. Before initialization it schedules itself again after 100 ms
     * and keeps doing so until isInit is true; the timer is bound to DESTROY, so retries stop once
     * the fragment is destroyed.
     */
    private void reloadIfNeeded() {
        if (isInit) {
            if (getUserVisibleHint() && dataList.size() == 0) {
                loadData(true);
            }
        } else {
            AppLog.error("TAG", "未初始化完成");
            // retry after a short delay until the view is initialized
            Observable.timer(100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new Action1<Long>() {
                                            @Override
                                            public void call(Long number) {
                                                reloadIfNeeded();
                                            }
                                        }
                    );
        }
    }

    /**
     * Looks up children of view, so it must run after the inflate in onCreateView.
     */
    private void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            show_type = bundle.getInt("show_type", 1);
        }

        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);

        adapter = new WithdrawalsListAdapter(getContext(), dataList);
        recyclerView = (LoadRecyclerView) view.findViewById(R.id.withdrawals_list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
        // The list starts open for load-more; setEnd(true) closes it once no further page is
        // reported.
        recyclerView.unEnd();

        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        // Posted to the view's queue, so layer 0 and isInit are applied after the current
        // main-thread work; reloadIfNeeded's retries then see isInit as true.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                showLayer(0);
                isInit = true;
            }
        });
    }

    /**
     * showDialog matters only for page 1: onReload shows layer 0 over the whole content layout,
     * while onRefresh leaves the content as it is. Any page-1 request also reopens load-more.
     */
    private void loadData(boolean showDialog) {
        if (page == 1 && showDialog) {
            contentLayout.setViewLayer(0);
        }
        if (page == 1) {
            setEnd(false);
        }
        // Captured so that a late response can be checked against the page that is current when it
        // arrives. For example, a load-more for page 3 is in flight when onRefresh resets page to
        // 1; its response sees 3 != 1 and is dropped.
        final int requestPage = page;
        WithdrawalApi.getWalletDetails(page, show_type).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this)).subscribe(new
                Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (requestPage != page) {
                            return;
                        }
                        if (page == 1) {
                            handleResponse(mapBean);
                        } else {
                            handleLoadMoreResponse(mapBean);
                        }
                    }
                }
        );
    }

    /**
     * Handles page 1. If ContentLayoutHelper.setContentLayer returns true for the HTTP code, only
     * layer 3 is shown. Otherwise only a code of "1000" reads the data, and any other code goes to
     * showErrorView.
     */
    private void handleResponse(MapBean mapBean) {
        refreshLayout.finishRefresh();
        if (ContentLayoutHelper.setContentLayer(contentLayout, mapBean.getHttpCode())) {
            contentLayout.setViewLayer(3);
        } else {
            if ("1000".equals(mapBean.getCode())) {
                WithdrawalsListBean withdrawalsListBean = (WithdrawalsListBean) mapBean.getOfType("data");
                hasMorePage = false;
                if (ContentLayoutHelper.showEmptyView(contentLayout, mapBean.getMsg(), withdrawalsListBean.getList
                        ())) {
                    return;
                }
                contentLayout.setViewLayer(1);
                // A has_more_page of 1 keeps load-more open; any other value closes it through
                // setEnd(true).
                hasMorePage = withdrawalsListBean.getHas_more_page() == 1;
                updateList(withdrawalsListBean);
                if (!hasMorePage) {
                    setEnd(true);
                }
            } else {
                ContentLayoutHelper.showErrorView(contentLayout, mapBean);
            }
        }
    }

    /**
     * Handles pages after the first. A failing HTTP code shows a toast and leaves the list
     * unchanged, and a code other than "1000" is ignored without any message.
     */
    private void handleLoadMoreResponse(MapBean mapBean) {
        if (ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            return;
        }
        if ("1000".equals(mapBean.getCode())) {
            WithdrawalsListBean withdrawalsListBean = (WithdrawalsListBean) mapBean.getOfType("data");
            if (ContentLayoutHelper.showEmptyView(contentLayout, mapBean.getMsg(), withdrawalsListBean)) {
                return;
            }
            hasMorePage = withdrawalsListBean.getHas_more_page() == 1;
            updateList(withdrawalsListBean);
            if (!hasMorePage) {
                setEnd(true);
            }
        }
    }

    /**
     * Layer 0 replaces the whole content when the list is empty and is shown on top of the content
     * when items exist. Any other number is passed to setViewLayer unchanged.
     */
    public void showLayer(int layerType) {
        if (layerType == 0) {
            if (dataList.size() == 0) {
                contentLayout.setViewLayer(0);
            } else {
                contentLayout.showLayerOnContent(0);
            }
        } else if (layerType == 2) {
            contentLayout.setViewLayer(layerType);
        } else {
            contentLayout.setViewLayer(layerType);
        }
    }

    /**
     * On page 1 the list reference is replaced by the response list and handed to the adapter, so
     * later pages append to that list. An empty first page sets layer 2, and an empty later page
     * closes load-more; neither advances page. Otherwise page goes up by one: after page 1 loads,
     * the next onLoadMore requests page 2.
     */
    private void updateList(WithdrawalsListBean bean) {
        if (page == 1) {
            refreshLayout.finishRefresh();
            dataList.clear();
            dataList = bean.getList();
            if (dataList.size() == 0) {
                contentLayout.setViewLayer(2);
                return;
            } else {
                adapter.setList(dataList);
            }
        } else {
            if (bean.getList().size() == 0) {
                setEnd(true);
                return;
            } else {
                dataList.addAll(bean.getList());
            }
        }
        adapter.notifyDataSetChanged();
        page++;
    }

    private void setEnd(boolean isEnd) {
        if (isEnd) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    /**
     * Resets paging so the response goes through handleResponse, with layer 0 shown while it
     * loads; onRefresh does the same but keeps the pull indicator, which handleResponse finishes.
     */
    @Override
    public void onReload() {
        page = 1;
        hasMorePage = true;
        loadData(true);
    }

    @Override
    public void onRefresh() {
        page = 1;
        hasMorePage = true;
        loadData(false);
    }

    /**
     * Skips the request while the fragment is hidden or once the last page has been reached.
     */
    @Override
    public void onLoadMore() {
        if (getUserVisibleHint() && hasMorePage) {
            loadData(false);
        }
    }

}
