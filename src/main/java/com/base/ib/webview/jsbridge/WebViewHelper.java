/*
 * Applies one fixed set of WebSettings to a WebView: JavaScript with automatic window opening,
 * UTF-8 text, default caching, DOM storage and database, wide viewport with overview mode, and
 * network images.
 */
package com.base.ib.webview.jsbridge;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebFragment 的 WebView 设置
 */
public class WebViewHelper {

    public void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21; compatibility mode lets HTTPS pages load
        // some HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }
}
