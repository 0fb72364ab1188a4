/*
 * Defines what a customer detail screen must offer so its presenter can show one loaded customer
 * record and drive the screen's content layout.
 */
package net.dravoza.business.customer.contract;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import net.dravoza.business.customer.model.bean.CustomerInfoBean;

public interface CustomerInfoView extends ContentHost<RxActivity,ContentLayout> {

    void showInfo(CustomerInfoBean bean);
}
