/*
 * Shows a paged, pull-to-refresh list of order goods inside a ContentLayout and acts as the
 * VipIncomeView that a VipIncomePresenter drives. onCreate creates and starts the presenter with
 * the type argument. initViews then wires the adapter and the refresh, reload and load-more
 * listeners, all of which call back into that presenter. Each request passes the page counter.
 * appendList replaces the list when called with type 1 and appends otherwise, then advances the
 * page, and showInfo adds a summary header.
 */
package net.dravoza.app.vip_1700.gui;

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

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.vipTap.model.bean.VipIncomeOrderBean;
import net.dravoza.app.vipTap.view.CreditedHeaderView;
import net.dravoza.app.vip_1700.presenter.VipIncomePresenter;
import net.dravoza.app.vip_1700.view.VipIncomeView;

public class VipIncomeOrderFragment extends RxFragment implements ContentLayout.ContentLayoutListener,
        PullToRefreshLayout.OnRefreshListener,
        LoadRecyclerView.OnLoadMoreListener,
        VipIncomeView{

    private ContentLayout contentLayout;
    private LoadRecyclerView recyclerView;
    private PullToRefreshLayout refreshLayout;
    /**
     * The next page to request. It is reset to 1 on refresh or reload and incremented after every
     * appendList, so once the first page arrives it is 2.
     */
    private int page=1;
    private List<VipIncomeOrderBean.ListBean.OrderGoodsBean> orderGoodsList;
    private OrderGoodsAdapter adapter;
    private VipIncomePresenter presenter;

    @Override
    public RxFragment getData() {
        return asRxFragment();
    }

    public static VipIncomeOrderFragment newInstance(int type) {
        VipIncomeOrderFragment fragment = new VipIncomeOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type argument defaults to 1 and reaches the presenter as a string. initViews passes
        // the same int to the adapter, so both see the same type.
        presenter=new VipIncomePresenter(this,this,getArguments().getInt("type",1) + "");
        presenter.start();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_vip_income_order, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        recyclerView = (LoadRecyclerView) view.findViewById(R.id.mRecyclerView);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        // The adapter receives this same list object, so later appends show up after
        // notifyDataSetChanged.
        orderGoodsList = new ArrayList<>();
        adapter=new OrderGoodsAdapter(getContext(),presenter,orderGoodsList,getArguments().getInt("type",1));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void setLayer(int layer) {
        // Only a move to layer 0 from layer 1 goes through switchToLayer; every other layer change
        // uses setViewLayer.
        if(layer == 0 && contentLayout.getCurrentLayer()==1){
            contentLayout.switchToLayer(layer);
        }else {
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

    @Override
    public void onReload() {
        page=1;
        presenter.loadData(true,page);
    }

    @Override
    public void appendList(List<VipIncomeOrderBean.ListBean.OrderGoodsBean> newList, int type) {
        if(type==1){
            page=1;
            // Type 1 marks a replacing result, so the pull-to-refresh indicator is ended here. The
            // old list is cleared, then setList gives the adapter newList, so later addAll calls
            // reach the list it displays.
            refreshLayout.finishRefresh();
            orderGoodsList.clear();
            orderGoodsList=newList;
            adapter.setList(orderGoodsList);
        }else {
            orderGoodsList.addAll(newList);
        }
        adapter.notifyDataSetChanged();
        // Runs for both replacing and appending results. A refresh leaves page at 2, and each
        // further page raises it by one.
        page++;
    }

    @Override
    public void setNoMoreData(boolean end) {
        if(end){
            recyclerView.isEnd();
        }else {
            recyclerView.unEnd();
        }
    }

    private CreditedHeaderView headerView;
    @Override
    public void showInfo(VipIncomeOrderBean.InfoBean info) {
        // Skips the header when the fragment has no context, as when it is not attached. Each call
        // builds and adds a new header view.
        if(getContext() != null){
            headerView=new CreditedHeaderView(getContext());
            headerView.bindIncomeOrder(presenter.getType(),info);
            adapter.addHeaderView(headerView);
        }
    }

    @Override
    public void onLoadMore() {
        // Asks the presenter whether more pages exist before requesting the current page counter.
        if(presenter.canLoadMore()){
            presenter.loadData(false,page);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and reload both restart at page 1, but they pass different first
        // arguments to loadData.
        page=1;
        presenter.loadData(false,page);
    }
}
