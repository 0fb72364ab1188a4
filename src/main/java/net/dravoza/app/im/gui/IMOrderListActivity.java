/*
 * Shows the chat's order picker as a sliding panel. onCreate builds the presenter, wires the views
 * and asks for the order list, and the view callbacks then fill two source lists, my orders and
 * other orders. currentIndex picks which source is copied into displayList, the one list the
 * adapter renders, and the tab clicks switch it and rebuild the rows. showOrders decides whether
 * the two tabs appear, while showMoreOrders stores the fresh lists and calls updateList.
 * Pull-to-refresh and the reload button both call loadOrderList again, and closing runs finish
 * with no window transition.
 */
package net.dravoza.app.im.gui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.im.contract.IMOrderListView;
import net.dravoza.app.im.emotion.IMOrderListActivityPresenter;
import net.dravoza.app.im.gui.adapter.OrderListAdapter;
import net.dravoza.app.im.model.bean.IMOrderListBean;

public class IMOrderListActivity extends Activity implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener, IMOrderListView {

    /**
     * This is the same list object handed to the adapter at construction, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<IMOrderListBean.OrderBean> displayList = new ArrayList<>();
    /**
     * These are source lists. showMoreOrders replaces both references with the bean's lists, and
     * otherOrders can become null when the bean has no other orders.
     */
    private List<IMOrderListBean.OrderBean> myOrders = new ArrayList<>();
    private List<IMOrderListBean.OrderBean> otherOrders = new ArrayList<>();
    private ContentLayout pageLayout;
    private PullToRefreshLayout refreshLayout;
    private LoadRecyclerView orderList;
    private OrderListAdapter adapter;
    private View backgroundView;
    private ImageView closeButton;
    private TextView myOrderOnlyView;
    private TextView emptyView;
    private LinearLayout titleLayout;
    private TextView myOrderTab;
    private TextView otherOrderTab;
    private RelativeLayout contentLayout;
    private Animation hideAnimation;
    private IMOrderListActivityPresenter presenter;
    /**
     * 0 selects my orders and 1 selects other orders. updateList reads it to choose the list
     * source, the selected tab, the empty text and the adapter type.
     */
    private int currentIndex = 0;


    @Override
    public Activity getData() {
        return getHostActivity();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_order_list);
        // The presenter must exist before initView, because both the reload listener and the
        // adapter take it.
        presenter = new IMOrderListActivityPresenter(this, this);
        initView();
        presenter.loadOrderList();
    }

    private void initView() {
        pageLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        pageLayout.setOnReloadListener(new ContentLayout.ContentLayoutListener() {
            @Override
            public void onReload() {
                presenter.loadOrderList();
            }
        });
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        orderList = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        // The list is a single page. Load-more is turned off, so only pull-to-refresh or reload
        // fetch the orders again.
        orderList.setLoadMoreCan(false);
        orderList.isEnd();
        emptyView = (TextView) findViewById(R.id.order_empty);
        // The empty text stays hidden until updateList finds the selected list empty.
        emptyView.setVisibility(View.GONE);
        adapter = new OrderListAdapter(this, displayList,presenter);
        orderList.setAdapter(adapter);
        backgroundView = findViewById(R.id.order_bg);
        closeButton = (ImageView) findViewById(R.id.close);
        myOrderOnlyView = (TextView) findViewById(R.id.my_order_only);
        titleLayout = (LinearLayout) findViewById(R.id.order_title_ly);
        myOrderTab = (TextView) findViewById(R.id.my_order);
        otherOrderTab = (TextView) findViewById(R.id.other_order);
        contentLayout = (RelativeLayout) findViewById(R.id.order_content);
        // The tab bar stays hidden until showOrders knows whether other orders exist. The
        // background is shown by playEnterAnimation.
        titleLayout.setVisibility(View.GONE);
        backgroundView.setVisibility(View.GONE);
        closeButton.setOnClickListener(this);
        myOrderTab.setOnClickListener(this);
        otherOrderTab.setOnClickListener(this);
        playEnterAnimation();
    }

    @Override
    public void setLayer(int i) {
        // Going back to layer 0 from layer 1 uses switchToLayer. Every other change sets the layer
        // directly with setViewLayer.
        if(i==0&&pageLayout.getCurrentLayer()==1){
            pageLayout.switchToLayer(i);
        }else{
            pageLayout.setViewLayer(i);
        }
    }

    public Activity getHostActivity() {
        return this;
    }
    @Override
    public ContentLayout getContentLayout() {
        return pageLayout;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            finish();
        }else if(view.getId()==R.id.my_order){
            currentIndex = 0;
            updateList();
        }else if(view.getId()==R.id.other_order){
            currentIndex = 1;
            updateList();
        }
    }

    /**
     * Rebuilds displayList from the list chosen by currentIndex. When that list is empty, only the
     * empty text is shown and the adapter is left untouched. Otherwise the adapter gets the type
     * and list, redraws, and scrolls to the top so a tab switch starts at the first order. For
     * example, currentIndex 1 with three other orders shows three rows, and their buyer lines are
     * visible because the adapter type is 1.
     */
    private void updateList() {
        displayList.clear();
        if (currentIndex == 0) {
            displayList.addAll(myOrders);
            myOrderTab.setSelected(true);
            otherOrderTab.setSelected(false);
            emptyView.setText("暂无订单");
        } else if(currentIndex == 1){
            displayList.addAll(otherOrders);
            myOrderTab.setSelected(false);
            otherOrderTab.setSelected(true);
            emptyView.setText("暂无佣金订单");
        }
        if (AppUtils.isListEmpty(displayList)) {
            emptyView.setVisibility(View.VISIBLE);
            orderList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            orderList.setVisibility(View.VISIBLE);
            adapter.setType(currentIndex);
            adapter.setList(displayList);
            adapter.notifyDataSetChanged();
            orderList.scrollToPosition(0);
        }

    }

    private void playEnterAnimation(){
        // Fill-after keeps the panel at the animation's end position instead of letting it snap
        // back.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shareboard_animation_in);
        animation.setFillAfter(true);
        // hideAnimation is only prepared here. Its listener hides the background when it starts
        // and closes the screen when it ends.
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.shareboard_animation_out);
        hideAnimation.setFillAfter(true);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                backgroundView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // finish is posted to the content view so it runs after the animation callback has
                // returned.
                contentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentLayout.startAnimation(animation);
        backgroundView.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0,0 drops the window exit animation, so the panel's own animation is the only
        // visible transition.
        overridePendingTransition(0,0);
    }

    @Override
    public void showOrders(IMOrderListBean bean) {
        // When other orders are present, both tabs show. Without them, a single my-orders label
        // replaces the tabs, and the index resets to 0 so updateList reads only the my-orders
        // list.
        if(bean.getOtherOrder()!=null){
            titleLayout.setVisibility(View.VISIBLE);
            myOrderOnlyView.setVisibility(View.GONE);
        }else{
            titleLayout.setVisibility(View.GONE);
            myOrderOnlyView.setVisibility(View.VISIBLE);
            currentIndex = 0;
        }
    }

    @Override
    public void showMoreOrders(IMOrderListBean bean) {
        // Stops the pull-to-refresh indicator, whether the load came from a pull, a reload or
        // onCreate.
        refreshLayout.finishRefresh();
        displayList.clear();
        // The null checks are needed because the previous bean may have left either list null.
        if(myOrders != null){
            myOrders.clear();
        }
        if(otherOrders != null){
            otherOrders.clear();
        }
        myOrders = bean.getMyOrder();
        otherOrders = bean.getOtherOrder();
        updateList();
    }

    @Override
    public void onRefresh() {
        presenter.loadOrderList();
    }
}
