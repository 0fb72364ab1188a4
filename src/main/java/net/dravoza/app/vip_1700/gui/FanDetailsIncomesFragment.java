/*
 * Shows a paged list of fan detail items for the fan given in the arguments, with pull-to-refresh,
 * a reload hook on the content layout and load-more at the bottom. The presenter is built in
 * onCreate, before the views exist, so initViews can hand it to the adapter. The presenter asks
 * for pages through loadData and delivers them back through appendList. pageIndex is the shared
 * state that ties these together: it is reset to 1 on refresh or reload and moves up by one after
 * each delivered page.
 */
package net.dravoza.app.vip_1700.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.ib.rxHelper.RxFragment;
import com.base.app.utils.AppUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.vip_1700.model.bean.FanDetailListBean;
import net.dravoza.app.vip_1700.presenter.FanDetailPresenter;
import net.dravoza.app.vip_1700.view.FanDetailListView;

public class FanDetailsIncomesFragment extends RxFragment implements ContentLayout.ContentLayoutListener,
        PullToRefreshLayout.OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, FanDetailListView {
    private ContentLayout contentLayout;
    private LoadRecyclerView recyclerView;
    private PullToRefreshLayout refreshLayout;

    private List<FanDetailListBean.ListBean> beans;
    private FanDetailAdapter incomeAdapter;
    private FanDetailPresenter presenter;
    private int pageIndex = 1;

    @Override
    public RxFragment getData() {
        return asFragment();
    }

    /**
     * Packs the list type and the fan uid into the arguments, which onCreate reads back.
     */
    public static FanDetailsIncomesFragment newInstance(int type, String uid){
        FanDetailsIncomesFragment fragment = new FanDetailsIncomesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is passed to the presenter only when it is NewFansDetailActivity, which
        // implements FanDetailListener; any other host gets null. Missing arguments fall back to
        // type 1 and an empty uid.
        if (getActivity() != null && getActivity() instanceof NewFansDetailActivity) {
            NewFansDetailActivity activity = (NewFansDetailActivity) getActivity();
            presenter = new FanDetailPresenter(this, this, activity, getArguments().getInt("type", 1), getArguments().getString("uid", ""));
        } else {
            presenter = new FanDetailPresenter(this, this, null, getArguments().getInt("type", 1), getArguments().getString("uid", ""));
        }
        presenter.start();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // View.inflate with a null parent is used, so the container passed in is not used as a
        // parent and layout params come from the inflated layout alone.
        View view = View.inflate(getContext(), R.layout.fan_details_incomes_fragment, null);
        initViews(view);
        return view;
    }

    private void initViews(View view){
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        recyclerView = (LoadRecyclerView) view.findViewById(R.id.mRecyclerView);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        beans = new ArrayList<>();
        // The adapter receives the presenter built in onCreate, which is why onCreate has to run
        // before onCreateView.
        incomeAdapter = new FanDetailAdapter(getContext(), presenter , beans);
        recyclerView.setAdapter(incomeAdapter);
        // Draws a 1dp divider between rows using a drawable resource.
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), 1, AppUtils.dipToPx(1.0F), R.drawable.personal_center_hori_diver));
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void setLayer(int layerType) {
        // Uses switchLayer only when layer 0 is requested while layer 1 is showing; every other
        // request goes straight to setViewLayer.
        if (layerType == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.switchLayer(layerType);
        } else {
            contentLayout.setViewLayer(layerType);
        }
    }

    public RxFragment asFragment() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        // Only reload passes true as the first loadData argument; refresh and load-more pass
        // false.
        pageIndex = 1;
        presenter.loadData(true, pageIndex);
    }

    @Override
    public void appendList(List<FanDetailListBean.ListBean> list, int index) {
        // Index 1 marks a first page, for example after a refresh. The refresh spinner is stopped,
        // and beans is pointed at the incoming list and handed to the adapter through setList.
        // After that, later pages are added into that same list object. Example: page 1 arrives,
        // so pageIndex becomes 2; the next load-more asks for page 2, and when it arrives
        // pageIndex becomes 3.
        if (index == 1) {
            pageIndex = 1;
            refreshLayout.finishRefresh();
            beans.clear();
            beans = list;
            incomeAdapter.setList(beans);
        }else {
            beans.addAll(list);
        }
        incomeAdapter.notifyDataSetChanged();
        pageIndex ++;
    }

    @Override
    public void setNoMoreData(boolean isNoMore) {
        // Switches the recycler view's end-of-list state on or off, as reported by the presenter.
        if (isNoMore) {
            recyclerView.isEnd();
        }else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page only when the presenter allows more loading.
        if (presenter.canLoadMore()) {
            presenter.loadData(false, pageIndex);
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        presenter.loadData(false, pageIndex);
    }
}
