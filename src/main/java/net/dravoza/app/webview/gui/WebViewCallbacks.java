/*
 * Defines what a WebView host implements so the helper and the WebView's clients can report load
 * events, titles, URL changes and redirect targets, pass file-chooser requests outward, and get an
 * Activity for dialogs.
 */
package net.dravoza.app.webview.gui;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * <p>
 * description:
 *  webview对外回调
 * </p>
 */
public class WebViewCallbacks {

    /**
     * Callers invoke these through WebViewHelper.getCallback() without a null check, so a helper's
     * callback must be set before the WebView receives events.
     */
    public static interface WebViewCallback {

        /**
         * 文件上传
         */
        boolean onFileChooser(ValueCallback<Uri[]> uploadFileCallback);

        /**
         * 进度回调
         */
        void onProgress(int newProgress);

        /**
         * 页面开始回调
         */
        void onPageStarted(String url);

        /**
         * 页面结束回调
         */
        void onPageFinished();

        /**
         * 页面错误回调
         */
        void onReceivedError();

        /**
         * 页面标题获取
         */
        void onTitleReceived(String currUrl, String title);


        /**
         * 页面URL改变
         */
        void onPageUrlChanged(String url);


        /**
         * 定向抵达
         */
        void onDravozaRedirect(String redirctUrl);


        /**
         * 获取Activity，用于弹出对话框
         */
        Activity getHostActivity();
    }
}
