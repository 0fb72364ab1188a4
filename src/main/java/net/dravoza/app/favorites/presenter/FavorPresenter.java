/*
 * Drives the favorites screen through a FavorView: it loads pages of favorited goods and routes
 * each response to first-page or next-page handling. It also deletes ticked goods and launches
 * item sharing. Layer changes, list updates and load-more state all go back through FavorView
 * calls. On creation it subscribes to FavorIdCache's bus, so any String posted there reloads page
 * 1. hasMorePage is set from each successful page and gates further load-more requests.
 */
package net.dravoza.app.favorites.presenter;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.app.utils.ToastUtils;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.favorites.model.FavoriteCancelRequest;
import net.dravoza.app.favorites.model.FavoriteListRequest;
import net.dravoza.app.favorites.model.bean.FavListBean;
import net.dravoza.app.favorites.view.FavorView;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.launcher.ShareLauncher;

import rx.Subscription;
import rx.functions.Action1;

public class FavorPresenter extends ActivityLifecycleBinder{

    private FavorView view;
    private boolean hasMorePage;

    public FavorPresenter(RxActivity context, FavorView view){
        super(context);
        this.view = view;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        subscribeRefresh();
        // The first load shows the loading layer and asks for page 1.
        loadPage(true,1);
    }

    public boolean canLoadMore(){
        return hasMorePage;
    }

    private Subscription subscription;
    public void loadPage(final boolean firstPage, final int page){
        // Cancels any request still in flight, so only the latest response reaches the view. For
        // example, a pull-to-refresh during a load-more drops the load-more result.
        if(subscription!=null) subscription.unsubscribe();
        if(firstPage) view.setLayer(0);
        // Any page-1 load turns load-more back on, undoing an earlier end mark.
        if(page==1) view.setLoadMoreEnd(false);
        subscription = FavoriteListRequest.fetchFavoriteList(page+"")
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if(page==1)
                            handleFirstPage(mapBean,page);
                        else
                            handleNextPage(mapBean,page);
                    }
                });
    }

    private void handleFirstPage(MapBean mapBean,int page) {
        // When setContentLayer handles the HTTP code, the view moves to layer 3 and nothing else
        // is shown.
        if(!ContentLayoutHelper.setContentLayer(view.getContentLayout(),mapBean.getHttpCode())){
            if("1000".equals(mapBean.getCode())){
                FavListBean data = (FavListBean) mapBean.getOfType("data");
                // An empty goods list leaves the empty view up and hides the title's right text.
                // Otherwise the list is shown, the loading layer is removed and the share button
                // is set up.
                if(!ContentLayoutHelper.showEmptyView(view.getContentLayout(),mapBean.getMsg(),data.getGoods_list())){
                    view.setLayer(1);
                    // Only the string "1" means more pages; any other value ends load-more.
                    hasMorePage = data.getHas_more_page().equals("1");
                    view.showGoods(data,page);
                    view.showShare(data.getShare_info());
                    view.setRightTextVisible(true);
                    if(!hasMorePage) view.setLoadMoreEnd(true);
                }else{
                    view.setRightTextVisible(false);
                }
            }else{
                ContentLayoutHelper.showErrorView(view.getContentLayout(),mapBean);
            }
        }else{
            view.setLayer(3);
        }
    }

    private void handleNextPage(MapBean mapBean,int page) {
        // Errors on later pages never replace the list. A network failure shows a toast and marks
        // load-more ended until the next page-1 load. A code other than "1000" toasts the message
        // together with the code.
        if(!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试",mapBean.getHttpCode())){
            if("1000".equals(mapBean.getCode())){
                FavListBean data = (FavListBean) mapBean.getOfType("data");
                hasMorePage = data.getHas_more_page().equals("1");
                view.setLayer(1);
                view.showGoods(data,page);
                if(!hasMorePage) view.setLoadMoreEnd(true);
            }else{
                view.setLayer(1);
                ToastUtils.showToast(mapBean.getMsg()+"\n错误code："+mapBean.getCode());
            }
        }else{
            view.setLayer(1);
            view.setLoadMoreEnd(true);
        }
    }

    private void subscribeRefresh() {
        FavorIdCache.getInstance().getStore().toObservable(String.class)
                .compose(view.getData().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        //刷新
                        loadPage(true,1);
                    }
                });
    }

    public void deleteFavorites(String goodsIds) {
        // Goods ids arrive comma-joined. On success the selection is cleared and page 1 is
        // reloaded; any failure restores layer 1 with the list as it was.
        view.setLayer(0);
        FavoriteCancelRequest.cancelFavorite(goodsIds)
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if(!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试",mapBean.getHttpCode())){
                            if("1000".equals(mapBean.getCode())){
                                view.clearSelection();
                                loadPage(true,1);
                            }else{
                                ToastUtils.showToast("请求失败，错误原因："+mapBean.getCode());
                                view.setLayer(1);
                            }
                        }else{
                            view.setLayer(1);
                        }
                    }
                });
    }

    public void openUrl(String detailUrl) {
        DravozaController.start(detailUrl);
    }

    public void shareGoods(FavListBean.GoodsListBean model) {
        // Copies the item's share_info fields into a ShareBean and adds the goods id, title, price
        // and QR-code fields. This expects every item to carry share_info.
        ShareLauncher.launchWithCoupon(new ShareBean(
                model.getShare_info().getShare_title(),
                model.getShare_info().getShare_content(),
                model.getShare_info().getShare_image(),
                model.getShare_info().getShare_webpager_url(),
                model.getShare_info().getAppid(),
                model.getShare_info().getShare_url(),
                model.getShare_info().getShare_sub_title(),
                model.getShare_info().getShare_sub_content(),
                model.getShare_info().getShare_platform(),
                model.getShare_info().getWxshare_type()),
                model.getGoods_id(),
                model.getTitle(),
                model.getSale_price(),
                model.getShare_info().getQrcode_icon(),
                model.getShare_info().getQrcode_sub_title());
    }


    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }


}
