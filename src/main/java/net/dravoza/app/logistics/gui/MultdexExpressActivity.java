/*
 * Shows every package of a multi-package order as a stack of LogisticsMainView cards, followed by
 * a strip of goods still waiting to ship and a bottom bar of operations. The activity is the
 * LogisticsView for a LogisticsPresenter built from the "orderNum" extra. The presenter calls
 * showExpress, showError and the progress and layer methods, and pull-to-refresh and ContentLayout
 * reload ask it to load again. onOpenChanged keeps the most recently opened card in openedView and
 * calls setExpanded on the previously opened one.
 */
package net.dravoza.app.logistics.gui;

import android.os.Bundle;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.MyScrollView;
import com.base.ib.view.PullToRefreshLayout;

import net.dravoza.app.R;
import net.dravoza.app.logistics.view2.LogisticsView;
import net.dravoza.app.logistics.presenter.LogisticsPresenter;
import net.dravoza.app.logistics.bean.MultexpressBean;
import net.dravoza.app.logistics.view.LogisticsImageLayout;
import net.dravoza.app.logistics.view.LogisticsMainView;
import net.dravoza.app.logistics.view.MultdexExpressBottomView;

/**
 * 多包裹物流界面
 */
public class MultdexExpressActivity extends RxActivity implements ContentLayout.ContentLayoutListener, PullToRefreshLayout.OnRefreshListener, LogisticsView, LogisticsMainView.OnOpenChangeListener {
    private PullToRefreshLayout refreshLayout;
    private JPBaseTitle titleBar;
    private LinearLayout contentContainer;
    private MyScrollView scrollView;
    private ContentLayout contentLayout;
    private MultdexExpressBottomView bottomView;
    private LogisticsPresenter presenter;
    private LogisticsMainView openedView;//当前展开的物流信息视图

    @Override
    public RxActivity getData() {
        return getRxActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_multdexexpress_layout);
        initView();
        // initView runs first, so every view exists before the presenter receives this activity as
        // its view.
        presenter = new LogisticsPresenter(this, getIntent().getStringExtra("orderNum"));
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.title);
        contentContainer = (LinearLayout) findViewById(R.id.mLinearLayout);
        bottomView = (MultdexExpressBottomView) findViewById(R.id.mMultdexExpressBottomView);
        contentLayout.setOnReloadListener(this);
        refreshLayout.setOnRefreshListener(this);
        titleBar.setCenterText("物流详情");
        scrollView = (MyScrollView) findViewById(R.id.mScrollView);
    }

    @Override
    public void showExpress(MultexpressBean express) {
        // Clearing the container and openedView first lets showExpress run again after a refresh;
        // otherwise openedView would point at a card that has been removed.
        contentContainer.removeAllViews();
        openedView = null;
        for (int i = 0; i < express.getExpressPackages().size(); i++) {
            LogisticsMainView mainView = new LogisticsMainView(this);
            mainView.bindData("快递包裹" + (i + 1), presenter, express.getExpressPackages().get(i));
            contentContainer.addView(mainView);
            // The package bean is the card's tag, so onOpenChanged can find the card with
            // findViewWithTag. That lookup uses equals, so two equal package beans would both
            // resolve to the first card.
            mainView.setTag(express.getExpressPackages().get(i));
            // A 10dp spacer follows every card, including the last one.
            Space space = new Space(this);
            space.setMinimumHeight(AppUtils.dipToPx(10.0F));
            contentContainer.addView(space);
            mainView.setOnOpenChangeLister(this);
            // The second flag depends on the package count. For example, one package gives
            // setExpanded(false, true), while three packages give setExpanded(false, false) for
            // each card.
            if (express.getExpressPackages().size() == 1) {
                mainView.setExpanded(false, true);
            } else {
                mainView.setExpanded(false, false);
            }
        }
        // Unlike PackageInfoActivity, this passes null for the counts array.
        if (express.getUnpackageGoods().length != 0) {//显示等待发货的商品
            Space space = new Space(this);
            space.setMinimumHeight(AppUtils.dipToPx(10.0F));
            contentContainer.addView(space);
            LogisticsImageLayout imageLayout = new LogisticsImageLayout(this);
            contentContainer.addView(imageLayout);
            imageLayout.bindImages("以下商品等待发货", AppUtils.dipToPx(10.0F), AppUtils.dipToPx(18.0F),
                    5,
                    express.getUnpackageGoods(), null);
        }
        // Posting defers fullScroll until the newly added views are laid out; scrolling at once
        // would use the old content height.
        if (getIntent().getBooleanExtra("isScrollToBottom", false))
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        // The bottom bar is bound and shown only here, and showError hides it again.
        bottomView.bindOperations(express, presenter);
        bottomView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(int errorType, String errorMsg) {
        contentContainer.removeAllViews();
        // A throwaway ContentLayout is created only to borrow its layer view for errorType, and
        // that view is placed inside contentContainer instead of switching the activity's own
        // layers. Type 2 writes errorMsg into tv_main and type 3 into errorText. Any other type,
        // or an empty message, leaves the view's default text.
        ContentLayout contentLayout = new ContentLayout(this);
        View errorView = contentLayout.getLayerView(errorType);
        if (errorType == 2) {
            TextView errorTextView = (TextView) errorView.findViewById(R.id.tv_main);
            if (errorTextView != null && !TextUtils.isEmpty(errorMsg))
                errorTextView.setText(errorMsg);
        } else if (errorType == 3) {
            TextView errorTextView = (TextView) errorView.findViewById(R.id.errorText);
            if (errorTextView != null && !TextUtils.isEmpty(errorMsg))
                errorTextView.setText(errorMsg);
        }
        // The listener is attached to the borrowed layout so a reload from the error view reaches
        // onReload.
        contentLayout.setOnReloadListener(this);
        contentContainer.addView(errorView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomView.setVisibility(View.GONE);
    }

    @Override
    public void hideRequestProgress() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void setLayer(int layer) {
        contentLayout.setViewLayer(layer);
    }

    public RxActivity getRxActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showRequestProgress() {
        // Layer 0 of the activity's own ContentLayout is the progress layer, which
        // onPressRequestDone hides again.
        contentLayout.showLayer(0);
    }

    @Override
    public void onPressRequestDone() {
        contentLayout.hideLayer(0);
    }

    @Override
    public void onPressRequestFinished() {
        // Posting lets the scroll to the top happen after any layout changes that the finished
        // request caused.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    @Override
    public void onReload() {
        // Reload passes true and pull-to-refresh passes false. Both use the same "orderNum" extra
        // that built the presenter.
        presenter.loadExpressInfo(getIntent().getStringExtra("orderNum"), true);
    }

    @Override
    public void onRefresh() {
        presenter.loadExpressInfo(getIntent().getStringExtra("orderNum"), false);
    }

    @Override
    public void onOpenChanged(MultexpressBean.ExpressPackageBean packageBean, boolean isChecked) {
        // Only openings are tracked. Closing a card leaves openedView on it, so the next opening
        // still calls setExpanded(true, false) on that card.
        if (isChecked) {
            if (openedView != null)
                openedView.setExpanded(true, false);
            openedView = (LogisticsMainView) contentContainer.findViewWithTag(packageBean);
        }
    }
}
