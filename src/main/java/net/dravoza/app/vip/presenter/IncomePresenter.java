/*
 * Loads the user's income once the bound activity is created and hands it to the IncomeView. It
 * shows the loading layer and requests the data through IncomeModel. It then shows an error layer,
 * an error view, an empty view or the income content, depending on HTTP status, response code and
 * whether data is present.
 */
package net.dravoza.app.vip.presenter;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vip.view.IncomeView;
import net.dravoza.app.vip.model.IncomeModel;
import net.dravoza.app.vip.model.bean.IncomeBean;

import rx.functions.Action1;

public class IncomePresenter extends ActivityLifecycleBinder {

    private IncomeView view;

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    public IncomePresenter(RxActivity data, IncomeView view) {
        super(data);
        this.view = view;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadIncome();
    }

    public void loadIncome(){
        view.setLayer(0);
        IncomeModel.collectIncome()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), mapBean.getHttpCode())) {
                            // Only response code "1000" is treated as success; any other code goes
                            // to the error view.
                            if ("1000".equals(mapBean.getCode())) {
                                IncomeBean list = (IncomeBean) mapBean.getOfType("data");
                                //是否显示空页面
                                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(), mapBean.getMsg(), list)) {
                                    view.setLayer(1);
                                    view.showIncome(list);
                                }
                            } else {
                                ContentLayoutHelper.showErrorView(view.getContentLayout(), mapBean);
                            }
                        } else {
                            // Layer 3 is shown when setContentLayer returns true for the HTTP
                            // code.
                            view.setLayer(3);
                        }
                    }
                });
    }
}
