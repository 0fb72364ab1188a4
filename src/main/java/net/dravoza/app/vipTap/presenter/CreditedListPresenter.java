/*
 * Loads a paged list of credited entries for an activity-backed view and sends each response
 * either to a first-page handler or to a next-page handler. The first-page handler drives the
 * content layout's layers, showing an empty view, an error view, layer 3 or the content. The
 * next-page handler reports failures by toast and keeps layer 1. The day field works as a cursor:
 * page 1 clears it, and each successful response replaces it with the returned tab title, which
 * the next request sends along with the page number. onCreate starts the first load, and
 * canLoadMore exposes the hasMore flag set from the last successful response.
 */
package net.dravoza.app.vipTap.presenter;

import com.base.app.MapBean;
import com.base.app.utils.ToastUtils;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vip_1700.model.IncomeAccountListModel;
import net.dravoza.app.vipTap.model.bean.CreditedBean;
import net.dravoza.app.vipTap.view2.CreditedListView;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 描述：到账列表
 */
public class CreditedListPresenter extends ActivityLifecycleBinder{

    /**
     * Only the latest request is kept. Each loadData call unsubscribes the previous one, so a slow
     * earlier reply cannot land on top of a newer page.
     */
    private Subscription subscription;
    /**
     * Only read through getType. It is never sent with the request.
     */
    private String type="1";
    /**
     * Cursor taken from the last response's tab title. An empty value makes the next request start
     * from the beginning.
     */
    private String day ="";
    private boolean hasMore;

    private CreditedListView view;

    public CreditedListPresenter(RxActivity activity, CreditedListView creditedListView) {
        super(activity);
        this.view = creditedListView;
    }

    public String getType(){
        return type;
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
    public void onCreate() {
        super.onCreate();
        loadData(true,1);
    }

    /**
     * isNoLoadMore shows layer 0 while the request runs. Page 1 also clears the cursor and the
     * no-more flag, so a refresh after reaching the end can page again. The page size is fixed at
     * 20.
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

        subscription =IncomeAccountListModel.fetchAccountList(day,page,20)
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
        // When setContentLayer returns true for the HTTP code, the body is not parsed and layer 3
        // is shown instead.
        if(!ContentLayoutHelper.setContentLayer(view.getContentLayout(),bean.getHttpCode())){
            if ("1000".equals(bean.getCode())){
                CreditedBean creditedBean =(CreditedBean)bean.getOfType("data");
                // An empty list is left to showEmptyView. Only a non-empty list updates hasMore,
                // the cursor, the header info and the items.
                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(),bean.getMsg(),creditedBean.getList())){
                    view.setLayer(1);
                    hasMore =creditedBean.getHas_more_page()==1;
                    day = creditedBean.getTab_title();
                    view.showInfo(creditedBean.getInfo());
                    view.showItems(creditedBean.getList(),page);
                    // For example, a has_more_page of 0 on the first page sets hasMore to false,
                    // so canLoadMore returns false and the view is told there is nothing more.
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
        // Later pages never swap the list for an error screen. When showErrorToast returns true
        // for the HTTP code, paging stops. A code other than "1000" toasts the message and code.
        // Both paths keep layer 1.
        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试",bean.getHttpCode())){
            if ("1000".equals(bean.getCode())){
                CreditedBean creditedBean =(CreditedBean)bean.getOfType("data");
                hasMore =creditedBean.getHas_more_page()==1;
                day = creditedBean.getTab_title();
                view.setLayer(1);
                view.showItems(creditedBean.getList(),page);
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
