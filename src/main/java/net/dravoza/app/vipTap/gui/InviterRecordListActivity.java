/*
 * Shows a paged, pull-to-refresh list of invitation records with a banner strip and a filter
 * popup, and acts as the view that InviteRecordPresenter calls back into. onCreate creates the
 * presenter, wires the views in initView and only then calls start(). The presenter then delivers
 * data through showItems, showBanner, showTotal, setNoMore and setLayer. currentPage is shared
 * between those callbacks and the load triggers: each delivered page advances it, and refresh,
 * reload or a page-1 result set it back to 1. Choosing a filter passes a type code to the
 * presenter and reloads from page 1.
 */
package net.dravoza.app.vipTap.gui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.PullToRefreshLayout;
import com.google.android.flexbox.FlexboxLayout;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.vipTap.view2.InviteRecordView;
import net.dravoza.app.vipTap.gui.adapter.InviteRecordAdapter;
import net.dravoza.app.vipTap.model.bean.InviteRecordBean;
import net.dravoza.app.vipTap.presenter.InviteRecordPresenter;
import net.dravoza.app.vipTap.view.Item6View;

public class InviterRecordListActivity extends RxActivity implements ContentLayout.ContentLayoutListener, PullToRefreshLayout.OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, InviteRecordView {
    private ContentLayout contentLayout;
    private LoadRecyclerView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private LinearLayout bannerContainer,inviterLabelLayout;
    private TextView inviterCountText,selectText;
    private InviteRecordPresenter recordPresenter;
    /**
     * Next page to request. showItems increments it after each delivered page, so after page 1
     * arrives it holds 2 and onLoadMore asks for page 2.
     */
    private int currentPage = 1;
    private InviteRecordAdapter recordAdapter;
    /**
     * Starts as the adapter's own empty list. When page 1 arrives it is replaced by the list the
     * presenter passed in, so later pages are appended to that list object.
     */
    private List<InviteRecordBean.ListBean> records;
    private PopupWindow selectPopup;
    private JPBaseTitle titleBar;
    private ImageView selectArrow;

    @Override public RxActivity getData() {
        return getActivity();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inviter_record_activity);
        // The presenter must exist before initView, because the adapter is built with it; start()
        // runs after initView so callbacks find every view already bound.
        recordPresenter = new InviteRecordPresenter(this, this);
        initView();
        recordPresenter.start();
    }

    private void initView() {
        contentLayout = findViewById(R.id.mContentLayout);
        bannerContainer = findViewById(R.id.headView);
        inviterLabelLayout = findViewById(R.id.inviter_label_ly);
        // Stays hidden until showTotal runs, so the count and the filter control appear only once
        // a total has been delivered.
        inviterLabelLayout.setVisibility(View.GONE);
        inviterCountText = findViewById(R.id.inviter_label_count);
        selectText= findViewById(R.id.inviter_label_select);
        selectArrow = findViewById(R.id.inviter_label_select_arrow);
        // The label and the arrow go to the same onClick case, so tapping either one toggles the
        // popup.
        selectText.setOnClickListener(this);
        selectArrow.setOnClickListener(this);
        titleBar = findViewById(R.id.mJPBaseTitle);
        titleBar.setCenterText("邀请记录");
        contentLayout.setOnReloadListener(this);
        recyclerView = findViewById(R.id.mRecyclerView);
        refreshLayout = findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        records = new ArrayList<>();
        recordAdapter = new InviteRecordAdapter(this, recordPresenter, records);
        recyclerView.addItemDecoration(new RecycleViewDivider(this, 0,
                AppUtils.dipToPx(0.67f), Color.parseColor("#ebebeb")));
        recyclerView.setAdapter(recordAdapter);
        recyclerView.setLoadMoreListener(this);
        selectPopup = new PopupWindow(this);
        selectPopup.setWidth(AppUtils.dipToPx(100.0f));
        selectPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        View view=  LayoutInflater.from(this).inflate(R.layout.inviter_record_select_pop,null);
        view.findViewById(R.id.select_all).setOnClickListener(this);
        view.findViewById(R.id.select_vip).setOnClickListener(this);
        view.findViewById(R.id.select_taste_vip).setOnClickListener(this);
        view.findViewById(R.id.select_past_vip).setOnClickListener(this);
        selectPopup.setContentView(view);
        // A transparent background and focusable=true let the popup take touches and close as a
        // normal dropdown while showing nothing behind its content.
        selectPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        selectPopup.setOutsideTouchable(false);
        selectPopup.setFocusable(true);
        selectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether it came from a second tap on the label or from
                // setTypeAndReload. It turns the arrow back from the 180 degrees set when the
                // popup opened.
                ObjectAnimator.ofFloat(selectArrow,"rotation",-180.0f,0).setDuration(300).start();
            }
        });
    }

    @Override public void setLayer(int type) {
        // Only the move from layer 1 to layer 0 goes through switchLayer; every other request sets
        // the layer directly.
        if (type==0&&contentLayout.getCurrentLayer()==1){
            contentLayout.switchLayer(type);
        }else {
            contentLayout.setViewLayer(type);
        }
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
        // Resets the page counter so the reload starts at page 1, passing true as the first
        // argument, unlike onRefresh.
        currentPage = 1;
        recordPresenter.loadData(true, currentPage);
    }

    @Override
    public void showItems(List<InviteRecordBean.ListBean> items, int page) {
        // A page-1 result empties the old list, adopts the new one and ends the pull-to-refresh
        // spinner. Any later page is appended. For example, page 1 with 20 items leaves
        // currentPage at 2, and page 2 with 20 more gives 40 rows and currentPage 3.
        if (page == 1) {
            currentPage = 1;
            refreshLayout.finishRefresh();
            records.clear();
            records = items;
            recordAdapter.setList(records);
        } else {
            records.addAll(items);
        }
        recordAdapter.notifyDataSetChanged();
        currentPage++;
    }

    @Override
    public void setNoMore(boolean noMore) {
        if (noMore) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void showBanner(List<InviteRecordBean.BannerListBean> list) {
        bannerContainer.removeAllViews();
        // A null or empty list hides the whole banner container. Old banners are removed first
        // either way, so repeated calls never stack them.
        if (list != null && list.size() > 0) {
            bannerContainer.setVisibility(View.VISIBLE);
            FlexboxLayout mFlexboxLayout = new FlexboxLayout(this);
            // A flex-wrap value of 1 lets banners wrap onto a new row instead of shrinking.
            mFlexboxLayout.setFlexWrap(1);
            mFlexboxLayout.setDividerDrawableVertical(getResources().getDrawable(R.drawable.sales_diver_vertical_shape));
            mFlexboxLayout.setShowDividerVertical(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
            bannerContainer.addView(mFlexboxLayout);
            int size = list.size();
            // Screen width shared evenly among the banners, minus the dividers between them
            int width = (int) (AppUtils.getWidth() / size - 1.0f * (size - 1)) - 2;
            for (int i = 0; i < size; i++) {
                Item6View item6View = new Item6View(this);
                InviteRecordBean.BannerListBean bannerBean = list.get(i);
                // The height keeps each banner's aspect ratio from getRate(), taken as width over
                // height. With a 1080-pixel screen and 3 banners, width is 360 - 2 - 2 = 356, and
                // a rate of 2 gives a height of 178.
                int scaleHeight = (int) (width / bannerBean.getRate());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, scaleHeight);
                item6View.setData(bannerBean.getPic(), bannerBean.getJump_url());
                mFlexboxLayout.addView(item6View, params);
            }
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTotal(int total) {
        inviterLabelLayout.setVisibility(View.VISIBLE);
        inviterCountText.setText("邀请明细（共"+total+"人）");
    }

    @Override
    public void onLoadMore() {
        // The presenter decides whether another page exists; the request uses currentPage as
        // advanced by the last showItems.
        if (recordPresenter.canLoadMore()) {
            recordPresenter.loadData(false, currentPage);
        }
    }

    @Override
    public void onRefresh() {
        // Same reset as onReload, but with false as the first loadData argument.
        currentPage = 1;
        recordPresenter.loadData(false, currentPage);
    }

    @Override
    public void onClick(View view) {
        // The four popup rows map to type codes 0 to 3 in menu order, and each one also relabels
        // the select text.
        switch (view.getId()){
            case R.id.inviter_label_select:
            case R.id.inviter_label_select_arrow:
                if (selectPopup.isShowing()){
                    selectPopup.dismiss();
                }else {
                    selectPopup.showAsDropDown(selectText);
                    ObjectAnimator.ofFloat(selectArrow,"rotation",0,180.0f).setDuration(300).start();
                }
                break;
            case R.id.select_all:
                selectText.setText("全部");
                setTypeAndReload(0);
                break;
            case R.id.select_vip:
                selectText.setText("正式VIP");
                setTypeAndReload(1);
                break;
            case R.id.select_taste_vip:
                selectText.setText("试用VIP");
                setTypeAndReload(2);
                break;
            case R.id.select_past_vip:
                selectText.setText("失效VIP");
                setTypeAndReload(3);
                break;
        }
    }

    private void setTypeAndReload(int type){
        recordPresenter.setType(type);
        // currentPage is not reset here. showItems sets it back to 1 when this page-1 result
        // arrives.
        recordPresenter.loadData(true,1);
        selectPopup.dismiss();
    }
}
