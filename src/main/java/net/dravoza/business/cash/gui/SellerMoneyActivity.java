/*
 * Lists the seller's balance entries in a paged recycler view with pull-to-refresh, a reload hook
 * and a header showing the total. MoneyListPresenter fetches pages and calls back into
 * showMoneyList, showTotal, setLoadMoreFinished and setLayer. pageIndex is the next page to
 * request. Reload and refresh reset it to 1, and each delivered page moves it on by one, so
 * load-more asks for the page after the last one shown. The title's right button opens
 * WithdrawalsActivity.
 */
package net.dravoza.business.cash.gui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.business.R;
import net.dravoza.business.cash.bean.MoneyListBean;
import net.dravoza.business.cash.presenter.MoneyListPresenter;
import net.dravoza.business.cash.view2.MoneyListView;
import net.dravoza.business.cash.gui.withdrawals.WithdrawalsAdapter;
import net.dravoza.business.common.Router;
import net.dravoza.business.common.view.BaseTitle;

public class SellerMoneyActivity extends RxActivity
        implements ContentLayout.ContentLayoutListener,
        PullToRefreshLayout.OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, MoneyListView {
    private ContentLayout contentLayout;
    private LoadRecyclerView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private WithdrawalsAdapter adapter;
    private List<MoneyListBean.ListBean> moneyList;

    private MoneyListPresenter presenter;

    /**
     * Next page to request, starting at 1.
     */
    private int pageIndex = 1;

    @Override
    public Activity getData() {
        return getActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_money);

        // initView runs before the presenter is created, so the views and adapter exist before any
        // callback can reach them.
        initView();
        presenter = new MoneyListPresenter(this,this);
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        BaseTitle baseTitle = (BaseTitle) findViewById(R.id.mJPBaseTitle);
        baseTitle.setCenterText("我的余额");
        baseTitle.setRightButton("提现", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.startActivity(WithdrawalsActivity.class.getName());
            }
        });
        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        moneyList = new ArrayList<>();
        adapter = new WithdrawalsAdapter(this,moneyList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void onReload() {
        // Reload passes true as the first argument, while refresh and load-more pass false.
        pageIndex = 1;
        presenter.loadMoneyList(true,pageIndex);
    }
    @Override
    public void setLayer(int layer) {
        // Going to layer 0 from layer 1 uses switchFromLoading, and every other change sets the
        // layer directly.
        if(layer == 0 && contentLayout.getCurrentLayer() == 1)
            contentLayout.switchFromLoading(layer);
        else
            contentLayout.setViewLayer(layer);
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showMoneyList(List<MoneyListBean.ListBean> data, int currentPage) {
        // Page 1 replaces the list: the old entries are cleared, the presenter's list becomes the
        // adapter's list and the refresh spinner stops. Later pages are appended to that same list
        // object.
        if(currentPage==1){
            pageIndex = 1;
            refreshLayout.finishRefresh();
            this.moneyList.clear();
            this.moneyList = data;
            adapter.setList(moneyList);
        }else
            this.moneyList.addAll(data);
        adapter.notifyDataSetChanged();
        // When page 1 arrives, pageIndex is left at 2, so the next onLoadMore asks for page 2.
        pageIndex++;
    }

    @Override
    public void setLoadMoreFinished(boolean isNoMore) {
        // The presenter decides when the list has ended, and unEnd lets loading resume after a
        // refresh.
        if(isNoMore)
            recyclerView.isEnd();
        else
            recyclerView.unEnd();
    }

    @Override
    public void showTotal(String total){
        // Each call inflates a new header holding the total and adds it to the adapter.
        View headerView = LayoutInflater.from(this).inflate(R.layout.moneylist_header_view,null);
        TextView totalMoney = (TextView) headerView.findViewById(R.id.total_money);
        totalMoney.setText(total);
        adapter.addHeaderView(headerView);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        presenter.loadMoneyList(false,pageIndex);
    }

    @Override
    public void onLoadMore() {
        // A request goes out only when the presenter reports that more pages can load.
        if(presenter.canLoadMore())
            presenter.loadMoneyList(false,pageIndex);
    }
}
