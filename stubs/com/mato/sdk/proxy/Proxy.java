/*
 * Stand-in for the unserved mato network acceleration SDK (com.mato.sdk.proxy): the proxy never
 * runs, so getAddress() gives null (callers connect directly) and the WebView switches do
 * nothing.
 */
package com.mato.sdk.proxy;

import android.content.Context;

public final class Proxy {

    private Proxy() {
    }

    public static Address getAddress() {
        return null;
    }

    public static void supportWebview(Context context) {
    }

    public static void disableWebview() {
    }
}
