/*
 * Loads the paged income list and pushes the results into an IncomeView. requestData cancels any
 * request in flight and fetches a page of 20 from IncomeModel. Page 1 goes to handleFirstPage and
 * later pages go to handleNextPage. Both handlers update hasMorePage and the day cursor, which the
 * next request and canLoadMore read, so pages must be requested in order from 1.
 */
package net.dravoza.business.income.presenter;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.ToastUtils;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.business.income.model.IncomeModel;
import net.dravoza.business.income.model.bean.TotalIncomeBean;
import net.dravoza.business.income.view.IncomeView;

import rx.Subscription;
import rx.functions.Action1;

public class IncomePresenter extends ActivityLifecycleBinder {


    private IncomeView view;
    private Subscription subscription;
    private boolean hasMorePage;
    /**
     * Cursor for the next page, taken from the last page's tab_title; it is empty for page 1.
     */
    private String day="";

    public IncomePresenter(RxActivity activity, IncomeView view) {
        super(activity);
        this.view = view;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        requestData(true,1);
    }


    public void requestData(boolean showProgress,final int page){

        // Unsubscribing first means an older response never reaches the handlers after a newer
        // request has started.
        if(subscription!=null)subscription.unsubscribe();
        if(showProgress)view.setLayer(0);
        // A first-page load clears the cursor and the end marker so load-more works again after a
        // reload or refresh.
        if(page==1)day="";
        if(page==1)view.setEnd(false);
        // Page size is fixed at 20. day carries the tab_title of the last page loaded.
        subscription = IncomeModel.fetchOrderList(day,page,20)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if(page==1) handleFirstPage(mapBean,page);
                        else handleNextPage(mapBean,page);
                    }
                });
    }


    private void handleFirstPage(MapBean mapBean, int pageNo){
        //1000表示成功
        if(!ContentLayoutHelper.setContentLayer(view.getContentLayout(), mapBean.getHttpCode())){
            if("1000".equals(mapBean.getCode())){
                TotalIncomeBean bean = mapBean.getOfType("data");
                // This is cleared before the empty check, so an empty first page leaves load-more
                // disabled.
                hasMorePage = false;
                if(!ContentLayoutHelper.showEmptyView(view.getContentLayout(), mapBean.getMsg(), bean.getList())){
                    view.setLayer(1);
                    // For example, has_more_page 1 keeps load-more on; with 0, setEnd(true) marks
                    // the list as finished.
                    hasMorePage = bean.getHas_more_page()==1;
                    day = bean.getTab_title();
                    view.showHeader(bean.getInfo());
                    view.showList(bean.getList(),pageNo);
                    if (!hasMorePage) view.setEnd(true);
                }
            }else {
                ContentLayoutHelper.showErrorView(view.getContentLayout(), mapBean);
            }
        }else {
            view.setLayer(3);
        }
    }

    private void handleNextPage(MapBean mapBean, int pageNo){
        //网络错误
        if(!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())){
            if("1000".equals(mapBean.getCode())){
                TotalIncomeBean bean = mapBean.getOfType("data");
                hasMorePage = bean.getHas_more_page()==1;
                day = bean.getTab_title();
                view.setLayer(1);
                view.showList(bean.getList(),pageNo);
                if (!hasMorePage) view.setEnd(true);
            }else {
                // A non-success code keeps layer 1 and shows the message with its code.
                // hasMorePage, day and the activity's currentPage stay unchanged, so the next
                // load-more asks for the same page again.
                view.setLayer(1);
                ToastUtils.showToast(mapBean.getMsg()+"\n错误code："+mapBean.getCode());
            }
        }else {
            view.setLayer(1);
            view.setEnd(true);
        }
    }

    public boolean canLoadMore() {
        return hasMorePage;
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
