/*
 * Contract for the store index screen. It adds one callback that receives the loaded
 * StoreIndexBean to display.
 */
package net.dravoza.business.shop.view;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import net.dravoza.business.shop.model.bean.StoreIndexBean;

public interface StoreIndexView extends ContentHost<RxActivity, ContentLayout> {
    void showStoreIndex(StoreIndexBean bean);
}
