/*
 * Keeps one OrderCountDown per order number. A timer is created when an order reports positive
 * time left and destroyed when its left time becomes -1; reset destroys all of them.
 */
package net.dravoza.business.order.presenter;

import com.base.app.AppLog;
import com.base.ib.rxHelper.RxActivity;

import java.util.HashMap;

import net.dravoza.business.order.model.bean.OrderItemBean;

public class CountDownManager {

    private HashMap<String, OrderCountDown> timers = new HashMap<String, OrderCountDown>();

    public void reset() {
        // Each timer is destroyed before the map is cleared, so no countdown keeps running.
        for (String key : timers.keySet()) {
            timers.get(key).destory();
        }
        timers.clear();
    }

    public void updateTimer(RxActivity rxActivity, OrderItemBean mData) {
        long orderDownTime = mData.getInfo().getLeftTime();
        //支付倒计时，如果倒计时结束就销毁掉
        if (timers.containsKey(mData.getInfo().getOrder_no())) {
            if (orderDownTime == -1) {
                timers.get(mData.getInfo().getOrder_no()).destory();
                timers.remove(mData.getInfo().getOrder_no());
            }
        }
        //设置倒计时
        if (!timers.containsKey(mData.getInfo().getOrder_no()) && orderDownTime != -1 && orderDownTime > 0) {
            timers.put(mData.getInfo().getOrder_no(), new OrderCountDown(rxActivity, mData.getInfo().getOrder_no(), orderDownTime));
            AppLog.e("jdoe", "mData.getOrder_no() =" + mData.getInfo().getOrder_no() + "-time =" + orderDownTime);
        }
    }
}
