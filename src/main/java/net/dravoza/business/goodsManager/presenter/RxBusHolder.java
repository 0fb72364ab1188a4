/*
 * Eagerly created singleton holding one RxEventBus for the whole process, so every poster and
 * listener of the goods refresh strings shares the same bus.
 */
package net.dravoza.business.goodsManager.presenter;

import com.base.app.utils.RxEventBus;

public class RxBusHolder {

    private static final RxBusHolder INSTANCE = new RxBusHolder();

    public static RxBusHolder getInstance() {
        return INSTANCE;
    }

    private RxEventBus bus;

    private RxBusHolder(){
        bus = new RxEventBus();
    }

    public RxEventBus getBus(){
        return bus;
    }
}
