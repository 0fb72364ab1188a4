/*
 * View contract driven by CreditedPresenter. After a page-1 response with code "1000" it calls
 * showInfo, showItems and showCredited in that order, and setNoMore toggles the end-of-list state.
 */
package net.dravoza.app.vipTap.view2;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.vipTap.model.bean.CreditedBean;

public interface CreditedView extends ContentHost<RxActivity, ContentLayout> {


    public void  showInfo(CreditedBean.InfoBean infoBean);

    public void showCredited(CreditedBean creditedBean);

    public void setNoMore(boolean noMore);


    void showItems(List<CreditedBean.ListBean> list, int page);
}
