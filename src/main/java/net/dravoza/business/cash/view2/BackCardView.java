/*
 * Callbacks BankCardPresenter makes on its screen: show fetched card info, switch the step shown,
 * and lock or unlock the card fields.
 */
package net.dravoza.business.cash.view2;

import android.app.Activity;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.view.ContentLayout;

import net.dravoza.business.cash.bean.BackCardInfoBean;

public interface BackCardView extends ContentHost<Activity, ContentLayout> {
    void showBackCardInfo(BackCardInfoBean backCardInfoBean);
    void showStep(int step);
    void setCardEditable(boolean editable);
}
