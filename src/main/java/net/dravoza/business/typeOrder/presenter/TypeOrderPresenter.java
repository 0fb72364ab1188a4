/*
 * Drives a paged order list for one order type, read from the hosting activity's intent, loading
 * page 1 on create and later pages when asked. Each load cancels the previous subscription and
 * sends the type, the day cursor, the page number and a page size of 20. It then routes the result
 * to a refresh handler for page 1 or a load-more handler otherwise. Both handlers update
 * hasMorePage and day from the response; canLoadMore and the next request read these. Each handler
 * shows the no-more footer once a page reports no further pages.
 */
package net.dravoza.business.typeOrder.presenter;

import android.text.TextUtils;

import com.base.app.MapBean;
import com.base.app.utils.ToastUtils;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.business.typeOrder.model.TypeOrderModel;
import net.dravoza.business.typeOrder.model.bean.TypeOrderBean;
import net.dravoza.business.typeOrder.view.TypeOrderView;

import rx.Subscription;
import rx.functions.Action1;

public class TypeOrderPresenter extends ActivityLifecycleBinder {
    private TypeOrderView view;

    private Subscription subscription;
    /**
     * Replaced in the constructor; the initializer only matters before that runs.
     */
    private String type = "1";
    /**
     * Stays false until a result arrives with has_more_page equal to 1, so canLoadMore refuses
     * paging before the first load.
     */
    private boolean hasMorePage;
    /**
     * Sent with every request: cleared for the first page, then the tab_title of the last page
     * loaded.
     */
    private String day = "";//上次返回的tab_title,用于请求下一页

    public String getType() {
        return type;
    }

    //订单类型判断
    public TypeOrderPresenter(RxActivity activity, TypeOrderView view) {
        super(activity);
        this.view = view;

        // A null or empty order_type extra falls back to "1", so type is never empty after
        // construction.
        type = view.getData().getIntent().getStringExtra("order_type");
        if (TextUtils.isEmpty(type)) {
            type = "1";
        }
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
        loadData(true, 1);
    }

    public void loadData(boolean isShowLoading, int page) {
        // Cancelling the in-flight request first keeps an older response from arriving after a
        // newer one, for example a refresh started while page 3 is still loading.
        if (subscription != null) {
            subscription.unsubscribe();
        }

        if (isShowLoading) {
            view.setLayer(0);//显示加载中
        }
        // A refresh clears the cursor and hides the footer first. The footer is shown again only
        // once a result says there are no more pages.
        if (page == 1) {
            day = "";
            view.setLoadMoreVisible(false);
        }

        subscription = TypeOrderModel.loadOrders(type, day, page, 20)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (page == 1) {
                            //刷新
                            handleRefreshResult(mapBean, page);
                        } else {
                            //加载更多
                            handleLoadMoreResult(mapBean, page);
                        }
                    }
                });
    }


    /**
     * 处理初始数据
     */
    private void handleRefreshResult(MapBean mapBean, int page) {
        //异常处理
        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                //业务处理
                TypeOrderBean typeOrderBean = mapBean.getOfType("data");
                // Reset before the empty check, so an empty first page leaves paging off and day
                // still cleared.
                hasMorePage = false;
                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(),
                        mapBean.getMsg(), typeOrderBean.getList())) {//显示数据
                    view.setLayer(1);//显示成功

                    // For example, has_more_page 1 gives true, while 0 or any other value gives
                    // false.
                    hasMorePage = typeOrderBean.getHas_more_page() == 1;//获取是否有更多
                    day = typeOrderBean.getTab_title();
                    view.showInfo(typeOrderBean.getInfo());//显示info
                    view.showList(typeOrderBean.getList(), page);

                    if (!hasMorePage) {
                        view.setLoadMoreVisible(true);
                    }
                }
            } else {
                //显示业务错误
                ContentLayoutHelper.showErrorView(view.getContentLayout(), mapBean);
            }
        } else {
            // Reached when setContentLayer returns true for the http code; the whole content is
            // replaced by the error layer.
            view.setLayer(3);//显示错误
        }
    }

    /**
     * 加载更多
     */
    private void handleLoadMoreResult(MapBean mapBean, int page) {
        // When showErrorToast handles the http code, the list already on screen stays at layer 1
        // and the footer is shown. hasMorePage and day are left unchanged.
        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试",
                mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                TypeOrderBean data = mapBean.getOfType("data");
                // Unlike a refresh, an empty page is not checked here; it still replaces day and
                // is passed to showList.
                hasMorePage = (data.getHas_more_page()) == 1;
                day = data.getTab_title();

                view.setLayer(1);
                view.showList(data.getList(), page);

                if (!hasMorePage) {
                    view.setLoadMoreVisible(true);
                }

            } else {//业务异常
                // A business error keeps the current list and only toasts the message with its
                // code; hasMorePage and day are untouched, so a retry sends the same cursor.
                view.setLayer(1);
                ToastUtils.showToast(mapBean.getMsg() + "\n错误code：" + mapBean.getCode());
            }
        } else {
            view.setLayer(1);
            view.setLoadMoreVisible(true);
        }
    }

    /**
     * Callers should check this before calling loadData for a page after 1.
     */
    public boolean canLoadMore() {
        return hasMorePage;
    }

}
