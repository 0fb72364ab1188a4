/*
 * Eagerly created singleton holding one RxEventBus, so every caller of getQueue shares the same
 * instance.
 */
package net.dravoza.business.message.voice;

import com.base.app.utils.RxEventBus;

public class VoiceHolder {

    private static final VoiceHolder INSTANCE = new VoiceHolder();

    private RxEventBus queue = new RxEventBus();

    public static VoiceHolder getInstance(){
        return INSTANCE;
    }

    private VoiceHolder(){}

    public RxEventBus getQueue(){
        return queue;
    }

}
