/*
 * Turns emitter callbacks into one stream of tagged events. Each listener from channel(tag) is
 * cached per tag. When called, it wraps its arguments in an Event carrying that tag and pushes it
 * to the shared PublishProcessor returned by getEvents.
 */
package net.dravoza.app.im.emotion;

import com.github.nkzawa.emitter.Emitter;

import io.reactivex.processors.PublishProcessor;

import java.util.HashMap;

public class EventHub {

    /**
     * One listener per tag, so asking channel for the same tag twice returns the same object and
     * registering it twice subscribes one listener.
     */
    private HashMap<String, Channel> channels = new HashMap<String, Channel>();
    /**
     * A PublishProcessor does not replay, so subscribers to getEvents only see events dispatched
     * after they subscribe.
     */
    private PublishProcessor<Event> eventSubject = PublishProcessor.create();

    public PublishProcessor<Event> getEvents() {
        return eventSubject;
    }

    public static abstract class Channel implements Emitter.Listener {

        private String tag = "";

        public Channel(String tag) {
            this.tag = tag;
        }

        @Override
        public void call(Object... args) {
            this.dispatch(this.tag, args);
        }

        abstract void dispatch(String tag, Object... args);
    }

    public static class Event {
        public String tag = "";
        public Object[] args = new Object[]{""};

        public String getTag() {
            return tag;
        }

        public Object[] getArgs() {
            return args;
        }
    }

    private static EventHub instance;

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static EventHub getInstance() {
        if (instance == null) {
            instance = new EventHub();
        }
        return instance;
    }

    private EventHub() {
    }

    public Channel channel(String tag) {
        Channel channel = channels.get(tag);

        if (channel == null) {
            // The tag passed to dispatch is the one stored in the Channel, so every Event built
            // here carries the tag used to create the listener.
            channel = new Channel(tag) {
                @Override
                void dispatch(String tag, Object... args) {
                    Event event = new Event();
                    event.tag = tag;
                    event.args = args;
                    eventSubject.onNext(event);
                }
            };
            this.channels.put(tag, channel);
        }

        return channel;
    }
}
