/*
 * Operations a web page host exposes to its collaborators: nav listener and activity access, a
 * pending URL that is stored and later loaded, and scroll, refresh and nav toggles.
 */
package com.base.ib.webview.gui;

import android.app.Activity;

import com.base.ib.webview.jsbridge.WebNavListener;

public interface WebHost {

    WebNavListener getNavListener();

    Activity getHostActivity();

    void setUrl( String link );

    void loadPendingUrl();

    void swithToNativeIntent( String url );

    void setPullToRefreshEnable( boolean enable );

    /**
     * 设置网页是否拦截滑动事件
     */
    void setSlidingFocus( boolean focused );

    //设置webview上的顶部导航栏是否显示
    void setNavVisible( boolean visible );
}
