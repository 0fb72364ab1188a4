/*
 * Activity-hosted contract for comments on sent orders: it receives the full OrderSentCommentBean,
 * that bean's goods list with an int tag, and a more-pages flag.
 */
package net.dravoza.app.comment.contract;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.comment.model.bean.OrderSentCommentBean;

public interface OrderSentCommentView extends ContentHost<RxActivity,ContentLayout>{
    void showOrderSentComment(OrderSentCommentBean orderSentCommentBean);
    void setHasMorePage(boolean hasMorePage);

    void showGoods(List<OrderSentCommentBean.GoodsBean> goods, int tag);
}
