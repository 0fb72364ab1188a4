/*
 * Loads search results through SearchModel and pushes them into a SearchResultView. It holds the
 * query state that the fragment changes before each loadPage call: keyword, sort id, order
 * (starting at "desc") and category level. Each loadPage cancels the previous request, so only the
 * latest response reaches the view. Page 1 responses go through handleSearchResponse, which
 * controls the full content layout (error, empty or content). Later pages go through
 * handleLoadMoreResponse, which keeps content visible and reports failures by toast. It also keeps
 * hasMorePage for canLoadMore and caches the user level for getUserLevel.
 */
package net.dravoza.app.search.presenter;

import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.FragmentLifecycleBinder;
import com.base.ib.rxHelper.RxFragment;
import com.base.app.utils.ToastUtils;

import net.dravoza.app.baseGoodsList.presenter.ShareHost;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.search.model.SearchModel;
import net.dravoza.app.search.model.bean.SearchResultListBean;
import net.dravoza.app.search.view.SearchResultView;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.launcher.ShareLauncher;

import rx.Subscription;
import rx.functions.Action1;

public class SearchResultPresenter extends FragmentLifecycleBinder implements ShareHost {
    private SearchResultView view;
    private String keyword = "";
    private String sortId = "";
    private String order = "desc";
    private Subscription subscription;
    private boolean hasMorePage;
    private int userLevel;
    private String cateLevel= "";

    @Override
    public int getUserLevel() {
        return userLevel;
    }

    public String getKeyword() {
        return keyword;
    }

    public SearchResultPresenter(RxFragment fragment, SearchResultView view,String keyword,String cateLevel) {
        super(fragment);
        this.view = view;
        this.keyword = keyword;
        this.cateLevel = cateLevel;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }
    public void setOrder(String order) {
        this.order = order;
    }
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        // The first search runs when the fragment's view is created, using the keyword and
        // category level passed to the constructor.
        loadPage(true,1);
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    public void loadPage(final boolean showLoading, final int page){
        if (subscription != null)subscription.unsubscribe();
        if (showLoading) view.setLayer(0);
        // A first page clears any end-of-list mark and scrolls back to the top before the request
        // starts.
        if (page == 1) {
            view.setLoadMoreEnd(false);
            view.scrollToTop();
        }
        // Asks for 20 items per page and also sends how many goods the view already holds.
        subscription = SearchModel.searchGoods(keyword,sortId,order,page,20,view.getGoodsCount(),cateLevel)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (page == 1){
                            handleSearchResponse(mapBean,page);
                        }else {
                            handleLoadMoreResponse(mapBean,page);
                        }
                    }
                });
    }

    private void handleSearchResponse(MapBean mapBean,int page) {
        // The body is parsed only when setContentLayer returns false for the HTTP code, and the
        // business code "1000" is the only success branch.
        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(),mapBean.getHttpCode())){
            if ("1000".equals(mapBean.getCode())){
                SearchResultListBean bean = mapBean.getOfType("data");
                // Reset first, so an empty result leaves load-more disabled.
                hasMorePage = false;
                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(),mapBean.getMsg(),
                        bean.getGoods())){
                    userLevel = UserStorage.getInstance(AppEngine.getApplication()).getUser_level();
                    view.setLayer(1);
                    // Only a has_more_page value of exactly 1 allows another page.
                    hasMorePage = bean.getHas_more_page() == 1;
                    view.showMsorts(bean.getMsort());
                    view.showGoods(bean.getGoods(),page);
                    view.showShare(bean.getShare_info());
                    if (!hasMorePage){
                        view.setLoadMoreEnd(true);
                    }
                }
            }else {
                ContentLayoutHelper.showErrorView(view.getContentLayout(),mapBean);
            }
        }else {
            view.setLayer(3);
        }
    }

    private void handleLoadMoreResponse(MapBean mapBean,int page) {
        // For later pages, a failure reported by showErrorToast keeps the existing content on
        // screen and marks the list as ended.
        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试",mapBean.getHttpCode())){
            if ("1000".equals(mapBean.getCode())){
                userLevel = UserStorage.getInstance(AppEngine.getApplication()).getUser_level();
                SearchResultListBean bean = mapBean.getOfType("data");
                hasMorePage = bean.getHas_more_page() == 1;
                view.setLayer(1);
                view.showGoods(bean.getGoods(),page);
                if (!hasMorePage){
                    view.setLoadMoreEnd(true);
                }
            }else {
                view.setLayer(1);
                // A non-success code keeps the content and hasMorePage unchanged, and shows the
                // server message and code in a toast.
                ToastUtils.showToast(mapBean.getMsg()+"\n错误code："+mapBean.getCode());
            }
        }else {
            view.setLayer(1);
            view.setLoadMoreEnd(true);
        }

    }

    public boolean canLoadMore() {
        return hasMorePage;
    }

    @Override
    public void share(String title, String description, String webpage, ShareBean shareBean) {
        ShareLauncher.launchWithCoupon(shareBean,title,description,webpage,
                shareBean.getQrcode_icon(),shareBean.getQrcode_sub_title());
    }
}
