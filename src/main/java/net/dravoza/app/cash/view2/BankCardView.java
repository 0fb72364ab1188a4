/*
 * Callbacks BankCardPresenter uses to show identity and card data, toggle submit and switch steps
 * on the bank-card edit screen.
 */
package net.dravoza.app.cash.view2;

import android.app.Activity;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.cash.bean.BackCardBean;

/**
 * 银行卡编辑页
 */

public interface BankCardView extends ContentHost<Activity, ContentLayout> {
    void showIdentity(String name, String certNo);

    void showBankCard(BackCardBean backCardBean);

    void setSubmitEnabled(boolean enable);

    void setStep(int step);
}
