/*
 * Declares what the hosting activity needs from its page: share data, forwarded activity results,
 * and a back-key hook that returns true when the page consumed the key.
 */
package net.dravoza.app.webview.jsbridge;

import android.content.Intent;

import net.dravoza.app.share.bean.ShareBean;

/**
 * WebViewActivity与WebViewFragment通信接口
 */
public interface WebViewPage {
    ShareBean getShareBean();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    boolean handleBackPressed();
}
