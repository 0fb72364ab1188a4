/*
 * Holds an RxEventBus per session object, reached through a shared instance. getInstance creates
 * that instance on first call and returns the same one afterwards. The public constructor still
 * allows separate sessions with their own bus. SessionEntry is a key/data pair fixed at
 * construction.
 */
package net.dravoza.app.webview.jsbridge;

import com.base.app.utils.RxEventBus;

/**
 * webview session会话
 */
public class WebViewSession {

    private static WebViewSession instance;
    private RxEventBus requestHelper;

    public WebViewSession() {
        requestHelper = new RxEventBus();

    }

    public RxEventBus getRequestHelper() {
        return requestHelper;
    }

    public static WebViewSession getInstance() {

        if (null == instance)
            instance = new WebViewSession();
        return instance;
    }

    public static class SessionEntry {
        private String key;
        private String data;

        public String getKey() {
            return key;
        }

        public String getData() {
            return data;
        }

        public SessionEntry(String key,String data) {
            this.key = key;
            this.data = data;
        }
    }
}
