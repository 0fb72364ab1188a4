/*
 * Single callback that IncomePresenter calls with the loaded income after a successful, non-empty
 * response.
 */
package net.dravoza.app.vip.view;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.vip.model.bean.IncomeBean;

/**
 * all views involved in income page
 */
public interface IncomeView extends ContentHost<RxActivity, ContentLayout> {
    void showIncome(IncomeBean data);
}
