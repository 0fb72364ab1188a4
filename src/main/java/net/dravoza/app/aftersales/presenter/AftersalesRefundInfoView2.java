/*
 * View contract for a refund details screen, with methods to show a status title and subtitle, the
 * refund info bean and a plain message.
 */
package net.dravoza.app.aftersales.presenter;

import android.app.Activity;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.aftersales.bean.AftersalesRefundInfoBean;

public interface AftersalesRefundInfoView2 extends ContentHost<Activity,ContentLayout> {
    void showRefundStatus(String title, String subTitle);

    void showRefundInfo(AftersalesRefundInfoBean data);

    void showRefundMessage(String msg);
}
