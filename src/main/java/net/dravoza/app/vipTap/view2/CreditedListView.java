/*
 * View contract for a paged credited list host: showInfo receives the info part, showItems gets
 * each page with its number, and setNoMore marks the end.
 */
package net.dravoza.app.vipTap.view2;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.vipTap.model.bean.CreditedBean;

public interface CreditedListView extends ContentHost<RxActivity, ContentLayout> {


    public void  showInfo(CreditedBean.InfoBean infoBean);


    public void setNoMore(boolean noMore);


    void showItems(List<CreditedBean.ListBean> list, int page);
}
