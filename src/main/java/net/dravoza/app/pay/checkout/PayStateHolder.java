/*
 * Lazily creates one shared RxEventBus behind a static instance, so every
 * getInstance().getHelper() call returns the same bus.
 */
package net.dravoza.app.pay.checkout;

import com.base.app.utils.RxEventBus;

public class PayStateHolder {
    private RxEventBus helper;
    private static PayStateHolder instance;

    public PayStateHolder() {
        helper = new RxEventBus();
    }

    public RxEventBus getHelper(){
        return helper;
    }

    public static PayStateHolder getInstance(){
        if(instance==null){
            instance = new PayStateHolder();
        }
        return instance;
    }
}
