/*
 * Declares what a pay-result screen must offer: show a result or an error, set the flow step,
 * refresh the page, and report the password flag, balance, chosen method and pay status.
 */
package net.dravoza.app.pay.view;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.pay.bean.PayResultBean;

/**
 * 支付结果
 */

public interface PayResultContract extends ContentHost<RxActivity, ContentLayout> {

    RxActivity getActivity();

    /*渲染数据*/
    void showResult(PayResultBean payResultBean);

    /*错误信息提示*/
    void showError(String txt, String code);

    /*流程步骤控制*/
    void setStep(int step);

    //以下为传值

    /*是否设置支付密码*/
    int getIs_set_psw();

    /*余额*/
    String getPurseAmount();

    /*支付方式*/
    String getSyPayType();

    /*支付状态*/
    int getPayStatus();

    /*刷新页面*/
    void refreshPage();
}
