/*
 * Shows one type of coupon as a paged, pull-to-refresh list, taking its type from the arguments
 * and starting a load when the page becomes visible. Each load goes through loadCoupons, which
 * calls CouponApi.fetchCouponList with the current page. The reply goes to handleResponse for page
 * 1 or handleMoreResponse for later pages, and both pass successful data to applyCoupons, which
 * replaces or extends couponList and advances page. Refresh, reload and becoming visible with
 * coupons already shown all reset page to 1 and hasMorePage to true first. A load asked for before
 * the view exists is held in pendingLoad until onViewCreated.
 */
package net.dravoza.app.coupon.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.coupon.api.CouponApi;
import net.dravoza.app.coupon.bean.NewCouponListBean;
import net.dravoza.app.coupon.gui.adapter.CouponListAdapter;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class CouponListFragment extends RxFragment implements PullToRefreshLayout.OnRefreshListener, LoadRecyclerView.OnLoadMoreListener {
    private LoadRecyclerView recyclerView;
    private CouponListAdapter adapter;
    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;
    private int type;//1:有效券  3:未生效  2:已过期
    private List<NewCouponListBean.CouponBean> couponList = new ArrayList<>();
    /**
     * The next page to request. It changes only in applyCoupons, so a reply that is not applied
     * leaves it as is and the same page is asked for again.
     */
    private int page = 1;
    private boolean hasMorePage = true;
    /**
     * Set when the delayed check finds no view yet; onViewCreated clears it and schedules the load
     * again.
     */
    private boolean pendingLoad = false;

    /**
     * The type is kept in the arguments; onCreate falls back to type 1 when there are no
     * arguments.
     */
    public static CouponListFragment newInstance(int type) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type");
        } else {
            type = 1;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.coupon_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        // A reload starts over from page 1 with point_type 1 and lets loadCoupons set the content
        // layer.
        contentLayout.setOnReloadListener(new ContentLayout.ContentLayoutListener() {
            @Override
            public void onReload() {
                page = 1;
                hasMorePage = true;
                loadCoupons(true, 1);
            }
        });
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                contentLayout.setViewLayer(0);
            }
        });
        initEmptyView();
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (LoadRecyclerView) view.findViewById(R.id.mRecyclerView);
        recyclerView.setLoadMoreListener(this);
        recyclerView.unEnd();
        // The adapter begins with the fragment's initial empty list; applyCoupons later passes it
        // the list from the first reply.
        adapter = new CouponListAdapter(getContext(), couponList, false);
        recyclerView.setAdapter(adapter);
        if (pendingLoad) {
            pendingLoad = false;
            scheduleLoad();
        }
    }

    /**
     * The ViewPager can call this before onCreateView, which is why scheduleLoad checks for the
     * view before loading.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            scheduleLoad();
        }
    }

    // 视图未创建时等待视图创建后再加载
    private void scheduleLoad() {
        // This can run before onViewCreated, so the check waits 50 ms; if getView is still null,
        // the load is left pending until onViewCreated.
        Observable.timer(50L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    // With no coupons yet, the current page is loaded without a reset, and
                    // point_type is 0 only for type 1. So the first showing of the type 1 page
                    // sends 0, and every later load from it sends 1.
                    public void onTick(Long aLong) {
                        if (getView() == null) {
                            pendingLoad = true;
                        } else if (couponList.size() == 0) {
                            if (type == 1) {
                                loadCoupons(true, 0);
                            } else {
                                loadCoupons(true, 1);
                            }
                        } else {
                            recyclerView.smoothScrollToPosition(0);
                            page = 1;
                            hasMorePage = true;
                            loadCoupons(true, 1);
                        }
                    }

                    @Override
                    public void call(Long aLong) {
                        onTick(aLong);
                    }
                });
    }

    private void initEmptyView() {
        View view = contentLayout.getEmptyView();
        TextView tv_main = (TextView) view.findViewById(R.id.tv_main);
        tv_main.setText("领券小贴士");
        tv_main.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.coupon_empty_icon, 0, 0);
        view.findViewById(R.id.tv_tips).setVisibility(View.GONE);
        view.findViewById(R.id.refresh_try_again).setVisibility(View.GONE);
    }

    //联网获取数据
    private void loadCoupons(boolean isShowContentView, int point_type) {
        // For a first-page load that asks for it, an empty list calls setViewLayer(0) and a
        // non-empty one showViewLayer(0). Pull-to-refresh passes false and skips this step.
        if (page == 1 && isShowContentView) {
            if (couponList == null || couponList.size() == 0) {
                contentLayout.setViewLayer(0);
            } else {
                contentLayout.showViewLayer(0);
            }
        }
        final int requestPage = page;
        CouponApi.fetchCouponList(page, type, point_type).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean couponBean) {
                // A reply for a page other than the current one is dropped, so if page was reset
                // to 1 while a later page was in flight, that reply is ignored.
                if (requestPage != page) {
                    return;
                }
                if (page == 1) {
                    handleResponse(couponBean);
                } else {
                    handleMoreResponse(couponBean);
                }
            }
        });
    }

    //处理数据
    private void handleResponse(MapBean couponBean) {
        refreshLayout.finishRefresh();
        // When the helper takes the HTTP code, layer 3 is shown and nothing is parsed. Otherwise
        // only reply code "1000" is parsed, and any other code goes to showErrorView.
        if (!ContentLayoutHelper.setContentLayer(contentLayout, couponBean.getHttpCode())) {
            String result = couponBean.getCode();
            if ("1000".equals(result)) {
                NewCouponListBean listBean = (NewCouponListBean) couponBean.getOfType("data");
                // An empty coupon list is left to showEmptyView. Otherwise layer 1 is shown, and
                // has_more_page 0 ends the list through setLoadMoreEnd(true).
                if (!ContentLayoutHelper.showEmptyView(contentLayout, couponBean.getMsg(), listBean.getCouponList())) {
                    contentLayout.setViewLayer(1);
                    hasMorePage = listBean.getHas_more_page() == 1 ? true : false;
                    applyCoupons(listBean);
                    if (!hasMorePage) {
                        setLoadMoreEnd(true);
                    }
                    // Red points come only from type 1 first-page replies, so later pages never
                    // change them.
                    if (type == 1) {
                        updateActivityRedPoints(listBean.getEffect_red_point(), listBean.getNot_effect_red_point());
                    }
                }
            } else {
                ContentLayoutHelper.showErrorView(contentLayout, couponBean);
            }
        } else {
            contentLayout.setViewLayer(3);
        }
    }

    private void handleMoreResponse(MapBean couponBean) {
        // Later pages report HTTP trouble with a toast and leave the content layer alone. A code
        // other than "1000" is dropped without a message.
        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力" + "\n" + "请稍后再试", couponBean.getHttpCode())) {
            if ("1000".equals(couponBean.getCode())) {
                NewCouponListBean listBean = (NewCouponListBean) couponBean.getOfType("data");
                if (!ContentLayoutHelper.showEmptyView(contentLayout, couponBean.getMsg(), listBean)) {
                    hasMorePage = listBean.getHas_more_page() == 1 ? true : false;
                    applyCoupons(listBean);
                    if (!hasMorePage) {
                        setLoadMoreEnd(true);
                    }
                }
            }
        }
    }

    /**
     * On page 1 the old list is cleared and couponList becomes the reply's list, which is handed
     * to the adapter; later pages are appended to that same list. page is advanced only after data
     * is applied, so loading page 1 leaves it at 2 for the next onLoadMore.
     */
    private void applyCoupons(NewCouponListBean listBean) {
        refreshLayout.finishRefresh();
        if (page == 1) {
            couponList.clear();
            couponList = listBean.getCouponList();
            adapter.setList(couponList);
        } else {
            couponList.addAll(listBean.getCouponList());
        }
        adapter.notifyDataSetChanged();
        page++;
    }

    private void setLoadMoreEnd(boolean isEnd) {
        if (isEnd) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    /**
     * Restarts at page 1 with isShowContentView false, so the content layer is left as it is
     * during the refresh.
     */
    @Override
    public void onRefresh() {
        page = 1;
        hasMorePage = true;
        loadCoupons(false, 1);
    }

    /**
     * After the first reply page is 2 or higher, so the content-layer step in loadCoupons does not
     * run here.
     */
    @Override
    public void onLoadMore() {
        loadCoupons(true, 1);
    }

    /**
     * The flags are dropped when the fragment is detached or hosted by any activity other than
     * CouponActivity.
     */
    private void updateActivityRedPoints(int effect_red_point, int not_effect_red_point) {
        if (getActivity() != null && getActivity() instanceof CouponActivity) {
            ((CouponActivity) getActivity()).updateRedPoints(effect_red_point, not_effect_red_point);
        }
    }
}
