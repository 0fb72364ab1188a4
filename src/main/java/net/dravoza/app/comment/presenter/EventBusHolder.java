/*
 * Holds a single process-wide RxEventBus, so every caller of getInstance().getBus() posts to and
 * observes the same bus.
 */
package net.dravoza.app.comment.presenter;

import com.base.app.utils.RxEventBus;

public class EventBusHolder {
    private static final EventBusHolder instance = new EventBusHolder();
    private RxEventBus bus = new RxEventBus();

    public static EventBusHolder getInstance() {
        return instance;
    }

    private EventBusHolder() {
    }

    public RxEventBus getBus() {
        return bus;
    }
}
