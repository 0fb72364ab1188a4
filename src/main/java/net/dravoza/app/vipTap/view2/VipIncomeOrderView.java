/*
 * View contract for an activity showing paged income-order goods: showInfo fills the info part,
 * showItems gets each page with its number, and setNoMore marks the end.
 */
package net.dravoza.app.vipTap.view2;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.vipTap.model.bean.VipIncomeOrderBean;

/**
 * 收益订单
 */

public interface VipIncomeOrderView extends ContentHost<RxActivity, ContentLayout> {


    public void showInfo(VipIncomeOrderBean.InfoBean infoBean);


    public void setNoMore(boolean noMore);

    void showItems(List<VipIncomeOrderBean.ListBean.OrderGoodsBean> order_goods, int page);
}
