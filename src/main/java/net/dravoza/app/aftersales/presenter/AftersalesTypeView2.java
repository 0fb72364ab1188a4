/*
 * Single-method view contract through which AftersalesTypePresenter hands the loaded type list to
 * the screen.
 */
package net.dravoza.app.aftersales.presenter;

import android.app.Activity;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.aftersales.bean.AftersalesTypeBean;

public interface AftersalesTypeView2 extends ContentHost<Activity,ContentLayout> {
    void showTypes(AftersalesTypeBean types);
}
