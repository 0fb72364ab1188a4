/*
 * Shows one customer's orders of a single type as a paged, pull-to-refresh list with a header
 * holding the customer's avatar, name and phone. launch packs the type, uid and profile fields
 * into an Intent, and onCreate reads them back, builds the presenter with the uid and type, builds
 * the views, and only then starts the presenter. The presenter answers through the view callbacks:
 * showList fills orderList and advances the page counter, showInfo fills the header totals, and
 * setLoadEnd and setLayer drive the list footer and the content layers. Refresh and reload reset
 * the page to 1, while load-more requests the current page only when the presenter allows it.
 */
package net.dravoza.business.customer.gui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;
import com.base.ib.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.business.R;
import net.dravoza.business.common.Router;
import net.dravoza.business.common.view.BaseTitle;
import net.dravoza.business.customer.contract.CustomerOrderListView;
import net.dravoza.business.customer.gui.adapter.CustomerOrderAdapter;
import net.dravoza.business.customer.model.bean.CustomerOrderListBean;
import net.dravoza.business.customer.presenter.CustomerOrderListPresenter;

public class CustomerOrderListActivity extends RxActivity implements ContentLayout.ContentLayoutListener
        , PullToRefreshLayout.OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, CustomerOrderListView {

    private CustomerOrderListPresenter presenter;
    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    /**
     * Next page to request: it starts at 1, each showList call adds one, and refresh or reload put
     * it back to 1. Example: after pages 1 and 2 arrive it is 3, so the next load-more asks for
     * page 3.
     */
    private int page = 1;
    /**
     * Set from the intent; it picks the title text and is passed to both the presenter and the
     * adapter.
     */
    private int type;

    private View headerView;
    private RoundAngleImageView avatarView;
    private TextView nameView;
    private TextView telView;

    private TextView buyCountView, orderCountView;

    /**
     * Backing list shared with the adapter; each element carries its own view type, so one order
     * can span several rows.
     */
    private List<CustomerOrderListBean.ListBean> orderList;
    private CustomerOrderAdapter orderAdapter;

    //1 扫码购订单 2 配送订单 4 积分订单
    public static void launch(int type, String uid, String avatar, String username, String mobile) {
        Intent intent = Router.createIntent(CustomerOrderListActivity.class.getName());
        intent.putExtra("uid", uid);
        intent.putExtra("type", type);
        intent.putExtra("avatar", avatar);
        intent.putExtra("username", username);
        intent.putExtra("mobile", mobile);
        Router.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_order_list_activity);

        Intent intent = getIntent();
        String uid = intent.getStringExtra("uid");
        // A missing extra falls back to 1, so the screen then behaves as a type 1 list.
        type = intent.getIntExtra("type", 1);
        avatar = intent.getStringExtra("avatar");
        username = intent.getStringExtra("username");
        mobile = intent.getStringExtra("mobile");
        // The presenter is built before initView, but start is called only after it, so the list,
        // adapter and header exist before any data can arrive.
        presenter = new CustomerOrderListPresenter(this, this, uid, type);
        initView();
        presenter.start();
    }

    @Override
    public RxActivity getData() {
        return getHostActivity();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        BaseTitle title = (BaseTitle) findViewById(R.id.mJPBaseTitle);
        // A type other than 1, 2 or 4 leaves the title text as the layout set it.
        if (type == 1) {
            title.setCenterText("扫码购订单");
        } else if (type == 2) {
            title.setCenterText("配送订单");
        } else if (type == 4) {
            title.setCenterText("积分订单");
        }
        contentLayout.setOnReloadListener(this);
        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        orderList = new ArrayList<>();
        orderAdapter = new CustomerOrderAdapter(this, orderList, type);
        recyclerView.setAdapter(orderAdapter);
        recyclerView.setLoadMoreListener(this);

        // Inflated with no parent and added as the adapter's header. Name, phone and avatar come
        // once from the intent extras, while the totals wait for showInfo.
        headerView = LayoutInflater.from(this).inflate(R.layout.customer_order_list_head, null);
        avatarView = (RoundAngleImageView) headerView.findViewById(R.id.image);
        nameView = (TextView) headerView.findViewById(R.id.name);
        telView = (TextView) headerView.findViewById(R.id.tel);
        buyCountView = (TextView) headerView.findViewById(R.id.user_buy_count);
        orderCountView = (TextView) headerView.findViewById(R.id.user_order_count);
        orderAdapter.addHeaderView(headerView);
        nameView.setText(username);
        telView.setText(mobile);
        ImageLoader.getInstance().displayImage(avatarView.getContext(), avatar, 0, avatarView);
        setupEmptyView();
    }

    /**
     * Adapts the content layout's empty layer to this screen: a no-order icon above the main text,
     * with the retry button and tips hidden.
     */
    private void setupEmptyView() {
        View emptyView = contentLayout.getEmptyView();
        TextView tv = (TextView) emptyView.findViewById(R.id.tv_main);
        Drawable drawable = this.getResources().getDrawable(R.drawable.sell_icon_noorder);
        tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        emptyView.findViewById(R.id.refresh_try_again).setVisibility(View.GONE);
        emptyView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
    }

    @Override
    public void setLayer(int layer) {
        // Moving from layer 1 to layer 0 goes through switchViewLayer; every other request sets
        // the layer directly.
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.switchViewLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxActivity getHostActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        // Reload passes true as the first loadData argument, while refresh and load-more pass
        // false.
        page = 1;
        presenter.loadData(true, page);
    }

    @Override
    public void showList(List<CustomerOrderListBean.ListBean> list, int page) {
        // Page 1 ends the refresh spinner and hands the new list to the adapter in place of the
        // old one; later pages are appended. Example: showList(list, 1) leaves this.page at 2, and
        // showList(more, 2) then leaves it at 3.
        if (page == 1) {
            this.page = 1;
            refreshLayout.finishRefresh();
            this.orderList.clear();
            // From here on orderList is the presenter's list object, so later pages are appended
            // into it.
            this.orderList = list;
            orderAdapter.setList(orderList);
        } else {
            this.orderList.addAll(list);
        }
        orderAdapter.notifyDataSetChanged();
        this.page++;
    }

    /**
     * Profile extras kept for the header built in initView.
     */
    private String username;
    private String mobile;
    private String avatar;

    @Override
    public void showInfo(CustomerOrderListBean.InfoBean bean) {
        // Both totals are shown exactly as the strings the bean returns.
        buyCountView.setText(bean.getTotal_money());
        orderCountView.setText(bean.getTotal_num());
    }

    @Override
    public void setLoadEnd(boolean isEnd) {
        if (isEnd) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void onLoadMore() {
        // Requests the current page only while the presenter reports that more data exists;
        // otherwise the scroll to the end does nothing.
        if (presenter.canLoadMore()) {
            presenter.loadData(false, page);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts over from page 1, and showList replaces the list when that page
        // arrives.
        this.page = 1;
        presenter.loadData(false, this.page);
    }

}
