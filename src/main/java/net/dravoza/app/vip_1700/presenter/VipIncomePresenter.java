/*
 * Pages through the user's income orders for one type, twenty per page, and feeds a VipIncomeView
 * with a summary info block and the order goods. As with the fan list, loadData cancels any
 * running request and sends page one to handleFirstPage and later pages to handleNextPage. The day
 * field links the pages: it is cleared for page one, replaced by each successful response's tab
 * title, and sent with the next request. hasMore, refreshed from each successful response, is what
 * canLoadMore reports before another page is fetched.
 */
package net.dravoza.app.vip_1700.presenter;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.FragmentLifecycleBinder;
import com.base.ib.rxHelper.RxFragment;
import com.base.app.utils.ToastUtils;

import java.util.List;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vipTap.model.bean.VipIncomeOrderBean;
import net.dravoza.app.vip_1700.model.VipIncomeOrderModel;
import net.dravoza.app.vip_1700.view.VipIncomeView;

import rx.Subscription;
import rx.functions.Action1;

public class VipIncomePresenter extends FragmentLifecycleBinder {

    private boolean hasMore;

    private String type ="1";

    private VipIncomeView view;

    public VipIncomePresenter(RxFragment fragment, VipIncomeView view,String type) {
        super(fragment);
        this.view = view;
        this.type = type;
    }

    /**
     * Returns the type passed to the constructor, which replaces the "1" default.
     */
    public String getType() {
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
    /**
     * If a page fails, day keeps the last successful tab title, so a retry sends the same value.
     */
    private String day ="";

    private Subscription subscription;

    @Override
    public void onCreateView() {
        super.onCreateView();
        loadData(true,1);
    }


    public void loadData(boolean showLoading, final int page) {

        if (subscription != null)
            subscription.unsubscribe();

        if (showLoading) view.setLayer(0);
        // Both day and the footer are reset so a refresh starts again from the first page.
        if (page == 1) {
            day = "";
            view.setNoMoreData(false);
        }

        subscription = VipIncomeOrderModel.fetchSelfOrders(type,day,page,20)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
        .subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                if (page == 1)
                    handleFirstPage(mapBean, page);
                else
                    handleNextPage(mapBean, page);


            }

        });

    }

    private void handleFirstPage(MapBean data, int page) {
        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), data.getHttpCode())) {
            if ("1000".equals(data.getCode())) {
                VipIncomeOrderBean vipIncomeOrderBean = (VipIncomeOrderBean) data.getOfType("data");
                // The goods list is read from its own "listData" entry rather than from the bean;
                // the empty check uses that list, so with no goods the empty view is shown and
                // showInfo is never called.
                List<VipIncomeOrderBean.ListBean.OrderGoodsBean> orderGoodsBeen = (List<VipIncomeOrderBean.ListBean.OrderGoodsBean>) data.getOfType("listData");
                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(), data.getMsg(), orderGoodsBeen)) {
                    view.setLayer(1);
                    hasMore = (vipIncomeOrderBean.getHas_more_page() == 1);
                    day = vipIncomeOrderBean.getTab_title();
                    view.showInfo(vipIncomeOrderBean.getInfo());
                    view.appendList(orderGoodsBeen, page);

                    if (!hasMore)
                        view.setNoMoreData(true);
                }

            } else {
                ContentLayoutHelper.showErrorView(view.getContentLayout(), data);
            }

        } else {
            view.setLayer(3);

        }
    }

    private void handleNextPage(MapBean data, int page) {
        // A failed later page keeps the list on layer 1; when the helper handles the HTTP code the
        // footer is set to no-more-data while hasMore and day stay as they were.
        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", data.getHttpCode())) {
            if ("1000".equals(data.getCode())) {
                VipIncomeOrderBean vipIncomeOrderBean = (VipIncomeOrderBean) data.getOfType("data");
                List<VipIncomeOrderBean.ListBean.OrderGoodsBean> orderGoodsBeen = (List<VipIncomeOrderBean.ListBean.OrderGoodsBean>) data.getOfType("listData");
                hasMore = (vipIncomeOrderBean.getHas_more_page() == 1);
                day = vipIncomeOrderBean.getTab_title();
                view.setLayer(1);
                view.appendList(orderGoodsBeen, page);
                if (!hasMore)
                    view.setNoMoreData(true);
            } else {
                view.setLayer(1);
                ToastUtils.showToast(data.getMsg() + "\n错误code：" + data.getCode());
            }
        } else {
            view.setLayer(1);
            view.setNoMoreData(true);

        }
    }

    public boolean canLoadMore() {
        return hasMore;
    }
}
