/*
 * Drives a paged goods list: loads SPU pages for one category and status, tracks whether more
 * pages exist, and runs batch edits and category renames. Results flow back through
 * GoodsManagerView, whose setLayer switches between loading and content states. A successful edit
 * or rename posts "refresh" and "refresh_category" on the shared RxBusHolder bus. This presenter's
 * own bus subscription answers "refresh" by reloading page 1 through loadList. Each new list
 * request cancels the previous one, so only one is live.
 */
package net.dravoza.business.goodsManager.presenter;

import com.base.app.MapBean;
import com.base.app.utils.ToastUtils;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.FragmentLifecycleBinder;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.business.category.model.EditCategoryApi;
import net.dravoza.business.goodsManager.model.GoodsBatchEditModel;
import net.dravoza.business.goodsManager.model.GoodsSpuListModel;
import net.dravoza.business.goodsManager.model.bean.GoodsManagerBean;
import net.dravoza.business.goodsManager.view2.GoodsManagerView;

import rx.Subscription;
import rx.functions.Action1;

public class GoodsManagerPresenter extends FragmentLifecycleBinder {
    private GoodsManagerView view;
    private String categoryId = "";
    private String status = "1";
    private String filterKey = "";
    private String sortKey = "";
    private String total = "0";
    private String name = "";
    /**
     * Set from each page's has_more_page flag; canLoadMore reports it so the view knows whether to
     * request the next page.
     */
    private boolean hasMorePage;

    /**
     * The current list request, kept so the next loadList can cancel it.
     */
    private Subscription subscription;

    /**
     * Subscribing to the bus here calls view.getData(), so the view must already return its
     * fragment when the presenter is built.
     */
    public GoodsManagerPresenter(RxFragment fragment, GoodsManagerView view, String categoryId, String status, String name) {
        super(fragment);
        this.view = view;
        this.categoryId = categoryId;
        this.status = status;
        this.name = name;
        registerRefreshEvent();
    }

    public String getName() {
        return name;
    }

    public String getTotal() {
        return total;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getFilterKey() {
        return filterKey;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public String getStatus() {
        return status;
    }

    public GoodsManagerView getView() {
        return view;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    private void registerRefreshEvent(){
        // The subscription lasts until the fragment's DESTROY event; posts after that no longer
        // reach this presenter.
        RxBusHolder.getInstance().getBus().toObservable(String.class)
                .compose(view.getData().bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        onRefreshEvent(s);
                    }

                    private void onRefreshEvent(String s) {
                        // Only "refresh" reloads; "refresh_category" is ignored here. The reload
                        // fetches page 1 sized to the current item count, e.g. 47 shown rows
                        // become one page of 47, and at least a normal page of 20.
                        if(s.equals("refresh")){
                            loadList(true,1, Math.max(view.getList().size(), 20));
                        }
                    }
                });
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        // The first page is requested as soon as the fragment's view is created, with the default
        // size of 20.
        loadPage(true,1);
    }

    public void loadPage(boolean reload, int page){
        loadList(reload, page, 20);
    }

    public void loadList(final boolean reload, final int page, final int pageSize){
        // Cancelling the earlier request stops a slow response for an older page from arriving
        // after a newer one and overwriting it.
        if (subscription != null) {
            subscription.unsubscribe();
        }

        if (reload) {
            view.setLayer(0);
        }
        if (page == 1) {
            // Any page-1 request clears the no-more flag first, so a list that had ended can page
            // again after a reload.
            view.setNoMore(false);
        }
        subscription = GoodsSpuListModel.fetchSpuList(categoryId, status, page, pageSize)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Page 1 goes to handleListResult, which replaces the content and can show
                        // full-screen empty or error states. Later pages go to
                        // handleLoadMoreResult, which only toasts errors and keeps what is shown.
                        if (page == 1) {
                            handleListResult(mapBean, page);
                        } else {
                            handleLoadMoreResult(mapBean, page);
                        }

                    }
                });
    }

    private void handleListResult(MapBean mapBean, int page){
        // When setContentLayer returns true for the HTTP code, nothing is parsed and the view goes
        // to layer 3.
        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(),mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                GoodsManagerBean bean = (GoodsManagerBean) mapBean.getOfType("data");
                // The early return happens only when showEmptyView returns true and the list is
                // null. Otherwise the list is shown, even if it is empty.
                if(ContentLayoutHelper.showEmptyView(view.getContentLayout(),mapBean.getMsg(),bean.getList()) && bean.getList() == null)
                    return;
                view.setLayer(1);
                // has_more_page must be exactly 1 to keep paging; any other value marks the end of
                // the list, as it also does for later pages.
                hasMorePage = bean.getHas_more_page() == 1;
                // Stored as text, e.g. a total of 57 becomes "57". Later pages leave it unchanged.
                total = bean.getTotal()+"";
                view.showList(bean.getList(), page);
                if (!hasMorePage) {
                    view.setNoMore(true);
                }
            }else {
                ContentLayoutHelper.showErrorView(view.getContentLayout(),mapBean);
            }
        }else {
            view.setLayer(3);
        }

    }
    private void handleLoadMoreResult(MapBean mapBean, int page){
        // For later pages, a network failure shows a toast and stops paging with setNoMore(true),
        // keeping the items already shown.
        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                GoodsManagerBean bean = (GoodsManagerBean) mapBean.getOfType("data");

                hasMorePage = bean.getHas_more_page() == 1;
                view.setLayer(1);
                view.showList(bean.getList(), page);
                if (!hasMorePage) {
                    view.setNoMore(true);
                }
            }else {
                view.setLayer(1);
                ToastUtils.showToast(mapBean.getMsg()+"\n错误code："+mapBean.getCode());
            }
        }else {
            view.setLayer(1);
            view.setNoMore(true);
        }
    }

    public boolean canLoadMore() {
        return hasMorePage;
    }

    /**
     * Shows layer 0 while the batch edit runs. On "1000" it does not reset the layer itself: the
     * posted "refresh" reaches this presenter's own subscription, and that reload sets the layer
     * again. On a failure it returns to layer 1, with a toast for a server error.
     */
    public void updateGoodsStatus (String spuIds, final String submitStatus, String type, String remark, String category_id) {
        view.setLayer(0);
        GoodsBatchEditModel.batchEdit(spuIds,submitStatus,type,remark,category_id)
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                RxBusHolder.getInstance().getBus().post(String.class,"refresh");
                                RxBusHolder.getInstance().getBus().post(String.class,"refresh_category");
                            } else {
                                ToastUtils.showToast(mapBean.getMsg());
                                view.setLayer(1);
                            }
                        } else {
                            view.setLayer(1);
                        }
                    }
                });
    }

    /**
     * Unlike updateGoodsStatus, this method returns to layer 1 as soon as any result arrives and
     * routes HTTP failures through setContentLayer. On "1000" it posts both refresh events and
     * passes the new name to the view.
     */
    public void updateCategoryName (String categoryId, final String name) {
        view.setLayer(0);
        EditCategoryApi.editCategory(categoryId,name)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        view.setLayer(1);
                        if(!ContentLayoutHelper.setContentLayer(view.getContentLayout(),mapBean.getHttpCode())){
                            if("1000".equals(mapBean.getCode())){
                                RxBusHolder.getInstance().getBus().post(String.class,"refresh");
                                RxBusHolder.getInstance().getBus().post(String.class,"refresh_category");
                                view.showCategoryName(name);
                            }else {
                                ToastUtils.showToast(mapBean.getMsg());
                            }
                        }
                    }
                });
    }
}
