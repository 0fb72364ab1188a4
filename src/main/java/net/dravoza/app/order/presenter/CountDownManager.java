/*
 * Keeps at most one OrderCountDown per order number, starting one when an order has positive time
 * left and stopping it once the order reports -1. updateCountDown is called per order item and
 * changes nothing when the timer state already matches. reset stops every timer before emptying
 * the map, because clearing the map alone would leave each timer's bus subscription running.
 */
package net.dravoza.app.order.presenter;

import com.base.app.AppLog;
import com.base.ib.rxHelper.RxActivity;

import java.util.HashMap;

import net.dravoza.app.order.bean.OrderItemBean;

/**
 * 按订单号管理各订单的计时器
 */

public class CountDownManager {
    /**
     * Keyed by order number; a key is present only while its timer is live, from the put in
     * updateCountDown until removal there or in reset.
     */
    private HashMap<String, OrderCountDown> countDownMap = new HashMap<>();

    public void reset(){
        for (String orderNo : countDownMap.keySet()) {
            countDownMap.get(orderNo).destory();
        }
        countDownMap.clear();
    }

    /**
     * 更新计时器
     * 新增循环加载新的计时器
     * @param activity
     * @param mData
     */
    public void updateCountDown(RxActivity activity, OrderItemBean mData){
        long time = mData.getInfo().getLeftTime();
        // A left time of -1 means no countdown, so a running timer for that order is stopped and
        // dropped; without the removal the next check would never re-create it.
        if(countDownMap.containsKey(mData.getInfo().getOrder_no()) && time == -1){
            countDownMap.get(mData.getInfo().getOrder_no()).destory();
            countDownMap.remove(mData.getInfo().getOrder_no());
        }
        // A new timer is only made for positive time with no existing entry, so repeated calls
        // with the same order do not restart it; a time of 0 neither creates a timer nor removes
        // one.
        if(!countDownMap.containsKey(mData.getInfo().getOrder_no()) && time != -1 && time > 0){
            countDownMap.put(mData.getInfo().getOrder_no(), new OrderCountDown(activity, mData.getInfo().getOrder_no(), time));
            AppLog.error("mira", "mData.getOrder_no() ="+mData.getInfo().getOrder_no()+"-time ="+time);
        }
    }
}
