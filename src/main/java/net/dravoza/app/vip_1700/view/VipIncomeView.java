/*
 * View contract VipIncomePresenter drives: the summary info shown only with a non-empty first
 * page, the no-more-data footer, and appending each page of order goods.
 */
package net.dravoza.app.vip_1700.view;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.vipTap.model.bean.VipIncomeOrderBean;

public interface VipIncomeView extends ContentHost<RxFragment,ContentLayout>{
    void showInfo(VipIncomeOrderBean.InfoBean infoBean);

    void setNoMoreData(boolean noMore);

    void appendList(List<VipIncomeOrderBean.ListBean.OrderGoodsBean> listBeen, int page);
}
