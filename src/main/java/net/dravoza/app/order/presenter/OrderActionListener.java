/*
 * Callbacks a parent container implements to receive actions from its child order views: clicks on
 * operation buttons, goods, links and copyable text, retry and refresh requests, and share.
 * canOperate lets a child ask whether an operation name is handled, and handleOperate receives it
 * by name.
 */
package net.dravoza.app.order.presenter;

import net.dravoza.app.order.bean.OrderDetailBean;

/**
 * @des 父容器监听子项里面的操作
 */
public interface OrderActionListener {
    public void onOperateClick(OrderDetailBean.OperateBean operateBean);

    public void onGoodsClick(OrderDetailBean.GoodsBean goodsBean);

    public void onOpenUrl(String url);

    public void onRetry();

    public void onOrderRefresh(OrderDetailBean data);

    public void onOperateGoods(OrderDetailBean.OperateBean operateBean, OrderDetailBean.GoodsBean goodsBean);

    public void onOperateConfirm(OrderDetailBean.OperateBean operateBean);

    public void handleOperate(String operate, OrderDetailBean.OperateBean operateBean);

    public boolean canOperate(String operate);

    public void onOrderAction(OrderDetailBean data);

    public void onOrderShare(OrderDetailBean data);

    public void onCopyText(String text);
}
