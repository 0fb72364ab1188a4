/*
 * Loads a paged order list of a given type into a fragment-backed view. It follows the same
 * first-page and next-page split as the activity list presenters, with a day cursor carried from
 * one response to the next. The constructor subscribes to String events on the comment
 * EventBusHolder bus, and a "refresh_comment" event reloads page 1 until the fragment is
 * destroyed. Besides filling the list, the first page passes the order money and order count to an
 * optional PairCallback. onCreateView triggers the first load.
 */
package net.dravoza.app.vipTap.presenter;

import com.base.app.MapBean;
import com.base.app.utils.ToastUtils;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.FragmentLifecycleBinder;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;

import java.util.List;

import net.dravoza.app.comment.presenter.EventBusHolder;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vipTap.model.IncomeOrderApi;
import net.dravoza.app.vipTap.model.bean.ShareOrderBean;
import net.dravoza.app.vipTap.view2.PairCallback;
import net.dravoza.app.vipTap.view2.ShareOrderView;

import rx.Subscription;
import rx.functions.Action1;

public class ShareOrderPresenter extends FragmentLifecycleBinder {

    /**
     * The current request. loadData cancels it before starting another, so only one response per
     * presenter is ever handled.
     */
    private Subscription subscription;
    private String type="0";
    private String day ="";
    private boolean hasMore;
    private ShareOrderView view;
    private PairCallback listener;

    /**
     * type_ replaces the "0" default and is sent with every request. The event subscription is set
     * up here, before onCreateView triggers the first load.
     */
    public ShareOrderPresenter(RxFragment fragment,ShareOrderView shareOrderView,PairCallback pairCallback,String type_) {
        super(fragment);
        this.view = shareOrderView;
        this.listener = pairCallback;
        this.type = type_;
        bindRefreshEvent();
    }

    /**
     * Bound to the fragment's DESTROY event, so listening stops with the fragment. Only the exact
     * string "refresh_comment" causes a full reload of page 1 behind layer 0.
     */
    private void bindRefreshEvent(){
        // This uses net.dravoza.app.comment.presenter.EventBusHolder and getBus(), not the vip
        // holder used by VipTabPresenter.
        EventBusHolder.getInstance().getBus().toObservable(String.class)
                .compose(view.getData().bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (s.equals("refresh_comment")){
                            loadData(true,1);
                        }
                    }
                });
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        loadData(true,1);
    }

    /**
     * Page 1 clears the day cursor and the no-more flag. The request sends type, the cursor and
     * the page number, and leaves the page size to IncomeOrderApi.
     */
    public void loadData(boolean isNoLoadMore,final int page){
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (isNoLoadMore) view.setLayer(0);
        if (page==1){
            day="";
            view.setNoMore(false);
        }

        subscription = IncomeOrderApi.getIncomeOrders(type,day,page)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        if (page==1) handleFirstPage(bean,page);
                        else handleNextPage(bean,page);
                    }
                });
    }

    private void handleFirstPage(MapBean bean,int page){
        // When setContentLayer returns true for the HTTP code, layer 3 is shown and nothing is
        // parsed.
        if(!ContentLayoutHelper.setContentLayer(view.getContentLayout(),bean.getHttpCode())){
            if ("1000".equals(bean.getCode())){
                ShareOrderBean shareOrderBean =(ShareOrderBean)bean.getOfType("data");
                // The rows come from the "listData" entry, while paging flags, the cursor and the
                // totals come from the "data" bean. The empty check looks only at the rows.
                List list = (List) bean.getOfType("listData");
                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(),bean.getMsg(),list)){
                    view.setLayer(1);
                    hasMore =shareOrderBean.getHas_more_page()==1;
                    day = shareOrderBean.getTab_title();
                    view.showItems(list,page);
                    // Totals are passed only from the first page, so loading later pages never
                    // changes what the callback last received. A null listener skips this step.
                    if (listener!=null)listener.showResult(shareOrderBean.getInfo().getOrder_money(),shareOrderBean.getInfo().getOrder_num());
                    if (!hasMore) view.setNoMore(true);
                }
            }else{
                ContentLayoutHelper.showErrorView(view.getContentLayout(),bean);
            }
        }else{
            view.setLayer(3);
        }
    }

    private void handleNextPage(MapBean bean,int page){
        // On later pages, an HTTP failure flagged by showErrorToast marks the list as finished. A
        // code other than "1000" toasts the message and code. Both paths leave the already loaded
        // rows on layer 1.
        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试",bean.getHttpCode())){
            if ("1000".equals(bean.getCode())){
                ShareOrderBean shareOrderBean =(ShareOrderBean)bean.getOfType("data");
                List list = (List) bean.getOfType("listData");
                hasMore =shareOrderBean.getHas_more_page()==1;
                day = shareOrderBean.getTab_title();
                view.setLayer(1);
                view.showItems(list,page);
                if (!hasMore) view.setNoMore(true);
            }else{
                view.setLayer(1);
                ToastUtils.showToast(bean.getMsg()+"\n错误code："+bean.getCode());
            }
        }else{
            view.setLayer(1);
            view.setNoMore(true);
        }
    }

    public boolean canLoadMore() {
        return hasMore;
    }

}
