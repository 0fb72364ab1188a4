/*
 * Holds one RxEventBus, created while the static singleton is constructed, on which
 * FansFragmentPresenter listens for refresh strings.
 */
package net.dravoza.app.vip.presenter;

import com.base.app.utils.RxEventBus;

public class EventBusHolder {
    private static final EventBusHolder instance = new EventBusHolder();

    public static EventBusHolder getInstance(){
        return instance;
    }

    private EventBusHolder(){

    }



    private RxEventBus eventBus;

    {
        eventBus = new RxEventBus();
    }

    public RxEventBus getEventBus() {
        return eventBus;
    }
}
