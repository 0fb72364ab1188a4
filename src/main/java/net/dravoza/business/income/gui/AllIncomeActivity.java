/*
 * Shows a paged, pull-to-refresh list of income entries and is the IncomeView that IncomePresenter
 * drives. Reload, refresh and load-more all end in presenter.requestData with a page number kept
 * in currentPage. The presenter answers through setLayer, showHeader, showList and setEnd.
 * showList replaces the list for page 1 or appends later pages, then advances currentPage so the
 * next load-more asks for the following page.
 */
package net.dravoza.business.income.gui;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.vipTap.model.bean.CreditedBean;
import net.dravoza.business.R;
import net.dravoza.business.common.view.BaseTitle;
import net.dravoza.business.common.view.CreditedHeaderView;
import net.dravoza.business.income.model.bean.TotalIncomeBean;
import net.dravoza.business.income.presenter.IncomePresenter;
import net.dravoza.business.income.view.IncomeView;

public class AllIncomeActivity extends RxActivity implements ContentLayout.ContentLayoutListener, PullToRefreshLayout.OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, IncomeView {

    private IncomePresenter presenter;
    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private IncomeAdapter adapter;
    private List<TotalIncomeBean.ListBean> incomeList;
    /**
     * Next page to request. Reload and refresh reset it to 1, and every showList call increments
     * it.
     */
    private int currentPage = 1;
    private BaseTitle titleBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_icome);
        initView();
        presenter = new IncomePresenter(this, this);
        presenter.start();

    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (BaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setCenterText("累计收入明细");
        contentLayout.setOnReloadListener(this);
        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        incomeList = new ArrayList<>();
        adapter = new IncomeAdapter(this, presenter, incomeList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void setLayer(int layer) {
        // Asking for layer 0 while layer 1 is current goes through setViewLayerOverContent instead
        // of setViewLayer. requestData asks for 0 when showProgress is true, and the presenter
        // sets 1 once data is shown.
        if (layer == 0 && contentLayout.getCurrentLayer() == 1)
            contentLayout.setViewLayerOverContent(layer);
        else contentLayout.setViewLayer(layer);
    }

    @Override
    public RxActivity getData() {
        return getActivity();
    }

    public RxActivity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        currentPage = 1;
        presenter.requestData(true, currentPage);
    }

    @Override
    public void showList(List<TotalIncomeBean.ListBean> bean, int pageNo) {
        // Page 1 clears the old list, takes the new page's list as the field and gives it to the
        // adapter, so later pages append to the same list the adapter holds.
        if (pageNo == 1) {
            currentPage = 1;
            refreshLayout.finishRefresh();
            this.incomeList.clear();
            this.incomeList = bean;
            adapter.setList(incomeList);

        } else {
             this.incomeList.addAll(bean);
        }

        adapter.notifyDataSetChanged();
        // For example, page 1 leaves this at 2 and page 2 leaves it at 3, the value onLoadMore
        // sends next.
        currentPage++;

    }

    @Override
    public void setEnd(boolean enable) {
        if (enable) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void showHeader(CreditedBean.InfoBean infoBean) {
        // Wraps the credited header in a vertical container and adds it to the adapter as a
        // header. handleFirstPage calls this on each successful non-empty first page.
        LinearLayout linearLayout=  new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        CreditedHeaderView creditedView = new CreditedHeaderView(this);
        creditedView.setCreditedData("3",infoBean);
        linearLayout.addView(creditedView);
        adapter.addHeaderView(linearLayout);
    }

    @Override
    public void onLoadMore() {
        // Asks for currentPage only while the presenter's last page reported more pages.
        if (presenter.canLoadMore()) presenter.requestData(false, currentPage);
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        // Unlike onReload, this passes showProgress false, so no progress layer is requested.
        // showList stops the pull indicator with finishRefresh when page 1 arrives.
        presenter.requestData(false, currentPage);
    }
}
