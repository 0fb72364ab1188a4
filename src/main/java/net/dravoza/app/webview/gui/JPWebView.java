/*
 * A WebView that can keep parent views from taking its touches and can go back in page history on
 * a rightward horizontal swipe. setIntercept turns on the parent-disallow request in
 * dispatchTouchEvent and also switches off the swipe check in onTouchEvent. Swipe-back also needs
 * setCanGoBack(true) and existing history. Both touch methods always hand the event on to the base
 * WebView afterwards.
 */
package net.dravoza.app.webview.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class JPWebView extends WebView {

    private boolean intercepting;
    private boolean goBackEnabled;

    public void setIntercept(boolean value) {
        intercepting = value;
    }

    public void setCanGoBack(boolean value) {
        goBackEnabled = value;
    }

    public JPWebView(Context context) {
        super(context);
    }

    public JPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JPWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The request is repeated on every dispatched event while intercepting, so parent views do
        // not intercept the rest of the gesture.
        if (intercepting)
            requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    private int startY;
    private int startX;
    private boolean swipeTriggered;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // History is checked on each event, so nothing is tracked, not even the start point, while
        // there is no page to go back to.
        if (!intercepting && goBackEnabled && canGoBack()) {
            int ey = (int) event.getY();
            int ex = (int) event.getX();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    swipeTriggered = false;
                    startY = ey;
                    startX = ex;
                    break;

                case MotionEvent.ACTION_MOVE:
                    int dy = ey - startY;
                    int dx = ex - startX;

                    // Example: down at x=100,y=200, move to x=160,y=220 gives dx=60 and dy=20, so
                    // goBack runs once. swipeTriggered then blocks further moves in the same
                    // gesture until the next ACTION_DOWN. A leftward drag gives a negative dx and
                    // never fires.
                    if (!swipeTriggered && dx > 50 && Math.abs(dx) > Math.abs(dy)) {
                        swipeTriggered = true;
                        goBack();
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
