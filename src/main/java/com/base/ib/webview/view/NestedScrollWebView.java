/*
 * A subclass that passes all three constructors to the same-named WebView class in the app package
 * and adds nothing else, so this package's code and layouts can name it here.
 */
package com.base.ib.webview.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * WebFragment 用的嵌套滑动 WebView, 即 app 里的 NestedScrollWebView (setCanGoBack/setIntercept 在其父类 JPWebView)
 */
public class NestedScrollWebView extends net.dravoza.app.webview.view.NestedScrollWebView {

    public NestedScrollWebView(Context context) {
        super(context);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
