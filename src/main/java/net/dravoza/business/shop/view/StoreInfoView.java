/*
 * Contract for the store information screen. It displays a StoreInfoBean and receives the
 * province, city and district names picked in the region dialogs; the district may be empty.
 */
package net.dravoza.business.shop.view;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import net.dravoza.business.shop.model.bean.StoreInfoBean;

public interface StoreInfoView extends ContentHost<RxActivity, ContentLayout> {
    void showStoreInfo(StoreInfoBean bean);
    void onRegionSelected(String province, String city, String district);
}
