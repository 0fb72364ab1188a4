/*
 * Callbacks MainTabTitleView invokes for back and right-text taps.
 */
package net.dravoza.app.shoppingcart.view;

public interface TitleBarListener {
    void onBackClick();
    void onRightClick();
}
