/*
 * One page of the after-sales list, built for an aftersalesType of "2" (first tab) or "1" (second
 * tab) with its own AftersalesListPresenter. The presenter calls back through the
 * AftersalesListView methods, whose results fill a RefundListAdapter or OrderListAdapter on the
 * shared list. The view is inflated once and reused across onCreateView calls, and the EventBus
 * registration made then is dropped in onDestroy. Pull-to-refresh, load-more, the reload layer,
 * the empty-view button, becoming visible and two EventBus tags all lead to presenter refresh,
 * reload or openMainTab calls.
 */
package net.dravoza.app.aftersales.gui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.ib.gui.BaseFragment;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;
import com.base.ib.view.RefreshListView;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.CanApplyBean;
import net.dravoza.app.aftersales.bean.SalesBackBean;
import net.dravoza.app.aftersales.gui.adapter.OrderListAdapter;
import net.dravoza.app.aftersales.gui.adapter.RefundListAdapter;
import net.dravoza.app.aftersales.presenter.AftersalesListPresenter;
import net.dravoza.app.aftersales.presenter.AftersalesListView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AftersalesListFragment extends BaseFragment implements
        PullToRefreshLayout.OnRefreshListener,
        RefreshListView.OnLoadListener,
        AftersalesListView {

    private View view;
    /**
     * True from init until the first list arrives or the preselected refresh starts; refreshes
     * caused by becoming visible run only while it is true.
     */
    private boolean isInit;// 判断是否是否已经在onCreateView 中初始化过
    private RefreshListView listView;

    private RefundListAdapter goodsAdapter;//售后订单列表数据
    private OrderListAdapter orderAdapter;//可申请售后的订单

    private AftersalesListPresenter presenter;
    private ContentLayout contentLayout;
    private String aftersalesType;
    private PullToRefreshLayout refreshLayout;
    private TextView emptyText;
    private String selectType;
    /**
     * True when selectType was missing or unknown and fell back to "2"; only then may
     * setCurrentTab move the pager.
     */
    private boolean defaultSelected = false;
    /**
     * Cleared by hideLoading, so setCurrentTab can switch tabs only before the first load
     * finishes.
     */
    private boolean needRefresh = true;//判断是否需要刷新

    @Override
    public Activity getData() {
        return getHostActivity();
    }

    public static AftersalesListFragment newInstance(String afteSaleType, String selectType) {
        AftersalesListFragment fragment = new AftersalesListFragment();
        Bundle args = new Bundle();
        args.putString("aftersalesType", afteSaleType);
        args.putString("selectType", selectType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Detaches the reused view from its old parent so the pager can attach it again; init and
        // EventBus registration happen only on first inflation.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.aftersales_list_fragment, container, false);
            init();
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 判断当前默认的标签selectType是否是当前展示的aftersalesType
     */
    private void refreshIfSelected() {
        if (isInit) {
            // Both branches amount to selectType equal to aftersalesType, because init normalizes
            // selectType to "1" or "2"; e.g. selectType "1" refreshes the second page at once and
            // sets the shared flag so the first page refreshes when shown.
            if (("1".equals(selectType) && aftersalesType.equals("1"))) {
                AftersalesListActivity.needRefresh = true;
                isInit = false;
                presenter.refresh();
            } else if (("2".equals(selectType) && aftersalesType.equals("2"))) {
                AftersalesListActivity.needRefresh = true;
                isInit = false;
                presenter.refresh();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreateView, while presenter is still null; isInit is false then,
        // which keeps refreshList from touching it.
        if (isVisibleToUser && isInit && AftersalesListActivity.needRefresh) {
            refreshList();
        }
    }

    private void refreshList() {
        if (isInit) {
            presenter.refresh();
        }
    }

    private void init() {
        isInit = true;
        aftersalesType = getArguments().getString("aftersalesType");
        selectType = getArguments().getString("selectType");
        // A missing or unknown selectType falls back to "2" and marks the choice as default, e.g.
        // "3" → "2".
        if (TextUtils.isEmpty(selectType)) {
            selectType = "2";
            defaultSelected = true;
        } else if (!"2".equals(selectType) && !"1".equals(selectType)) {
            selectType = "2";
            defaultSelected = true;
        }

        listView = (RefreshListView) view.findViewById(R.id.jp_list);
        listView.setOnLoadListener(this);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        contentLayout = (ContentLayout) view.findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.ContentLayoutListener() {
            @Override
            public void onReload() {
                presenter.refresh();
            }
        });

        // The presenter must exist before refreshIfSelected runs and before any reload or
        // empty-view listener can fire.
        presenter = new AftersalesListPresenter(this, aftersalesType);
        refreshIfSelected();
        setupEmptyView();
    }

    private void setupEmptyView() {
        View emptyView = contentLayout.getEmptyView();
        TextView tvTryAgain = (TextView) emptyView.findViewById(R.id.refresh_try_again);
        tvTryAgain.setVisibility(View.VISIBLE);
        tvTryAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                presenter.refresh();
            }
        });

        // This listener replaces the refresh listener set just above, so the empty view's button
        // opens the main tab.
        tvTryAgain.setText(getResources().getString(R.string.today_goodslist));
        tvTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                presenter.openMainTab();
            }
        });

        TextView textView = (TextView) emptyView.findViewById(R.id.tv_tips);
        textView.setVisibility(View.GONE);

        emptyText = (TextView) emptyView.findViewById(R.id.tv_main);
        emptyText.setText("暂无订单");
        contentLayout.setEmptyView(emptyView);
    }

    @Override
    public void showAnnouncement(String info) {
    }

    @Override
    public void showError(String tips) {
        contentLayout.showLayer(2);
        // Null or empty tips fall back to the default empty text.
        if (emptyText != null) {
            if (!TextUtils.isEmpty(tips)) {
                emptyText.setText(tips);
            } else {
                emptyText.setText("暂无订单");
            }
        }
    }

    @Override
    public void onLoad() {
        // hasMore true marks the list as ended and false loads the next page, the same sense as
        // setHasMore, which calls isEnd when given true.
        if (!presenter.hasMore) {
            presenter.reload(false);
        } else {
            listView.isEnd();
        }
    }

    @Override
    public void onRefresh() {
        presenter.reload(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showApplyList(CanApplyBean applyStateList, boolean isreLoad) {
        // Data has arrived, so later visibility changes no longer trigger refreshList.
        isInit = false;
        if (null == orderAdapter) {
            orderAdapter = new OrderListAdapter(getContext(), applyStateList.getOrder_list());
            listView.setAdapter(orderAdapter);
        } else {
            orderAdapter.updateOrders(applyStateList.getOrder_list(), isreLoad);
        }
    }

    @Override
    public void showSalesBackList(SalesBackBean salesBackList, boolean isreLoad) {
        isInit = false;
        // showAnnouncement has an empty body here, so the announcement is read but not shown.
        showAnnouncement(salesBackList.getAnnouncement());
        if (null == goodsAdapter) {
            goodsAdapter = new RefundListAdapter(getContext(), salesBackList.getOrdergoods(), presenter);
            listView.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.updateGoods(salesBackList.getOrdergoods(), isreLoad);
        }
    }

    @Override
    public void setHasMore(boolean more) {
        if (more) {
            listView.isEnd();
        } else {
            listView.unEnd();
        }
    }

    @Override
    public void hideLoading() {
        // Marks the first load as done, which stops setCurrentTab from moving the pager from then
        // on.
        needRefresh = false;
        refreshLayout.finishRefresh();
    }

    @Override
    public void setCurrentTab(int type) {
        FragmentActivity activity = getActivity();
        // Only a page whose selectType fell back to the default, before its first load ends, may
        // switch the host's tab.
        if (activity != null && activity instanceof AftersalesListActivity && needRefresh) {
            if (defaultSelected) {
                ((AftersalesListActivity) activity).selectTab(type);
            }
        }
    }

    @Override
    public void setLayer(int layer) {
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault() != null) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscriber(tag = "updateAftersalesList")
    private void updateAftersalesList(String tag) {
        // Only the type "2" page reacts, e.g. after the host posts this tag for request code 3.
        if ("2".equals(aftersalesType) && presenter != null) {
            presenter.refresh();
        }
    }

    //通知申请售后列表刷新
    @Subscriber(tag = "updateApplyAftersalesList")
    private void updateApplyAftersalesList(String tag) {
        // Only the type "1" page reacts to this tag.
        if ("1".equals(aftersalesType) && presenter != null) {
            presenter.refresh();
        }
    }
}
