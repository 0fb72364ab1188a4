/*
 * Exposes two methods to page script and forwards each call to the native callback set by
 * setCallback. When no callback is set, jsAppPayCheck answers true.
 */
package net.dravoza.app.webview.jsbridge;

import android.webkit.JavascriptInterface;

public class JsBridge {

    private JsBridgeCallback callback;

    public void setCallback(JsBridgeCallback inf) {
        callback = inf;
    }

    /**
     * The annotation is what makes a method callable from script once this object is registered on
     * a WebView.
     */
    @JavascriptInterface
    public void setJsContent(String jsContent, String event) {
        callback.setJsContent(jsContent, event);
    }

    @JavascriptInterface
    public boolean jsAppPayCheck(String timeStamp) {
        if (callback != null) {
            boolean paid=callback.jsAppPayCheck(timeStamp);
            return paid;
        } else {
            return true;
        }
    }

    public interface JsBridgeCallback {
        void setJsContent(String jsContent, String event);
        boolean jsAppPayCheck(String timeStamp);
    }

}
