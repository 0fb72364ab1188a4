/*
 * Sets up a WebView that exposes a JsBridge to page scripts as hgjsfunction and passes page events
 * to a WebViewHelper. Its WebViewClient reports start, finish and errors, syncs cookies on a new
 * thread at each page start, and loads links itself with a Referer. Its WebChromeClient forwards
 * progress, titles and file choosers and lets JavaScript dialogs through only while the host
 * Activity is alive. Without a helper most events are dropped and SSL errors are cancelled.
 */
package net.dravoza.app.webview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.app.AppEngine;
import com.base.app.AppLog;
import com.base.app.utils.AppUtils;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.webview.gui.WebViewHelper;
import net.dravoza.app.webview.jsbridge.JsBridge;
import net.dravoza.app.webview.util.WebviewUtil;

/**
 * <p>
 * description:
 *  统一通过hgjsfunction向H5暴露客户端接口的WebView。<br>
 * </p>
 */
public class NewWebView extends NestedScrollWebView {

    private final String TAG = getClass().getSimpleName();


    /**
     * Obtained once in configureSettings and passed to the cookie sync thread started at each page
     * start.
     */
    private CookieManager cookieManager;// 缓存cookie管理器
    private WebViewHelper webViewHelper;

    /**
     * Set while the constructor runs, so setJsListener finds the bridge only on that same thread;
     * on any other thread get() returns null.
     */
    private final ThreadLocal<JsBridge> jsBridge = new ThreadLocal<JsBridge>();

    // WebViewClient
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(final WebView view, final String url,
                                  Bitmap favicon) {
            // The helper's URL handling, including the host's onPageUrlChanged, runs before the
            // host's onPageStarted.
            super.onPageStarted(view, url, favicon);
            AppLog.info(TAG, "onPageStarted url=" + url);
            if (webViewHelper != null) {
                webViewHelper.onUrlChanged(NewWebView.this, url);
                webViewHelper.getCallback().onPageStarted(url);
            }

            // A new thread per page start keeps cookie syncing off the UI thread; it uses the url
            // captured for this start.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WebviewUtil.getInstance().syncCookies(cookieManager, url, AppEngine.getApplication());
                }
            }).start();

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AppLog.info(TAG, "onPageFinished url=" + url);
            if (webViewHelper != null) {
                webViewHelper.onPageLoaded(NewWebView.this, url);
                webViewHelper.getCallback().onPageFinished();
            }
            // Only below API 19 are images held back at startup; the first finished page turns
            // them on for good.
            if (!getSettings().getLoadsImagesAutomatically()) {
                getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppLog.info(TAG, "shouldOverrideUrlLoading url=" + url);
            // Always returns true, so the WebView never loads a link on its own. Links the helper
            // handles stop there; the rest, including every link when no helper is set, are
            // rewritten by DravozaNetEngine.parseDynamicUrl and loaded here with the current page
            // as Referer.
            if (webViewHelper == null
                    || !webViewHelper.shouldOverrideUrl(NewWebView.this, url)) {
                String currUrl = view.getUrl();
                HashMap<String, String> header = new HashMap<String, String>();
                header.put("Referer", currUrl);
                AppLog.info(TAG, "shouldOverrideUrlLoading currUrl=" + currUrl);

                String dynamicUrl = DravozaNetEngine.parseDynamicUrl(url);
                AppLog.info(TAG, "loadUrl=" + dynamicUrl);
                view.loadUrl(dynamicUrl, header);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Only the host is notified; the error code, description and failing URL are logged
            // but not passed on.
            super.onReceivedError(view, errorCode, description, failingUrl);
            AppLog.info(TAG, "onReceivedError failingUrl=" + failingUrl);
            if (webViewHelper != null) {
                webViewHelper.getCallback().onReceivedError();
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler,
                                       SslError sslError) {
            AppLog.info(TAG, "onReceivedSslError");
            // With no helper there is nobody to ask, so the request is cancelled.
            if (webViewHelper != null) {
                webViewHelper.onSslError(NewWebView.this, handler);
            } else {
                handler.cancel();
            }
        }

    };


    // WebChromeClient
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            AppLog.error(TAG, consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // When the host Activity is alive the alert is confirmed at once before the default
            // handling runs; otherwise false leaves the alert to the WebView.
            if (webViewHelper != null
                    && webViewHelper.getCallback().getHostActivity() != null
                    && !webViewHelper.getCallback().getHostActivity().isFinishing()) {
                result.confirm();
                return super.onJsAlert(view, url, message, result);
            }
            return false;
        }


        // No @Override, but the signature matches WebChromeClient.onJsConfirm, so it still
        // overrides it; the result is not confirmed here, unlike the alert and prompt handlers.
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            if (webViewHelper != null
                    && webViewHelper.getCallback().getHostActivity() != null
                    && !webViewHelper.getCallback().getHostActivity().isFinishing()) {
                return super.onJsConfirm(view, url, message, result);
            }
            return false;
        }

        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            if (webViewHelper != null
                    && webViewHelper.getCallback().getHostActivity() != null
                    && !webViewHelper.getCallback().getHostActivity().isFinishing()) {
                result.confirm();
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
            return false;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (webViewHelper != null) {
                webViewHelper.getCallback().onProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (webViewHelper != null) {
                webViewHelper.getCallback().onTitleReceived(view.getUrl(), title);
            }
        }

        // Returns the host's answer; true means the host owns filePathCallback and must eventually
        // deliver a value to it, false lets the WebView cancel the chooser.
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            if (webViewHelper != null) {
                return webViewHelper.getCallback().onFileChooser(filePathCallback);
            }
            return false;

        }
    };

    /**
     * Downloads are not handled in the app: the download URL is opened with ACTION_VIEW from the
     * application context, and failures are only logged.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String s, String s1, String s2, String s3,
                                    long l) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppEngine.getApplication().startActivity(intent);
            } catch (Exception e) {
                AppLog.error(TAG,e.getMessage());
            }
        }
    };

    public NewWebView(Context context) {
        super(context);
        init();
    }

    public NewWebView(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        init();
    }

    public NewWebView(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
        init();
    }

    /**
     * 获得cookie管理器
     *
     * @return CookieManager
     */
    public CookieManager getCookieManager() {
        return cookieManager;
    }

    /**
     * Clients read this field on each event, so a helper set later takes effect for the events
     * that follow.
     */
    public void setWebViewHelper(WebViewHelper webViewHelper) {
        this.webViewHelper = webViewHelper;
    }

    public void setJsListener(JsBridge.JsBridgeCallback callback) {
        jsBridge.get().setCallback(callback);
    }

    /**
     * 初始化一些基本属性同时传入必要的运行环境
     */
    private void init() {
        // These three handlers are field initializers, which run before the constructor body, so
        // they already exist when init installs them.
        setWebViewClient(webViewClient);
        setWebChromeClient(chromeClient);
        setDownloadListener(downloadListener);
        configureSettings();
    }

    /**
     * 配置WebView的一些运行时的属性
     */
    @SuppressLint("JavascriptInterface")
    private void configureSettings() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportMultipleWindows(true);
        getSettings().setDefaultTextEncodingName("UTF-8");
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // 默认缓存模式
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // js脚本通过别名"hgjsfunction"使用java端的对象
        jsBridge.set(new JsBridge());
        // The bridge set just above is read back on the same thread, the one running the
        // constructor.
        addJavascriptInterface(jsBridge.get(), "hgjsfunction");

        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
        getSettings().setBlockNetworkImage(false);
        /** 缓存机制 **/
        getSettings().setDomStorageEnabled(true);// 开启 DOM storage API 功能
        getSettings().setDatabaseEnabled(true);// 开启 database storage API 功能
        getSettings().setAppCacheEnabled(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);

        // Below API 19 images stay off until onPageFinished switches them on.
        if (Build.VERSION.SDK_INT >= 19) {
            getSettings().setLoadsImagesAutomatically(true);
        } else {
            getSettings().setLoadsImagesAutomatically(false);
        }

        // 设置UA
        getSettings().setUserAgentString(
                getSettings().getUserAgentString() + "/" + AppUtils.getCustomUserAgent());

        if (AppLog.DEBUG) {//仅仅当Debug环境可以通过Chrome 调试接口来远程debug WebView
            if (Build.VERSION.SDK_INT >= 19)
                setWebContentsDebuggingEnabled(true);
        }

        // Since Lollipop mixed content is blocked by default; compatibility mode lets some
        // insecure subresources load on HTTPS pages.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The sync manager is created before the shared CookieManager is fetched and set to accept
        // cookies for every page this view loads.
        CookieSyncManager.createInstance(AppEngine.getApplication());
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
    }
}
