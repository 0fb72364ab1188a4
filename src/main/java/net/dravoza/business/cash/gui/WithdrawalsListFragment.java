/*
 * Shows one paged list of wallet detail rows for the show type passed in the arguments.
 * onCreateView builds the view, and isInit turns true only after a runnable posted to
 * contentLayout runs. setUserVisibleHint calls retryLoadWhenReady, which retries every 100 ms
 * until then and loads page 1 if the fragment is visible and holds no rows. loadData, the two
 * response handlers and bindList share page, hasMore and dataList. page goes up only after a bind
 * that adds rows, and refresh or reload sets it back to 1.
 */
package net.dravoza.business.cash.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.app.MapBean;
import com.base.app.AppLog;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.business.R;
import net.dravoza.business.cash.bean.WithdrawalsListBean;
import net.dravoza.business.cash.api.WithdrawalApi;
import net.dravoza.business.cash.gui.withdrawals.WithdrawalsClickAdapter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.functions.Action1;

public class WithdrawalsListFragment extends RxFragment implements ContentLayout.ContentLayoutListener,
        PullToRefreshLayout.OnRefreshListener, LoadRecyclerView.OnLoadMoreListener {
    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;
    private LoadRecyclerView listView;
    private WithdrawalsClickAdapter listAdapter;
    /**
     * Created in onCreate and handed to the adapter; bindList replaces it with the server's list
     * on page 1 and appends to it on later pages.
     */
    private List<WithdrawalsListBean.ListBean> dataList;
    /**
     * The next page to request: it starts at 1 and goes up by one after each bind that adds rows.
     */
    private int page = 1;
    /**
     * handleResponse sets it false on a "1000" response and true only when has_more_page is 1;
     * onLoadMore asks for no page while it is false.
     */
    private boolean hasMore = true;
    public View view;

    /**
     * 处理view初始化异步问题
     */
    private boolean isInit = false;

    private int show_type = 1; //1 支出，2 收入

    /**
     * Stores the show type under "show_type", which initView reads back; without arguments the
     * fragment keeps its default of 1.
     */
    public static WithdrawalsListFragment newInstance(int showType) {
        WithdrawalsListFragment fragment = new WithdrawalsListFragment();
        Bundle args = new Bundle();
        args.putInt("show_type", showType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        retryLoadWhenReady();
    }

    //未初始化完成时延迟100毫秒后重试
    private void retryLoadWhenReady() {
        // Each retry starts one 100 ms timer on a new thread and handles it on the main thread;
        // binding to DESTROY stops the chain if the fragment is destroyed first.
        if (!isInit) {
            AppLog.error("TAG", "未初始化完成");
            Observable.timer(100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            onDelayed((Long) o);
                        }

                        public void onDelayed(Long time) {
                            retryLoadWhenReady();
                        }
                    });
            return;
        }
        // Loads only when the fragment is visible and holds no rows, so switching back to a filled
        // tab does not fetch again.
        if (getUserVisibleHint() && dataList.size() == 0) {
            loadData(true);
        }
    }

    private void initView() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            show_type = arguments.getInt("show_type", 1);
        }
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        listAdapter = new WithdrawalsClickAdapter(getContext(), dataList);
        listView = (LoadRecyclerView) view.findViewById(R.id.withdrawals_list);
        listView.setAdapter(listAdapter);
        listView.setLoadMoreListener(this);
        listView.unEnd();
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // The posted runnable runs after the view is set up; since dataList is still empty,
        // setViewState(0) shows the full loading layer.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                setViewState(0);
                isInit = true;
            }
        });

    }

    private void loadData(boolean showLoading) {
        // Only a first-page load with showLoading covers the screen.
        if (page == 1 && showLoading) {
            contentLayout.setViewLayer(0);
        }
        if (page == 1) {
            setListEnd(false);
        }
        // Captures the page at send time. If a refresh sets page back to 1 while a page-2 request
        // is in flight, the page-2 response no longer matches and is ignored.
        final int requestedPage = page;
        WithdrawalApi.getWalletDetails(page, show_type).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // A response for a page that is no longer the next one is ignored.
                        if (requestedPage != page) {
                            return;
                        }
                        // Routing uses the current page, which equals requestedPage at this point.
                        if (page == 1) {
                            handleResponse(mapBean);
                        } else {
                            handleMoreResponse(mapBean);
                        }
                    }
                });

    }

    /**
     * Stops the pull-to-refresh indicator first. An HTTP failure shows layer 3, and a non-"1000"
     * code shows the error view. A "1000" response for which showEmptyView returns true binds
     * nothing and leaves hasMore false. Otherwise the content layer is shown, the rows are bound,
     * and the end footer is set when has_more_page is not 1.
     */
    private void handleResponse(MapBean mapBean) {
        refreshLayout.finishRefresh();
        if (!ContentLayoutHelper.setContentLayer(contentLayout, mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                WithdrawalsListBean listBean = (WithdrawalsListBean) mapBean.getOfType("data");
                hasMore = false;
                if (!ContentLayoutHelper.showEmptyView(contentLayout, mapBean.getMsg(), listBean.getList())) {
                    contentLayout.setViewLayer(1);
                    hasMore = listBean.getHas_more_page() == 1;
                    bindList(listBean);
                    if (!hasMore) {
                        setListEnd(true);
                    }
                }
            } else {
                ContentLayoutHelper.showErrorView(contentLayout, mapBean);
            }

        } else {
            contentLayout.setViewLayer(3);
        }

    }

    /**
     * Later pages report HTTP failures only through a toast, and the rows already shown stay in
     * place; codes other than "1000" are not handled.
     */
    private void handleMoreResponse(MapBean mapBean) {
        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                WithdrawalsListBean listBean = (WithdrawalsListBean) mapBean.getOfType("data");
                if (!ContentLayoutHelper.showEmptyView(contentLayout, mapBean.getMsg(), listBean)) {
                    hasMore = listBean.getHas_more_page() == 1;
                    bindList(listBean);
                    if (!hasMore) {
                        setListEnd(true);
                    }
                }

            }
        }

    }


    /**
     * 设置状态
     *
     * @param state 0 loading 1 内容 2 空数据
     */
    public void setViewState(int state) {
        // State 0 uses the full loading layer only when there are no rows yet, and otherwise shows
        // an overlay above the list.
        if (state == 0) {
            if (dataList.size() == 0) {
                contentLayout.setViewLayer(0);
            } else {
                contentLayout.showGlobalLoading(0);
            }
        } else if (state == 2) {
            contentLayout.setViewLayer(state);
        } else {
            contentLayout.setViewLayer(state);
        }
    }

    /**
     * On page 1 the list object is replaced and handed to the adapter, and an empty result shows
     * layer 2 with page left at 1. On later pages an empty result sets the end footer without
     * advancing page. E.g. page 2 with 10 rows appends them, and page becomes 3.
     */
    private void bindList(WithdrawalsListBean listBean) {
        if (page == 1) {
            refreshLayout.finishRefresh();
            dataList.clear();
            dataList = listBean.getList();
            if (dataList.size() == 0) {
                contentLayout.setViewLayer(2);
                return;
            }
            listAdapter.setList(dataList);

        } else {
            if (listBean.getList().size() == 0) {
                setListEnd(true);
                return;
            }
            dataList.addAll(listBean.getList());

        }
        listAdapter.notifyDataSetChanged();
        page++;

    }

    /**
     * Switches the list view's end footer on or off; loadData turns it off before every page-1
     * request.
     */
    private void setListEnd(boolean isEnd) {
        if (isEnd) {
            listView.isEnd();
        } else {
            listView.unEnd();
        }
    }


    /**
     * Does nothing while the fragment is hidden or hasMore is false; showLoading is false, so no
     * layer covers the list.
     */
    @Override
    public void onLoadMore() {
        if (getUserVisibleHint() && hasMore) {
            loadData(false);
        }
    }


    /**
     * A reload from the error view resets paging and shows the full loading layer while the
     * request runs.
     */
    @Override
    public void onReload() {
        page = 1;
        hasMore = true;
        loadData(true);
    }

    /**
     * Pull-to-refresh resets paging but leaves the current rows on screen until the response
     * arrives; handleResponse then stops the indicator.
     */
    @Override
    public void onRefresh() {
        page = 1;
        hasMore = true;
        loadData(false);
    }

}
