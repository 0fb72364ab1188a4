/*
 * Builds outgoing order messages and shows received ones as an order card. buildMessage packs
 * twelve positional strings into a JSON string under msgContent, with msgType set to order.
 * bindMessage parses that same msgContent back into an OrderBean. createView inflates the card and
 * caches its child views in fields, so it must run before bindMessage, which only writes to them.
 */
package net.dravoza.app.im.message.handler;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.R;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.OrderBean;

public class OrderHandler implements ViewMessageHandler<OrderBean> {

    private View orderView;
    private TextView orderNoView;
    private TextView goodsStatesView;
    private TextView goodsTitleView;
    private TextView goodsNumView;
    private TextView goodsOwnerView;
    private TextView goodsTimeView;
    private TextView goodsPriceView;
    /**
     * Kept from createView for the image loader call in bindMessage.
     */
    private Context mContext;
    private ImageView goodsImageView;
    private View divider;

    @Override
    public Object parseContent(String content) {
        return parseOrder(content);
    }

    @Override
    public String getCmd() {
        return "order";
    }

    public OrderBean parseOrder(String content) {
        OrderBean messageBean = JSON.parseObject(content, OrderBean.class);
        return messageBean;
    }

    @Override
    public BaseMessageBean buildMessage(String... para) {
        // Created with chat rather than this handler's order name; the order type travels in
        // msgType inside data.
        BaseMessageBean messageBean = BaseMessageBean.createSentComBean("Conversation","chat");
        messageBean.setConfirm(1);
        // All twelve positional parameters are required, in the order merch, merchId, merchImg,
        // orderId, price, quantity, skuId, sku1, sku2, timestamp, owner, status; fewer throws
        // ArrayIndexOutOfBoundsException.
        JSONObject list = new JSONObject();
        list.put("merch",para[0]);
        list.put("merchId",para[1]);
        list.put("merchImg",para[2]);
        list.put("orderId",para[3]);
        list.put("price",para[4]);
        list.put("quantity",para[5]);
        list.put("skuId",para[6]);
        list.put("sku1",para[7]);
        list.put("sku2",para[8]);
        list.put("timestamp",para[9]);
        list.put("owner",para[10]);
        list.put("status",para[11]);
        JSONObject data = new JSONObject();
        data.put("msgContent", list.toJSONString());
        data.put("msgType","order");
        messageBean.getPayload().setData(data);
        return messageBean;
    }

    @Override
    public View createView(Context context) {
        orderView =  View.inflate(context,R.layout.im_order_view,null);
        mContext = context;
        orderNoView = (TextView) orderView.findViewById(R.id.order_no);
        goodsStatesView = (TextView) orderView.findViewById(R.id.order_goods_states);
        goodsImageView = (ImageView) orderView.findViewById(R.id.order_goods_img);
        goodsNumView = (TextView) orderView.findViewById(R.id.order_goods_num);
        goodsTitleView = (TextView) orderView.findViewById(R.id.order_goods_title);
        goodsOwnerView = (TextView) orderView.findViewById(R.id.order_goods_ower);
        divider = orderView.findViewById(R.id.line);
        goodsPriceView = (TextView) orderView.findViewById(R.id.order_goods_price);
        goodsTimeView = (TextView) orderView.findViewById(R.id.order_goods_time);
        return orderView;
    }

    @Override
    public void bindMessage(BaseMessageBean messageBean) {
        // Reads the same msgContent string that buildMessage writes.
        String message = messageBean.getPayload().getData().getString("msgContent");
        OrderBean orderBean = parseOrder(message);
        // Labels are prefixed in place; for example, quantity 3 shows as 共3件 and price 59.00 shows
        // as 实付款: ¥59.00.
        orderNoView.setText("订单号: " + orderBean.getOrderId());
        goodsTitleView.setText(orderBean.getMerch());
        goodsStatesView.setText(orderBean.getStatus());
        goodsNumView.setText("共" + orderBean.getQuantity() + "件");
        // An empty or null owner hides both the owner line and its divider. The else branch makes
        // them visible again, so after a bind that hid them, the next bind with an owner shows
        // them.
        if (TextUtils.isEmpty(orderBean.getOwner())) {
            goodsOwnerView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            goodsOwnerView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            goodsOwnerView.setText("购买人: " + orderBean.getOwner());
        }
        goodsPriceView.setText("实付款: " + "¥" + orderBean.getPrice());
        goodsTimeView.setText(orderBean.getTimestamp());
        ImageLoader.getInstance().displayImage(mContext,orderBean.getMerchImg(),0,goodsImageView);
    }
}
