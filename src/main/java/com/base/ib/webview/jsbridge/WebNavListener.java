/*
 * Lets a page host control its navigation bar, sliding focus, URL opening, title and back-press
 * handling.
 */
package com.base.ib.webview.jsbridge;

public interface WebNavListener {
    boolean setSlidingFocus(boolean focusable);

    void setNavVisible(boolean isVisible);

    boolean isNavVisible();

    void setNavRightButton(String img_url, String jump_url);

    void openUrl(String url);

    void setWebTitle(String title);

    boolean interceptBackPress();
}
