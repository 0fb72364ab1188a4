/*
 * Declares index-based operations to show, hide, fetch and layer page views.
 */
package com.base.app;

import android.view.View;

/**
 * 窗口层的顶层切换接口
 */
public interface ViewLayerController {
    void showPage(int index);
    void hidePage(int index);
    View getPageView(int index);
    void setViewLayer(int index);
}
