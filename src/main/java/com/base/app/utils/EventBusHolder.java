/*
 * Holds one lazily created RxEventBus through getInstance; the public constructor still allows
 * separate buses, which share no subscriptions.
 */
package com.base.app.utils;

public class EventBusHolder {

    private RxEventBus eventBus;

    private static EventBusHolder instance;

    public EventBusHolder(){
        eventBus = new RxEventBus();
    }

    public RxEventBus getEventBus(){
        return eventBus;
    }

    public static EventBusHolder getInstance(){
        if (instance == null){
            instance = new EventBusHolder();
        }
        return instance;
    }
}
