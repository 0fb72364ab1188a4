/*
 * Loads the order list for the chat screen. loadOrderList shows layer 0 while the request runs,
 * then either passes the parsed IMOrderListBean to the view or shows an empty view, a toast or an
 * error view, switching to layer 1 except when the empty view is shown.
 */
package net.dravoza.app.im.emotion;

import android.app.Activity;

import com.base.app.MapBean;
import com.base.app.utils.ToastUtils;
import com.base.ib.rxHelper.ContentLayoutHelper;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.im.contract.IMOrderListView;
import net.dravoza.app.im.model.OrderListLoader;
import net.dravoza.app.im.model.bean.IMOrderListBean;

import rx.functions.Action1;

public class IMOrderListActivityPresenter {
    private String TAG = "IMOrderListActivityPresenter";
    private IMOrderListView view;

    public IMOrderListActivityPresenter(Activity context, IMOrderListView view) {
        this.view = view;
    }

    public void finishActivity(){
        view.getData().finish();
    }

    public void loadOrderList(){
        view.setLayer(0);
        OrderListLoader.getOrderList().compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
                    // Code "85" is the only response code treated as success here. Any other code
                    // shows the server message as a toast and returns the screen to layer 1.
                    if ("85".equals(mapBean.getCode())) {
                        IMOrderListBean imOrderListBean = (IMOrderListBean) mapBean.getOfType("data");
                        if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(), mapBean.getMsg(),imOrderListBean)) {
                            view.setLayer(1);
                            view.showOrders(imOrderListBean);
                            // The same bean is passed to both showOrders and showMoreOrders, so
                            // the view splits it between the two.
                            view.showMoreOrders(imOrderListBean);
                        }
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

}
