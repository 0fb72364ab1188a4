/*
 * Declares how an Activity-hosted order screen receives a first order list and later ones, each
 * through its own call.
 */
package net.dravoza.app.im.contract;

import android.app.Activity;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.im.model.bean.IMOrderListBean;

public interface IMOrderListView extends ContentHost<Activity, ContentLayout> {
    void showOrders(IMOrderListBean orderListBean);

    void showMoreOrders(IMOrderListBean orderListBean);
}
