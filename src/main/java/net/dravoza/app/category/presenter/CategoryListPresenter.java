/*
 * Loads one category's goods 20 per page and routes each response to the view. The category id
 * comes from the host intent's "cate_id" extra, and the view sets the sort tab id and order before
 * each reload. loadData cancels any request still in flight. Page-1 responses then go through a
 * path that can switch the content layout to error or empty states. Later pages go through a path
 * that shows toasts and keeps layer 1. hasMore, which canLoadMore returns, is updated from each
 * response with code "1000".
 */
package net.dravoza.app.category.presenter;

import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.ToastUtils;

import net.dravoza.app.category.contract.CategoryListView;
import net.dravoza.app.category.model.CategoryGoodsApi;
import net.dravoza.app.category.model.bean.CategoryGoodListBean;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.launcher.ShareLauncher;

import rx.Subscription;
import rx.functions.Action1;

public class CategoryListPresenter extends ActivityLifecycleBinder {

    /**
     * Overwritten in the constructor, and null if the intent has no "cate_id" extra.
     */
    private String cateId = "";
    private String msortId = "";
    private String sortOrder = "desc";
    private CategoryListView view;
    /**
     * A page-1 response with code "1000" first resets this to false and sets it from has_more_page
     * only when goods are shown. An empty result therefore blocks load-more.
     */
    private boolean hasMore;
    private Subscription subscription;
    /**
     * Refreshed from UserStorage on each response that reaches showGoods. getUserLevel returns 0
     * before the first such response.
     */
    private int userLevel;

    public int getUserLevel() {
        return userLevel;
    }

    public CategoryListPresenter(RxActivity host, CategoryListView view) {
        super(host);
        this.view = view;
        cateId = view.getData().getIntent().getStringExtra("cate_id");
    }

    public void setMsortId(String msortId) {
        this.msortId = msortId;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }


    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The first load fetches page 1 as a full update, so layer 0 is set first.
        loadData(true, 1);
    }

    public void loadData(final boolean isUpdate, final int page) {
        // Unsubscribing the previous request means only the latest call's response reaches the
        // view. For example, a tab switch during load-more drops the older page.
        if (subscription != null) subscription.unsubscribe();
        if (isUpdate) {
            // isUpdate decides whether layer 0 is set. Pull-to-refresh and load-more pass false so
            // the current content stays shown.
            view.setLayer(0);
        }
        if (page == 1) {
            // Clearing the end state on page 1 lets the recycler view request more again after a
            // re-sort or refresh.
            view.setLoadEnd(false);
        }
        subscription = CategoryGoodsApi.fetchCategoryGoods(cateId, msortId, sortOrder, page, 20)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // The branch follows the requested page, not the response, so page 1
                        // always takes the layer-driven path.
                        if (page == 1) {
                            handleRefreshResult(mapBean, page);
                        } else {
                            handleLoadMoreResult(mapBean, page);
                        }
                    }
                });
    }

    private void handleRefreshResult(MapBean mapBean, final int page) {
        // When setContentLayer returns true, the body is not read and the view is set to layer 3.
        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                CategoryGoodListBean bean = (CategoryGoodListBean) mapBean.getOfType("data");
                hasMore = false;
                // The goods are shown only when showEmptyView returns false. Otherwise hasMore
                // stays false.
                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(), mapBean.getMsg(), bean.getGoods())) {
                    userLevel = UserStorage.getInstance(AppEngine.getApplication()).getUser_level();
                    view.setLayer(1);
                    hasMore = bean.getHas_more_page() == 1;
                    view.showMsort(bean.getMsort());
                    // Passing page 1 makes the view replace its list and reset its page counter.
                    view.showGoods(bean.getGoods(), page);
                    if (!hasMore) {
                        view.setLoadEnd(true);
                    }
                }
            } else {
                ContentLayoutHelper.showErrorView(view.getContentLayout(), mapBean);
            }
        } else {
            view.setLayer(3);
        }
    }

    private void handleLoadMoreResult(MapBean mapBean, final int page) {
        // When showErrorToast returns true, the final branch keeps layer 1 and marks the list
        // ended, so scrolling stops requesting.
        if (!ContentLayoutHelper.showErrorToast(

                "你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                userLevel = UserStorage.getInstance(AppEngine.getApplication()).getUser_level();
                CategoryGoodListBean bean = (CategoryGoodListBean) mapBean.getOfType("data");
                // For example, has_more_page 0 on page 3 sets hasMore to false, and the list is
                // then marked ended.
                hasMore = bean.getHas_more_page() == 1;
                view.setLayer(1);
                view.showGoods(bean.getGoods(), page);

                if (!hasMore) {
                    view.setLoadEnd(true);
                }
            } else {
                view.setLayer(1);

                // A non-"1000" code on a later page leaves the list and hasMore unchanged and
                // toasts the message with its code.
                ToastUtils.showToast(mapBean.getMsg() + "\n错误code：" + mapBean.getCode());
            }
        } else {
            view.setLayer(1);
            view.setLoadEnd(true);
        }

    }

    public boolean canLoadMore() {
        return hasMore;
    }

    /**
     * Launches sharing with the bean's QR icon and subtitle, so shareBean must not be null.
     */
    public void share(String friendText, String friendUrl, String friendImageUrl, ShareBean shareBean) {
        ShareLauncher.launchWithCoupon(shareBean, friendText, friendUrl, friendImageUrl, shareBean.getQrcode_icon(), shareBean.getQrcode_sub_title());
    }
}
