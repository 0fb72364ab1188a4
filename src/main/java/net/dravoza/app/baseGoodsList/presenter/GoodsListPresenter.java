/*
 * Loads goods pages for the id from the host intent and pushes the results into GoodsListView.
 * Each loadData call cancels the previous subscription, requests 20 goods and routes the reply by
 * page. Page 1 goes through full-screen handling that can show error, empty or failure layers,
 * while later pages only toast errors and keep the content visible. It also tracks whether more
 * pages exist, the total count and the user level, and forwards share requests to ShareLauncher.
 */
package net.dravoza.app.baseGoodsList.presenter;

import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.app.utils.ToastUtils;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;

import net.dravoza.app.baseGoodsList.model.GoodsListModel;
import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.baseGoodsList.view.GoodsListView;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.launcher.ShareLauncher;

import rx.Subscription;
import rx.functions.Action1;

public class GoodsListPresenter extends ActivityLifecycleBinder implements ShareHost{
    private GoodsListView view;
    private Subscription subscription;
    /**
     * Set from each successful response; canLoadMore returns it, so load-more does nothing until a
     * page reports has_more_page equal to 1.
     */
    private boolean hasMorePage;

    @Override
    public int getUserLevel() {
        return userLevel;
    }

    private int userLevel;
    private String id = "";
    /**
     * Updated only by non-empty first-page responses; later pages leave it as it is.
     */
    private int total;

    public int getTotal() {
        return total;
    }

    @Override
    public String getPageName() {
        return "page_resources_landing";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    public GoodsListPresenter(RxActivity host, GoodsListView view) {
        super(host);
        this.view = view;
        id = view.getData().getIntent().getStringExtra("id");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadData(true, 1);
    }

    public void loadData(final boolean isRefresh, final int page) {
        // Cancelling the earlier request keeps a slow older reply from landing after a newer one,
        // for example a refresh racing a load-more.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (isRefresh) view.setLayer(0);
        // A first-page request clears any earlier end-of-list state before results arrive.
        if (page == 1) view.setLoadEnd(false);
        // The current goods count is sent along with the page number and the page size of 20.
        subscription = GoodsListModel.requestGoodsList(id, page, 20, view.getGoodsCount())
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (page == 1) {
                            handleResponse(mapBean, page);
                        } else {
                            handleResponseLenient(mapBean, page);
                        }
                    }
                });
    }

    private void handleResponse(MapBean mapBean, int load_time) {
        // When setContentLayer reports the HTTP code as failed, the view is switched to layer 3
        // instead.
        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                BaseGoodsListBean bean = (BaseGoodsListBean) mapBean.getOfType("data");
                userLevel = UserStorage.getInstance(AppEngine.getApplication()).getUser_level();
                // Cleared before the empty check, so an empty first page disables load-more.
                hasMorePage = false;
                // With an empty goods list the empty view is shown, and total keeps its previous
                // value.
                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(), mapBean.getMsg(), bean.getGoods())) {
                    view.setLayer(1);
                    hasMorePage = bean.getHas_more_page() == 1;
                    total = bean.getTotal();
                    view.showGoods(bean.getGoods(), load_time);
                    if (!hasMorePage) view.setLoadEnd(true);
                }
            } else {
                ContentLayoutHelper.showErrorView(view.getContentLayout(), mapBean);
            }
        } else {
            view.setLayer(3);
        }
    }

    private void handleResponseLenient(MapBean mapBean, int load_time) {
        // For later pages a bad HTTP code only shows a toast; the content stays on layer 1 and the
        // list is marked ended, so further scrolling stops requesting.
        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                BaseGoodsListBean bean = (BaseGoodsListBean) mapBean.getOfType("data");
                userLevel = UserStorage.getInstance(AppEngine.getApplication()).getUser_level();
                hasMorePage = bean.getHas_more_page() == 1;
                view.setLayer(1);
                view.showGoods(bean.getGoods(), load_time);
                if (!hasMorePage) view.setLoadEnd(true);
            } else {
                // A code other than 1000 keeps the current content and shows the server message
                // with its code.
                view.setLayer(1);
                ToastUtils.showToast(mapBean.getMsg() + "\n错误code：" + mapBean.getCode());
            }
        } else {
            view.setLayer(1);
            view.setLoadEnd(true);
        }
    }

    public boolean canLoadMore(){
        return hasMorePage;
    }

    @Override
    public void share(String share_desc, String icon, String desc, ShareBean shareBean) {
        ShareLauncher.launchWithCoupon(shareBean, share_desc,
                icon, desc, shareBean.getQrcode_icon(), shareBean.getQrcode_sub_title());
    }

    public String getId(){
       return id;
    }
}
