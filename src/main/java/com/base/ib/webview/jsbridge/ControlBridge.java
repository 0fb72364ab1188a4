/*
 * Lets page script open an app screen by passing a router address; empty strings are ignored.
 */
package com.base.ib.webview.jsbridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.base.app.ActivityRouter;

public class ControlBridge {

    @JavascriptInterface
    public void start(String intent) {
        if (!TextUtils.isEmpty(intent)) {
            ActivityRouter.start(intent);
        }
    }
}
