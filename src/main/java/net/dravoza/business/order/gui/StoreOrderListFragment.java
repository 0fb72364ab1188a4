/*
 * Shows one page of orders for the order type and status given in its arguments. The presenter
 * talks back to this fragment and to the parent fragment, which is cast to OrderStatusView.
 * Loading waits until a runnable posted from onCreateView sets isInit and the page is visible.
 * After that, the first visible load fetches page 1, while pull-to-refresh, reload and
 * scroll-to-end go to the presenter. The presenter answers through showOrderList,
 * setLoadMoreEnabled, setLayer and showErrorMessage. An address-picker result triggers an order
 * submission.
 */
package net.dravoza.business.order.gui;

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

import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.business.R;
import net.dravoza.business.order.gui.adapter.OrderListAdapter;
import net.dravoza.business.order.model.bean.OrderItemBean;
import net.dravoza.business.order.presenter.StoreOrderListPresenter;
import net.dravoza.business.order.view2.OrderListView;
import net.dravoza.business.order.view2.OrderStatusView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StoreOrderListFragment extends RxFragment implements ContentLayout.ContentLayoutListener, PullToRefreshLayout.OnRefreshListener, RefreshListView.OnLoadListener, OrderListView {

	@Override
	public RxFragment getData() {
		// Returns this fragment itself through getRxFragment.
		return getRxFragment();
	}

	private TextView emptyText;
	private ContentLayout contentLayout;
	private RefreshListView listView;

	public OrderListAdapter listAdapter;
	private PullToRefreshLayout refreshLayout;
	/**
	 * The same list instance is handed to the adapter in onCreateView and changed in place, so
	 * notifyDataSetChanged is enough to show updates.
	 */
	private ArrayList<OrderItemBean> orderItems;
	private LinearLayout emptyNoticeLayout;
	private StoreOrderListPresenter presenter;
    /**
     * Becomes true only inside the runnable posted in onCreateView, after the first layer has been
     * set.
     */
    private boolean isInit;
	private LinearLayout headerLayout;

    public static StoreOrderListFragment newInstance(String param1, String param2) {
        StoreOrderListFragment fragment = new StoreOrderListFragment();
        Bundle args = new Bundle();
        args.putString("orderType", param1);
        args.putString("status", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent fragment must implement OrderStatusView or this cast throws;
        // StoreOrderFragment does.
        presenter = new StoreOrderListPresenter(this, getArguments(), (OrderStatusView) getParentFragment());
		orderItems = new ArrayList<>();
		listAdapter = new OrderListAdapter(presenter);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_list_tab_fragment, container, false);
		this.view = view;
		initView();
		listAdapter.setOrderItems(orderItems);
		listView.setAdapter(listAdapter);
		// Posting defers the first layer switch and isInit until the content layout has been laid
		// out.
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
		// Every visibility change runs the check; only a visible page that has not loaded yet
		// fetches page 1.
		loadDataIfVisible();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// Retries every 100 ms until the view is initialized
	private void loadDataIfVisible(){
        if (isInit) {
            if (getUserVisibleHint() && presenter.isFirstLoad()) {	//Fragment 可见
                // The same call as onReload; onRefresh differs only in passing false.
                presenter.loadOrders(1, true);
            }
        } else {
            AppLog.error("TAG", "未初始化完成");
            // Bound to the DESTROY event, so the retry chain stops once the fragment is destroyed.
            Observable.timer(100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            loadDataIfVisible();
                        }
                    });
        }
	}
	@Override
	public void onDestroy()
	{
		if (listAdapter != null) {
            // The adapter's item helper is reset before teardown, just as it is when page 1
            // replaces the list.
            listAdapter.getItemHelper().reset();
        }
		super.onDestroy();
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	private View view;
	private void initView() {
		contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
		listView = (RefreshListView) view.findViewById(R.id.mListView);
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
		refreshLayout.setScroller(listView);
		refreshLayout.setOnRefreshListener(this);
		contentLayout.setOnReloadListener(this);
		listView.setOnLoadListener(this);
		// Marks the list as not at its end, so scrolling down can request more pages.
		listView.unEnd();
		// The header wrapper holds headerLayout, which starts hidden.
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		headerLayout = new LinearLayout(getActivity());
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(headerLayout);
		headerLayout.setVisibility(View.GONE);
		listView.addHeaderView(layout);
		initEmptyView();
	}
	private void initEmptyView() {
		ViewGroup emptyView = (ViewGroup) View.inflate(getActivity(), R.layout.order_list_empty, null);
		TextView goBtn = (TextView) emptyView.findViewById(R.id.new_go);
		goBtn.setVisibility(View.GONE);
		emptyText = (TextView) emptyView.findViewById(R.id.tv_main);
		emptyNoticeLayout = (LinearLayout) emptyView.findViewById(R.id.orderlist_empty_noticeLy);
		contentLayout.setEmptyView(emptyView);
	}

	@Override
	public void showErrorMessage(String message) {
		// A blank message falls back to a fixed default text in the empty view.
		emptyText.setText(TextUtils.isEmpty(message)?"暂无订单":message);
	}
	@Override
	public void setLoadMoreEnabled(boolean enabled) {
		// Every response stops the pull-to-refresh indicator; passing false also marks the list as
		// ended, so no further pages are requested.
		refreshLayout.finishRefresh();
		if(!enabled)
			listView.isEnd();
	}
	@Override
	public void showOrderList(int page, List<OrderItemBean> orderBeen, String refreshLabel) {
		// Page 1 replaces the list; for example, 30 shown items plus page 1 with 10 items leaves
		// 10, while page 2 appends its items.
		if (page == 1) {
			orderItems.clear();
			listView.unEnd();
            listAdapter.getItemHelper().reset();
		}
		orderItems.addAll(orderBeen);
		listAdapter.notifyDataSetChanged();
	}
	@Override
	public void onReload() {
		presenter.loadOrders(1, true);
	}
	@Override
	public void onRefresh() {
		presenter.loadOrders(1, false);
	}
	@Override
	public void onLoad() {
        // Load-more is ignored before init or while the page is hidden.
        if (isInit && getUserVisibleHint())
            presenter.loadNextPage();
	}
	@Override
	public ContentLayout getContentLayout() {
		return this.contentLayout;
	}
	@Override
	public void setLayer(int index) {
		// Index 0 uses setViewLayer when no orders are shown and switchLayer otherwise; every
		// other index goes straight to setViewLayer.
		if (index == 0) {
			if (orderItems.size() == 0) {
				contentLayout.setViewLayer(0);
			} else {
				contentLayout.switchLayer(0);
			}
		}else if (index == 2) {
			contentLayout.setViewLayer(index);
		}else{
			contentLayout.setViewLayer(index);
		}
	}

    public RxFragment getRxFragment(){
        return StoreOrderListFragment.this;
    }


	@Override
	protected void onPageStart() {
		super.onPageStart();
		if (presenter != null) {
			presenter.onPageStart();
		}
	}
	@Override
	protected void onPageEnd() {
		super.onPageEnd();
		if (presenter != null) {
			// starttime and endtime are inherited fields handed to the presenter's tracking.
			presenter.trackEvent(starttime,endtime);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 7 with RESULT_OK is handled; both an address and a non-empty order
		// number are required before the order is submitted with the address id.
		if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				AddressInfo address = (AddressInfo) data.getSerializableExtra("AddressInfo");
				String orderNo = data.getStringExtra("order_no");
				if (address != null && !TextUtils.isEmpty(orderNo))
					presenter.submitOrderRequest(orderNo, address.getId());
			}
		}
	}
}
