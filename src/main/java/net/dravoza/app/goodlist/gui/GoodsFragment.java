/*
 * Shows the main goods screen as a two-column grid whose header is rebuilt from extra data: a
 * slide banner, an optional ensure banner, category icons, capsule ads and a row of time tabs. The
 * presenter is created in onCreate with this fragment as its view, and it calls back into
 * showGoods, showExtra, setLayer and setLoadMoreEnabled. When the fragment becomes visible,
 * scheduleLoad waits for the view to exist and then requests page 1 if nothing is loaded yet.
 * pageIndex is shared by refresh, reload, load-more and tab selection. Two linked TimeScrollView
 * copies exist: one inside the list header and one fixed in the layout that bindStickyHeader shows
 * or hides as the header scrolls.
 */
package net.dravoza.app.goodlist.gui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.Prefs;
import com.base.ib.bean.SlideBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.permissions.RXPermissionManager;
import com.base.ib.rxHelper.RxFragment;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;
import com.base.ib.view.ScrollableView;
import com.google.android.flexbox.FlexboxLayout;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.R;
import net.dravoza.app.baseGoodsList.decoration.GoodsItemDecoration;
import net.dravoza.app.baseGoodsList.gui.GoodsListAdapter;
import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.NewBackToTopView;
import net.dravoza.app.common.view.banner.BannerManager;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.goodlist.model.bean.GoodsExtraBean;
import net.dravoza.app.goodlist.presenter.GoodsListPresenter;
import net.dravoza.app.goodlist.view.MainGoodListBehavior;
import net.dravoza.app.goodlist.view.TimeScrollView;
import net.dravoza.app.goodlist.view2.GoodsListView;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.zxing.CaptureActivity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 主商品列表
 */
public class GoodsFragment extends RxFragment implements ContentLayout.ContentLayoutListener,
        PullToRefreshLayout.OnRefreshListener, ScrollableView.OnScrollListener, LoadRecyclerView.OnLoadMoreListener,
        GoodsListView, TimeScrollView.OnSelectListener {

    /**
     * Next page to request. Refresh, reload and onSelect reset it to 1, and showGoods adds one
     * after each delivered page, so after page 1 arrives it is 2 and onLoadMore asks for page 2.
     */
    private int pageIndex = 1;// 页面加载的page


    /**************控件**************/
    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private NewBackToTopView backToTopView;
    private ImageView messageButton;
    private ImageView searchButton;
    private TextView messageNumber;
    private ImageView scanButton;
    private GoodsListAdapter goodsAdapter;// 商品列表
    private BannerManager bannerManager;//首页广告
    private LinearLayout headerLayout;//头部layout
    /**
     * Kept so the header can be rebuilt when the view is recreated (see onViewCreated). onSelect
     * and updateBanner also read it.
     */
    private GoodsExtraBean extraBean;// 头部额外信息
    private TimeScrollView timeScroll;
    /**
     * Copy of the tabs that lives in the list header and scrolls with it, while timeScroll is the
     * copy from the layout. It is created once in showExtra and reused afterwards.
     */
    private TimeScrollView stickyTimeScroll;// 跟随滚动
    private GoodsListPresenter presenter;// 获取数据


    /**
     * On page 1, showGoods replaces this reference with the list from the response and hands it to
     * the adapter with setList.
     */
    private List<BaseGoodsListBean.GoodsBean> goodsList;// 存放所有商品

    @Override
    public RxFragment getData() {
        return asRxFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list and presenter are created here rather than with the view, so goods survive a
        // view rebuild and initView can restore the content state from them.
        goodsList = new ArrayList<>();
        presenter = new GoodsListPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.goodlist_main_fragment, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (extraBean != null) {
            showExtra(extraBean);
        }
    }

    private void initView(View view) {
        timeScroll = (TimeScrollView) view.findViewById(R.id.mTimeScrollView);
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        // Starts on layer 0. Layer 1 is the one set once goods exist (see the size check at the
        // end of this method).
        contentLayout.setViewLayer(0);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (LoadRecyclerView) view.findViewById(R.id.mRecyclerView);
        headerLayout = new LinearLayout(getContext());
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        backToTopView = (NewBackToTopView) view.findViewById(R.id.mNewBackToTopView);
        backToTopView.bindListView(recyclerView);
        recyclerView.addCustomScrollListener(this);
        searchButton = (ImageView) view.findViewById(R.id.searchButton);
        // The search entry is shown only when the start config's search_switch is 1.
        if (StartManager.getInstance().getInitBean().getConfig().getSearch_switch() == 1) {
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DravozaController.startActivity("net.dravoza.app.search.gui.SearchActivity");
                }
            });
        } else {
            searchButton.setVisibility(View.GONE);
        }
        messageButton = (ImageView) view.findViewById(R.id.messageButton);
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.startActivity("net.dravoza.app.message.gui.MessageActivity");
            }
        });
        messageNumber = (TextView) view.findViewById(R.id.messageNumber);
        // Seeds the badge from the stored count. The default of 0 hides it.
        onUnreadCountChanged(Prefs.getInt("MESSAGE_RED_COUNT", 0));
        scanButton = (ImageView) view.findViewById(R.id.scanButton);
        // The scan button is hidden here, although its click handler is still attached below.
        scanButton.setVisibility(View.GONE);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the camera permission first. Only a granted result opens the scanner,
                // and a denial shows a toast.
                RXPermissionManager.getInstance(getContext()).requestForPermission(new String[]{Manifest.permission.CAMERA})
                        .compose(RXPermissionManager.getInstance(getContext()).defultHandler(getActivity()))
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean hasPermission) {
                                if (hasPermission) {
                                    Intent intent = DravozaController.createIntent(CaptureActivity.class.getName());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // Request code 2 must match the case handled in
                                    // onActivityResult.
                                    startActivityForResult(intent, 2);
                                } else {
                                    ToastUtils.showToast("没有照相机权限,无法扫描");
                                }
                            }
                        });
            }
        });
        bannerManager = new BannerManager(getContext());
        // 初始化Adapter
        goodsAdapter = new GoodsListAdapter(getActivity(), presenter, goodsList);
        if (!goodsAdapter.hasHeader()) {
            goodsAdapter.addHeaderView(headerLayout);
        }
        // While onCreateView is running, getView() is still null, so showExtra returns at its
        // guard here. The header is actually rebuilt from onViewCreated.
        if (extraBean != null) {
            showExtra(extraBean);
        }
        recyclerView.setSpanCount(2);
        recyclerView.addItemDecoration(new GoodsItemDecoration());
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, AppUtils.dipToPx(0.5f), Color.parseColor("#ebebeb")));
        // The cast requires the LoadRecyclerView to hold a GridLayoutManager, whose span lookup
        // the adapter configures.
        goodsAdapter.setGridSizeLookup((GridLayoutManager) recyclerView.getLayoutManager());
        recyclerView.setAdapter(goodsAdapter);
        recyclerView.setLoadMoreListener(this);
        // When the view is rebuilt with goods kept from before, this shows the content layer and
        // restores the end-of-list state without fetching again.
        if (goodsList.size() != 0) {
            contentLayout.setViewLayer(1);
            if (presenter.canLoadMore()) {
                recyclerView.unEnd();
            } else {
                recyclerView.isEnd();
            }
        }
    }

    @Override
    public void onUnreadCountChanged(int count) {
        // A zero or negative count hides the badge instead of showing "0".
        if (count <= 0) {
            messageNumber.setVisibility(View.GONE);
        } else {
            messageNumber.setVisibility(View.VISIBLE);
            messageNumber.setText(String.valueOf(count));
        }
    }

    @Override
    public int getSortType() {
        // Reports the number of loaded goods.
        return goodsList.size();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            scheduleLoad();
        }
    }

    /**
     * Waits 50 ms on a new thread, then handles the tick on the main thread. If the view does not
     * exist yet, it schedules itself again, so it polls every 50 ms until onCreateView has run. It
     * requests page 1 only when the list is empty, so becoming visible again with goods loaded
     * does not refetch.
     */
    private void scheduleLoad() {
        Observable.timer(50, TimeUnit.MILLISECONDS).subscribeOn(rx.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (getView() == null) {
                    scheduleLoad();
                } else {
                    if (goodsList.size() == 0)
                        presenter.requestPage(true, 1);
                }
            }
        });
    }

    @Override
    public void setLayer(int layer) {
        // Going from layer 1 to layer 0 is animated. Every other switch is immediate.
        if (layer == 0) {
            if (contentLayout.getCurrentLayer() == 1) {
                contentLayout.animateToLayer(layer);
            } else {
                contentLayout.setViewLayer(layer);
            }
        } else {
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

    /**
     * 只更新banner
     */
    public void updateBanner() {
        // Reads extraBean, so this must run after showExtra has stored it. Each banner entry is
        // copied into a SlideBean carrying its jump URL and picture.
        List<GoodsExtraBean.ListBean> listBeans = extraBean.getBanner();
        List<SlideBean> beans = new ArrayList<>();
        for (int i = 0; i < listBeans.size(); i++) {
            SlideBean bean = new SlideBean();
            bean.jump_url = listBeans.get(i).getJump_url();
            bean.pic = listBeans.get(i).getUrl();
            beans.add(bean);
        }
        // 设置banner
        bannerManager.setData(beans);
        // 一级banner
        if (headerLayout.findViewWithTag("banner") == null) {
            bannerManager.getBannerView().setTag("banner");
            headerLayout.addView(bannerManager.getBannerView(), 0);
        }
    }

    /**
     * 头部信息
     */
    @Override
    public void showExtra(final GoodsExtraBean extraBean) {
        // Without data, an activity and a created view, nothing is built. This guard is what makes
        // the early call from initView a no-op.
        if (extraBean == null || getActivity() == null || getView() == null) return;
        this.extraBean = extraBean;
        // The header is rebuilt from scratch in this order: banner, ensure banner, category icons,
        // capsule ads, then the divider and tabs.
        headerLayout.removeAllViews();
        updateBanner();
        // 保证障banner
        if (!TextUtils.isEmpty(extraBean.getEnsure_banner().getUrl())) {
            Context context = getContext();
            ImageView bannerImg = new ImageView(context);
            bannerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DravozaController.start(extraBean.getEnsure_banner().getJump_url());
                }
            });
            bannerImg.setScaleType(ImageView.ScaleType.FIT_XY);
            int height_width_rate = 0;
            // A rate of 0 falls back to a 60:375 height-to-width ratio. For example, with a 1080
            // px screen at density 3: 1080 * 180 / 1125 = 172 px, since integer division
            // truncates. A rate of 0.2 would instead give 216 px.
            if (extraBean.getEnsure_banner().getHeight_width_rate() == 0) {
                height_width_rate = AppUtils.getWidth() * AppUtils.dipToPx(60) / AppUtils.dipToPx(375);
            } else {
                height_width_rate = (int) (AppUtils.getWidth() * extraBean.getEnsure_banner().getHeight_width_rate());
            }
            headerLayout.addView(bannerImg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height_width_rate));
            ImageLoader.getInstance().loadImage(getActivity(), extraBean.getEnsure_banner().getUrl(), 0, bannerImg);
        }
        // 分类入口
        if (extraBean.getSource().size() != 0) {
            FragmentActivity activity = getActivity();
            // 分类入口
            FlexboxLayout flowLayout = new FlexboxLayout(activity);
            headerLayout.addView(flowLayout);
            flowLayout.setFlexWrap(1);// 换行
            // 每个L=首页分类时nav的大小
            int imageLayoutWidth = AppUtils.getWidth() / 5;
            int imageLayoutHeight = 0;
            for (int i = 0; i < extraBean.getSource().size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                if (extraBean.getSource().get(i).getHeight_width_rate() == 0) {
                    // With no rate, the height uses a 96:75 ratio. At density 3: 216 * 288 / 225 =
                    // 276 px.
                    imageLayoutHeight = (AppUtils.getWidth() / 5) * AppUtils.dipToPx(96) / AppUtils.dipToPx(75);
                } else {
                    imageLayoutHeight = (int) (extraBean.getSource().get(i).getHeight_width_rate() * imageLayoutWidth);
                }

                FlexboxLayout.LayoutParams flexboxLayout = new FlexboxLayout.LayoutParams(
                        imageLayoutWidth, imageLayoutHeight);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                flowLayout.addView(imageView, flexboxLayout);
                // The index is captured per icon so that each click opens the jump URL of its own
                // entry.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DravozaController.start(extraBean.getSource().get(finalI).getJumpUrl());
                    }
                });
                ImageLoader.getInstance().loadImage(getActivity(), extraBean.getSource().get(i).getIcon(), 0, imageView);
            }
        }
        // 胶囊广告位
        if (extraBean.getCapsule_ads().size() > 0) {
            for (int i = 0; i < extraBean.getCapsule_ads().size(); i++) {
                Context context = getContext();
                ImageView bannerImg = new ImageView(context);
                final int finalI = i;
                bannerImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DravozaController.start(extraBean.getCapsule_ads().get(finalI).getJump_url());
                    }
                });
                bannerImg.setScaleType(ImageView.ScaleType.FIT_XY);

                // Height is the screen width times the ad's rate. Unlike the ensure banner, there
                // is no default here, so a rate of 0 gives a zero-height view.
                headerLayout.addView(bannerImg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (AppUtils.getWidth() * extraBean.getCapsule_ads().get(i).getHeight_width_rate())));
                ImageLoader.getInstance().loadImage(getActivity(), extraBean.getCapsule_ads().get(i).getUrl(), 0, bannerImg);
            }
        }
        // 头部时间滚动滚
        if (extraBean.getTime_tabs().size() != 0) {
            recyclerView.setNestedScrollingEnabled(false);
            FragmentActivity activity = getActivity();
            View divider = new View(activity);
            divider.setBackgroundColor(Color.parseColor("#fff4f4f8"));
            divider.setMinimumHeight(AppUtils.dipToPx(10));
            headerLayout.addView(divider);
            // Created only once and tagged with MainGoodListBehavior.TAG. Later calls reuse it
            // with the new tabs.
            if (stickyTimeScroll == null) {
                Context context = getContext();
                stickyTimeScroll = new TimeScrollView(context);
                stickyTimeScroll.setTag(MainGoodListBehavior.TAG);
            }

            stickyTimeScroll.setTimeTabs(extraBean.getTime_tabs(), presenter);
            // A view can have only one parent, so the reused tabs row is detached from the
            // previous header before being added again. The cast assumes that parent is a
            // LinearLayout.
            if (stickyTimeScroll.getParent() != null) {
                ((LinearLayout) stickyTimeScroll.getParent()).removeView(stickyTimeScroll);
            }
            headerLayout.addView(stickyTimeScroll);
            // The fixed row is made visible but transparent so it gets laid out. The posted
            // runnable runs after layout: it copies the header row's scroll position, lets
            // bindStickyHeader hide the row, and then restores full opacity.
            ViewHelper.setAlpha(timeScroll, 0f);
            timeScroll.setVisibility(View.VISIBLE);
            timeScroll.setTimeTabs(extraBean.getTime_tabs(), presenter);
            // Each row is linked to the other in both directions.
            stickyTimeScroll.setLinkedView(timeScroll);
            timeScroll.setLinkedView(stickyTimeScroll);

            timeScroll.post(new Runnable() {
                @Override
                public void run() {
                    timeScroll.scrollTo(stickyTimeScroll.getScrollX(), 0);
                    bindStickyHeader(recyclerView, stickyTimeScroll, timeScroll);
                    ViewHelper.setAlpha(timeScroll, 1);
                }
            });
            /*********绑定监听**********/
            stickyTimeScroll.setOnSelectListener(this);
            timeScroll.setOnSelectListener(this);
        } else {
            recyclerView.setNestedScrollingEnabled(false);
        }
    }

    /**
     * 绑定监听
     */
    public void bindStickyHeader(LoadRecyclerView listView, final View stickyView, final View timeScroll) {
        // 初始为隐藏状态
        timeScroll.setVisibility(View.GONE);
        // The array is reused by every scroll callback instead of being allocated per event.
        final int[] location = new int[2];
        // This is the window Y at which the fixed row sits. At density 3 with a 72 px status bar,
        // it is 132 + 72 = 204.
        final int threshold = AppUtils.dipToPx(44) + AppUtils.getStatusBarHeight();
        listView.addCustomScrollListener(new ScrollableView.OnScrollListener() {
            @Override
            public void onScroll(ScrollableView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                stickyView.getLocationInWindow(location);
                // 吸顶之后
                if (location[1] == 0) {
                    timeScroll.setVisibility(View.VISIBLE);
                } else if (location[1] > threshold) {
                    timeScroll.setVisibility(View.GONE);
                } else if (location[1] <= threshold && location[1] > 0) {
                    timeScroll.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(ScrollableView view, int scrollState) {

            }
        });
    }

    /**
     * 显示列表
     */
    @Override
    public void showGoods(BaseGoodsListBean baseGoodsListBean, int page) {
        // Ends the pull-to-refresh animation for every page, not only page 1.
        refreshLayout.finishRefresh();
        if (page == 1) {
            // The old list is emptied before the reference is swapped. The adapter receives the
            // new list, and back-to-top receives the total count.
            goodsList.clear();
            goodsList = baseGoodsListBean.getGoods();
            goodsAdapter.setList(goodsList);
            // 在主页面返回到头部
            backToTopView.setCountAndListData(baseGoodsListBean.getTotal(), goodsList);
        } else {
            goodsList.addAll(baseGoodsListBean.getGoods());
        }
        goodsAdapter.notifyDataSetChanged();
        // This runs for page 1 as well, so after a refresh pageIndex is 2.
        pageIndex = pageIndex + 1;
    }

    /**
     * 当商品已经加载完成
     */
    @Override
    public void setLoadMoreEnabled(boolean isEnabled) {
        if (!isEnabled) {
            recyclerView.unEnd();
        } else {
            recyclerView.isEnd();
        }
    }

    /**
     * Scrolls to adapter position 1 with a 44 dp offset.
     */
    @Override
    public void onRefreshComplete() {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(1, AppUtils.dipToPx(44));
    }

    @Override
    public void onReload() {
        // Reload passes true as the first argument to requestPage, whereas pull-to-refresh passes
        // false.
        pageIndex = 1;
        presenter.requestPage(true, 1);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        presenter.requestPage(false, pageIndex);
    }

    @Override
    public void onLoadMore() {
        // Does nothing once the presenter reports that there are no more pages.
        if (presenter.canLoadMore()) {
            presenter.requestPage(false, pageIndex);
        }
    }

    /**
     * 点击时间滚动条
     */
    @Override
    public void onSelect(int position) {
        // Switches the presenter to the chosen tab and restarts paging from page 1.
        presenter.setTab_id(extraBean.getTime_tabs().get(position).getTab_id());
        pageIndex = 1;
        int[] location = new int[2];
        timeScroll.getLocationInWindow(location);
        // Only when the fixed row sits exactly at 44 dp plus the status bar does its visibility go
        // to loadData as the third argument. Otherwise false is passed.
        if (location[1] == AppUtils.dipToPx(44) + AppUtils.getStatusBarHeight()) {
            presenter.loadData(true, pageIndex, timeScroll.getVisibility() == View.VISIBLE, true);
        } else {
            presenter.loadData(true, pageIndex, false, true);
        }
    }

    @Override
    public void onScroll(ScrollableView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Looks at the item just past the last visible one. For example, with first = 3 and
        // visible = 6, that is item 9. A null result (past the end) changes nothing.
        BaseGoodsListBean.GoodsBean bean = (BaseGoodsListBean.GoodsBean) goodsAdapter.getItem(firstVisibleItem + visibleItemCount);
        if (bean != null) {
            int position = timeScroll.getPositionByTabId(bean.getTab_id());
            // Selects the matching tab only if it differs from the current one, so repeated scroll
            // events do not reselect it.
            if (timeScroll.getCurrentPos() != position) {
                timeScroll.selectPosition(position);
            }
        }
    }

    @Override
    public void onScrollStateChanged(ScrollableView view, int scrollState) {

    }

    /**
     * 扫描或者其他界面进来的处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results that carry no data and results that are not RESULT_OK. Only request code
        // 2 (the scanner) is handled.
        if (data == null)
            return;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    Bundle bundle = data.getExtras();
                    String auth = bundle.getString("result");
                    if (!TextUtils.isEmpty(auth)) {
                        // Scanned text with the app scheme is opened directly. An http link is
                        // wrapped in a jump URL as JSON. Any other text is shown as a toast.
                        if (auth.startsWith("dravoza")) {
                            DravozaController.start(auth);
                        } else if (auth.startsWith("http")) {
                            // 转义反斜杠和引号,避免扫描内容破坏JSON
                            String escaped = auth.replace("\\", "\\\\").replace("\"", "\\\"");
                            DravozaController.start("dravoza://jump?type=1&content={\"url\":\"" + escaped + "\",\"refresh\":\"0\"}");
                        } else {
                            ToastUtils.showToast(auth);
                        }
                    }
                    break;
            }
        }
    }
}
