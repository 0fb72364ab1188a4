/*
 * Exposes methods that script in a WebView page can call. Each logs the call, and most forward it
 * to the WebEventHandler given at construction. Forwarding is skipped when that handler is null,
 * and setTouch, fullScreen and setShareBtnVisible only log.
 */
package com.base.ib.webview.jsbridge;

import android.webkit.JavascriptInterface;

import com.base.app.AppLog;

/**
 * WebView 和 JS 交互的类
 */
public class JsInterface {

    /**
     * May be null; every forwarding method checks it, so a null handler turns the bridge into
     * logging only.
     */
    private WebEventHandler handler;

    public JsInterface(WebEventHandler handler) {
        this.handler = handler;
    }

    /**
     * 在js webview返回一个当前页面要执行的url地址
     */
    @JavascriptInterface
    public void swithToNativeIntent(String url) {
        // The URL is passed on unchanged, and the handler hands it straight to the host's
        // swithToNativeIntent.
        AppLog.info("BaseJsObject", "swithToNativeIntent# url=" + url);
        if (handler != null) {
            handler.swithToNativeIntent(url);
        }
    }

    /**
     * webivew滑动是否焦点
     */
    @JavascriptInterface
    public void setSlidingFocus(boolean focusable) {
        AppLog.info("BaseJsObject", "setSlidingFocus# focusable=" + focusable);
        if (handler != null) {
            handler.setSlidingFocus(focusable);
        }
    }

    /**
     * 是否开启下拉刷新
     */
    @JavascriptInterface
    public void setPullToRefreshEnable(boolean refresh) {
        AppLog.info("BaseJsObject", "setPullToRefreshEnable# refresh=" + refresh);
        if (handler != null) {
            handler.setPullToRefreshEnable(refresh);
        }
    }

    /**
     * 导航条是否显示
     */
    @JavascriptInterface
    public void setNavVisible(boolean isVisible) {
        AppLog.info("BaseJsObject", "setNavVisible# isVisible=" + isVisible);
        if (handler != null) {
            handler.setNavVisible(isVisible);
        }
    }

    /**
     * 设置导航条右侧按钮
     */
    @JavascriptInterface
    public void setNavRightBtn(String jsonStr) {
        // jsonStr is forwarded raw; the handler parses its img_url and jump_url keys and ignores
        // malformed JSON.
        AppLog.info("BaseJsObject", "setNavRightBtn is called. jsonStr=" + jsonStr);
        if (handler != null) {
            handler.setNavRightBtn(jsonStr);
        }
    }

    /**
     * 取得当前用户登录的cookie等信息
     */
    @JavascriptInterface
    public String getCookie() {
        // Starts as an empty string, so the page gets "" rather than null when no handler is
        // attached. The handler itself returns "" unless the current page is on the shop's root
        // domain.
        String cookie = "";
        if (handler != null) {
            cookie = handler.getCookie();
        }
        AppLog.info("BaseJsObject", "getCookie is called.");
        return cookie;
    }

    /**
     * 关闭当前网页
     */
    @JavascriptInterface
    public void closeWindow() {
        AppLog.info("BaseJsObject", "closeWindow is called.");
        if (handler != null) {
            handler.closeWindow();
        }
    }

    /**
     * 开启与关闭触摸，目前只打印日志
     */
    @JavascriptInterface
    public void setTouch(boolean bool) {
        AppLog.info("BaseJsObject", "setTouch is called. bool=" + bool);
    }

    /**
     * Like setTouch, this only logs; the page sees no effect.
     */
    @JavascriptInterface
    public void fullScreen() {
        AppLog.info("BaseJsObject", "fullScreen is called.");
    }

    /**
     * 分享按钮是否显示，目前只打印日志
     */
    @JavascriptInterface
    public void setShareBtnVisible(boolean isVisible) {
        AppLog.info("BaseJsObject", "setShareBtnVisible# isVisible=" + isVisible);
    }

}
