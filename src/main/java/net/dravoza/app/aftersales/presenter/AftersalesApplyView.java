/*
 * View contract for the after-sales apply screen: it shows the loaded apply data and switches a
 * submitting state on and off.
 */
package net.dravoza.app.aftersales.presenter;

import android.app.Activity;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.aftersales.bean.AftersalesApplyBean;

public interface AftersalesApplyView extends ContentHost<Activity,ContentLayout> {
    void showApply(AftersalesApplyBean data);

    void showSubmitting();

    void hideSubmitting();
}
