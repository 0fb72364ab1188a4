/*
 * Loads one customer's detail record for the uid passed in the launching intent and hands it to
 * CustomerInfoView. The constructor reads the uid, then onCreate and the view's reload call
 * loadCustomerInfo. loadCustomerInfo sends the uid along with the seller and store ids from
 * SellerSession. It then switches layers by HTTP status and response code. Only one request is
 * kept at a time in subscription.
 */
package net.dravoza.business.customer.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.app.utils.ToastUtils;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.business.customer.contract.CustomerInfoView;
import net.dravoza.business.customer.model.CustomerDetailModel;
import net.dravoza.business.customer.model.bean.CustomerInfoBean;
import net.dravoza.business.login.session.SellerSession;

import rx.Subscription;
import rx.functions.Action1;

public class CustomerInfoPresenter extends ActivityLifecycleBinder {


    private CustomerInfoView view;

    /**
     * Stays empty when the intent is null; getStringExtra can also make it null when the extra is
     * absent, and TextUtils.isEmpty treats both the same.
     */
    private String uid = "";

    public CustomerInfoPresenter(RxActivity host,CustomerInfoView view) {
        super(host);
        this.view = view;
        readIntent(host.getIntent());
    }

    private void readIntent(Intent intent)
    {
        if(intent != null)
        {
            uid = intent.getStringExtra("uid");
        }
    }

    private Subscription subscription;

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
        loadCustomerInfo();
    }

    public void loadCustomerInfo(){
        // Without a uid no request is sent; a toast tells the user to leave and retry, and the
        // layer is left unchanged.
        if(TextUtils.isEmpty(uid)){
            ToastUtils.showToast("用户数据错误，请退出重试");
            return;
        }
        // Cancels an earlier request still in flight so an older response cannot overwrite the
        // view after a reload.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        view.setLayer(0);
        SellerSession session = SellerSession.getInstance(AppEngine.getApplication());
        subscription = CustomerDetailModel.getCustomerDetail(uid,session.getSellerId(),session.getStoreId())
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        // When setContentLayer takes over because of the HTTP code, layer 3 is
                        // shown; otherwise code "1000" carries the record under "data", and any
                        // other code goes to the error view.
                        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), bean.getHttpCode())) {
                            if ("1000".equals(bean.getCode())){
                                CustomerInfoBean data = (CustomerInfoBean)bean.getOfType("data");
                                if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), bean.getHttpCode())) {
                                    view.setLayer(1);
                                    view.showInfo(data);
                                }
                            } else {
                                ContentLayoutHelper.showErrorView(view.getContentLayout(), bean);
                            }
                        } else {
                            view.setLayer(3);

                        }
                    }
                });
    }

}
