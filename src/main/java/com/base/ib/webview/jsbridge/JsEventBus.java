/*
 * Holds one shared RxEventBus, reached through an instance created on first request, plus an
 * EventData type with read-only type and data strings.
 */
package com.base.ib.webview.jsbridge;

import com.base.app.utils.RxEventBus;

public class JsEventBus {
    private static JsEventBus instance;
    /**
     * Each object made with the public constructor gets its own bus; only getInstance hands out a
     * shared one.
     */
    private RxEventBus bus = new RxEventBus();

    public JsEventBus() {
    }

    public RxEventBus getBus() {
        return bus;
    }

    public static JsEventBus getInstance() {
        if (instance == null) {
            instance = new JsEventBus();
        }
        return instance;
    }

    public static class EventData {

        private String type;
        private String data;

        public String getType() {
            return type;
        }

        public String getData() {
            return data;
        }

    }

}
