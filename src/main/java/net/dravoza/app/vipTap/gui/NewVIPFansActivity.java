/*
 * Shows a paged, pull-to-refresh fan list with a summary line, a banner strip, a share action and,
 * for some users, a filter popup, acting as the view for FansListPresenter. onCreate builds the
 * presenter, binds the views in initView, then calls start(). The presenter answers through
 * showItems, showFansInfo, setNoMore and setLayer. currentPage is shared between those callbacks
 * and the load triggers: each delivered page advances it, and a page-1 result, refresh or reload
 * brings it back to 1. Only users whose stored level is 1 see the filter and a title-bar link to
 * the increase-records screen.
 */
package net.dravoza.app.vipTap.gui;

import android.content.Intent;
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
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.vip.model.bean.FansListBean;
import net.dravoza.app.vipTap.view2.FansListView;
import net.dravoza.app.vipTap.gui.adapter.FansListAdapter;
import net.dravoza.app.vipTap.presenter.FansListPresenter;
import net.dravoza.app.vipTap.view.Item6View;

public class NewVIPFansActivity extends RxActivity implements ContentLayout.ContentLayoutListener, PullToRefreshLayout.OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, FansListView {
    private ContentLayout contentLayout;
    private LoadRecyclerView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private FansListAdapter fansAdapter;
    private LinearLayout bannerContainer;
    /**
     * Next page to request, advanced by showItems after each page arrives.
     */
    private int currentPage = 1;
    private TextView fansCountText,shareText,selectText;
    private ImageView selectArrow;
    private FansListPresenter presenter;
    /**
     * Begins as the adapter's empty list. It is replaced by the presenter's list when page 1
     * arrives, and later pages are appended to that list.
     */
    private List<FansListBean.FansDataBean> fans;
    private JPBaseTitle titleBar;
    private PopupWindow selectPopup;

    @Override public RxActivity getData() {
        return getActivity();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_vipfans);
        // Created before initView because the adapter constructor takes the presenter.
        presenter = new FansListPresenter(this, this);
        initView();
        presenter.start();
    }

    private void initView() {
        contentLayout = findViewById(R.id.mContentLayout);
        selectArrow= findViewById(R.id.select_arrow);
        titleBar = findViewById(R.id.mJPBaseTitle);
        bannerContainer = findViewById(R.id.headView);
        fansCountText = findViewById(R.id.fansCountInfo);
        selectText = findViewById(R.id.select);
        shareText = findViewById(R.id.share);
        titleBar.setCenterText("粉丝");
        contentLayout.setOnReloadListener(this);
        recyclerView = findViewById(R.id.mRecyclerView);
        refreshLayout = findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        fans = new ArrayList<>();
        fansAdapter = new FansListAdapter(this, presenter, fans);
        // A 10dp gap in the common background colour separates the rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, 0,
                AppUtils.dipToPx(10), getResources().getColor(R.color.common_bgcolor)));
        recyclerView.setAdapter(fansAdapter);
        recyclerView.setLoadMoreListener(this);

        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.shareFansInfo();
            }
        });
        selectArrow.setOnClickListener(this);
        selectText.setOnClickListener(this);
        selectPopup = new PopupWindow(this);
        selectPopup.setWidth(AppUtils.dipToPx(100.0f));
        selectPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Popup rows appear in the order all, VIP, exclusive, ordinary, but their type codes in
        // onClick are 0, 1, 3 and 2.
        View view= LayoutInflater.from(this).inflate(R.layout.fans_vip_select_pop,null);
        view.findViewById(R.id.select_all).setOnClickListener(this);
        view.findViewById(R.id.select_vip).setOnClickListener(this);
        view.findViewById(R.id.select_exclusive_vip).setOnClickListener(this);
        view.findViewById(R.id.select_no_vip).setOnClickListener(this);
        selectPopup.setContentView(view);
        // A transparent background with focusable=true lets the popup behave as a dropdown that
        // takes input without drawing anything behind its content.
        selectPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        selectPopup.setOutsideTouchable(false);
        selectPopup.setFocusable(true);
        selectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal turns the arrow back from the 180 degrees applied when the popup
                // opened.
                ObjectAnimator.ofFloat(selectArrow,"rotation",-180.0f,0).setDuration(300).start();
            }
        });
        // Level 1 gets the filter controls and a right-hand title link that opens
        // FansIncreaseActivity. Any other level hides the filter, and the title bar gets no
        // right-hand action here.
        if (UserStorage.getInstance(this).getUser_level()==1){
            selectArrow.setVisibility(View.VISIBLE);
            selectText.setVisibility(View.VISIBLE);
            titleBar.setRightTextStyle("新增记录", 16, Color.parseColor("#333333"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(NewVIPFansActivity.this,FansIncreaseActivity.class);
                    startActivity(intent);
                }
            });
        }else {
            selectArrow.setVisibility(View.GONE);
            selectText.setVisibility(View.GONE);
        }
    }

    @Override public void setLayer(int type) {
        // Only a move from layer 1 to layer 0 uses switchLayer; any other type is set directly.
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
        // Resets paging and reloads page 1 with true as the first argument; onRefresh differs only
        // in passing false.
        currentPage = 1;
        presenter.loadData(true, currentPage);
    }

    @Override
    public void showItems(List<FansListBean.FansDataBean> items, int page) {
        // For page 1, the old rows are cleared, the new list is adopted and the refresh spinner is
        // stopped. Later pages are appended. For example, page 1 with 15 rows leaves currentPage
        // at 2, and the next load-more fetches page 2.
        if (page == 1) {
            currentPage = 1;
            refreshLayout.finishRefresh();
            fans.clear();
            fans = items;
            fansAdapter.setList(fans);
        } else {
            fans.addAll(items);
        }
        fansAdapter.notifyDataSetChanged();
        currentPage++;
    }

    @Override
    public void showFansInfo(FansListBean bean) {
        // The count line shows the server-supplied text as it is. The banner strip is rebuilt from
        // scratch on each call.
        fansCountText.setText(bean.getCount_info());
        bannerContainer.removeAllViews();
        List<FansListBean.BannerListBean> list = bean.getBanner_list();
        // A null or empty banner list hides the container; the old banners were already removed
        // above.
        if (list != null && list.size() > 0) {
            bannerContainer.setVisibility(View.VISIBLE);
            FlexboxLayout mFlexboxLayout = new FlexboxLayout(this);
            // A flex-wrap value of 1 moves any banners that do not fit onto a new row.
            mFlexboxLayout.setFlexWrap(1);
            mFlexboxLayout.setDividerDrawableVertical(getResources().getDrawable(R.drawable.sales_diver_vertical_shape));
            mFlexboxLayout.setShowDividerVertical(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
            bannerContainer.addView(mFlexboxLayout);
            int size = list.size();
            // Screen width shared evenly among the banners, minus the dividers between them
            int width = (int) (AppUtils.getWidth() / size - 1.0f * (size - 1)) - 2;
            for (int i = 0; i < size; i++) {
                Item6View item6View = new Item6View(this);
                FansListBean.BannerListBean bannerBean = list.get(i);
                // The height follows each banner's rate, taken as width over height. With a
                // 720-pixel screen and 2 banners, width is 360 - 1 - 2 = 357, and a rate of 3
                // gives a height of 119.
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
    public void setNoMore(boolean noMore) {
        if (noMore) {
            // Marks the list as ended or re-enables load-more, depending on what the presenter
            // reports.
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void onLoadMore() {
        // Fetches nothing unless the presenter says another page exists; the page number comes
        // from the last showItems.
        if (presenter.canLoadMore()) {
            presenter.loadData(false, currentPage);
        }
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        // Restarts at page 1; showItems stops the pull-to-refresh spinner when that page arrives.
        presenter.loadData(false, currentPage);
    }

    @Override
    public void onClick(View view) {
        // The arrow and the label both toggle the popup. Each filter row relabels the selector and
        // reloads with its type code.
        switch (view.getId()){
            case R.id.select_arrow:
            case R.id.select:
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
                selectText.setText("VIP粉丝");
                setTypeAndReload(1);
                break;
            case R.id.select_exclusive_vip:
                selectText.setText("专属粉丝");
                setTypeAndReload(3);
                break;
            case R.id.select_no_vip:
                selectText.setText("普通粉丝");
                setTypeAndReload(2);
                break;
        }
    }

    /**
     * The type is set before loading so the page-1 request carries the new filter. Dismissing the
     * popup also triggers the arrow animation in the dismiss listener.
     */
    private void setTypeAndReload(int type){
        presenter.setType(type);
        presenter.loadData(true,1);
        selectPopup.dismiss();
    }
}
