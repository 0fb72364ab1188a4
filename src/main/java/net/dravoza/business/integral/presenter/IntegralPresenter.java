/*
 * Loads one category's item list from IntegralSpuRepository, 20 items per request, and reports to
 * an IntegralView. loadPage cancels any request still running, then routes results by page number.
 * Page 1 goes to handlePageResult, which switches layers or shows empty and error views. Later
 * pages go to handleMoreResult, which keeps layer 1 and reports failures as toasts or an end of
 * list. hasMore is set from has_more_page, and canLoadMore exposes it for the view's load-more
 * check.
 */
package net.dravoza.business.integral.presenter;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.FragmentLifecycleBinder;
import com.base.ib.rxHelper.RxFragment;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.business.integral.model.IntegralSpuRepository;
import net.dravoza.business.integral.model.bean.IntegralBean;
import net.dravoza.business.integral.view.IntegralView;

import rx.Subscription;
import rx.functions.Action1;

public class IntegralPresenter extends FragmentLifecycleBinder {
    private IntegralView view;
    private String category = "";
    /**
     * Starts false, so no load-more runs before a page result arrives. It is set true only when
     * has_more_page equals 1.
     */
    private boolean hasMore;
    /**
     * Holds only the latest request, so at most one response is handled at a time.
     */
    private Subscription subscription;

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    public IntegralPresenter(RxFragment fragment, IntegralView view, String category) {
        super(fragment);
        this.view = view;
        this.category = category;
    }

    public void loadPage(final boolean isFirstPage, final int page) {
        // Cancelling first means that, for example, a refresh made during a load-more never
        // receives the older page's response.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // isFirstPage only controls the switch to layer 0. Any page 1 request, including a
        // refresh, clears the end-of-list state.
        if (isFirstPage) view.setLayer(0);
        if (page == 1) {
            view.setLoadEnd(false);
        }
        subscription = IntegralSpuRepository.loadSpuList(category, page, 20)//
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))//
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Results are routed by page number, not by isFirstPage, so a refresh
                        // still goes through handlePageResult.
                        if (page == 1) {
                            handlePageResult(mapBean, page);
                        } else {
                            handleMoreResult(mapBean, page);
                        }
                    }
                });
    }


    private void handlePageResult(MapBean mapBean, int page) {
        ContentLayout contentLayout = view.getContentLayout();
        if (!ContentLayoutHelper.setContentLayer(contentLayout, mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                IntegralBean bean = (IntegralBean) mapBean.getOfType("data");
                // Reset before the empty check, so a first page with no items leaves canLoadMore
                // false.
                hasMore = false;
                if (!ContentLayoutHelper.showEmptyView(contentLayout, mapBean.getMsg(), bean.getList())) {
                    view.setLayer(1);
                    // Example: a has_more_page of 1 gives true. A value of 0, or any other value,
                    // gives false and marks the list end.
                    hasMore = bean.getHas_more_page() == 1;
                    view.showItems(bean.getList(), page);
                    if (!hasMore) {
                        view.setLoadEnd(true);
                    }
                }
            } else {
                ContentLayoutHelper.showErrorView(contentLayout, mapBean);
            }
        } else {
            view.setLayer(3);
        }
    }

    private void handleMoreResult(MapBean mapBean, int page) {
        // If showErrorToast returns true for the HTTP code, the else branch keeps layer 1 and
        // marks the list end but leaves hasMore unchanged.
        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                IntegralBean bean = (IntegralBean) mapBean.getOfType("data");
                hasMore = bean.getHas_more_page() == 1;
                view.setLayer(1);
                view.showItems(bean.getList(), page);
                if (!hasMore) {
                    view.setLoadEnd(true);
                }
            } else {
                view.setLayer(1);
                // For any body code other than "1000", the message and code are shown as a toast
                // and the items already loaded stay visible.
                ToastUtils.showToast(mapBean.getMsg() + "\n错误code：" + mapBean.getCode());
            }
        } else {
            view.setLayer(1);
            view.setLoadEnd(true);
        }
    }

    /**
     * Read by the fragment before each load-more request.
     */
    public boolean canLoadMore() {
        return hasMore;
    }
}
