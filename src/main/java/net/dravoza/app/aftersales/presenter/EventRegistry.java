/*
 * Registers and unregisters a Context as a subscriber on the default simple EventBus. getInstance
 * creates the shared instance on its first call and returns that same object afterwards.
 */
package net.dravoza.app.aftersales.presenter;

import android.content.Context;

import org.simple.eventbus.EventBus;

public class EventRegistry {
    public static EventRegistry instance;

    public static EventRegistry getInstance() {
        if(instance==null) {
            instance = new EventRegistry();
        }
        return instance;
    }

    public void register(Context context) {
        EventBus.getDefault().register(context);
    }

    public void unregister(Context context) {
        EventBus.getDefault().unregister(context);
    }
}
