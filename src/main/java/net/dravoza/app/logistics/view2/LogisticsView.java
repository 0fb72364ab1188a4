/*
 * Defines the screen operations LogisticsPresenter calls: show express data or a numbered error
 * type, toggle request progress, and report the end of an urge-delivery request. The host activity
 * and content layout come through ContentHost.
 */
package net.dravoza.app.logistics.view2;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.ContentHost;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.logistics.bean.MultexpressBean;

public interface LogisticsView extends ContentHost<RxActivity, ContentLayout> {
    void showExpress(MultexpressBean bean);

    void showError(int type, String errorMsg);

    void hideRequestProgress();

    void showRequestProgress();

    void onPressRequestDone();

    void onPressRequestFinished();

}
