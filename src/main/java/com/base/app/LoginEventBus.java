/*
 * Lazily created singleton wrapping its own EventBus named login, kept apart from
 * EventBus.getDefault(), so login events reach only objects registered here; tagged posts reach
 * only subscribers for that tag.
 */
package com.base.app;

import org.simple.eventbus.EventBus;

public class LoginEventBus {
    private EventBus eventBus ;
    private static LoginEventBus instance;

    public LoginEventBus(){
        eventBus = new EventBus("login");
    }

    public static LoginEventBus getInstance() {
        if (instance == null) {
            instance = new LoginEventBus();
        }
        return instance;
    }

    public void register(Object activity) {
        eventBus.register(activity);
    }

    public void unregister(Object activity) {
        eventBus.unregister(activity);
    }

    public void post(Object objet) {
        eventBus.post(objet);
    }

    public void post(Object objet, String id) {
        eventBus.post(objet, id);
    }
}
