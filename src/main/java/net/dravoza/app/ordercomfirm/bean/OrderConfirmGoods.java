package net.dravoza.app.ordercomfirm.bean;

import net.dravoza.app.shoppingcart.model.bean.ShoppingBagBean;

/**
 * One goods item of the order being confirmed (settle/info "goods"): the same item the settle
 * endpoints return for the cart.
 */
public class OrderConfirmGoods extends ShoppingBagBean.GoodsListBean {
}
