/*
 * Contract TypeOrderPresenter calls to render results: the info block, each page of order items
 * with its page number, and the no-more-pages footer's visibility.
 */
package net.dravoza.business.typeOrder.view;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.business.typeOrder.model.bean.TypeOrderBean;

public interface TypeOrderView extends ContentHost<RxActivity, ContentLayout> {
    void showInfo(TypeOrderBean.InfoBean bean);

    void showList(List<TypeOrderBean.ListBean> list,int page);

    void setLoadMoreVisible(boolean isVisible);
}
