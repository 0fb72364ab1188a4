/*
 * Hosts a single web page inside a fragment: it reads the link and display options from its
 * arguments, sets up one WebView with JavaScript bridges, and loads the link once, the first time
 * the fragment is both created and visible. WebView callbacks feed a shared state of currentUrl,
 * isError and the per-URL title cache, and that state drives the progress bar, the error layer,
 * titles pushed to the nav listener and pull-to-refresh. Handlers and listeners may be injected
 * through the setters before onCreate and onCreateView; otherwise onCreate builds default ones.
 * Events from JsEventBus are forwarded into the page as JavaScript calls until the fragment is
 * destroyed.
 */
package com.base.ib.webview.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.base.app.ActivityRouter;
import com.base.app.AppLog;
import com.base.app.R;
import com.base.ib.gui.BaseFragment;
import com.base.ib.network.NetEngine;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.app.utils.AppUtils;
import com.base.app.utils.DeviceUtil;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;
import com.base.ib.webview.WebViewCookieUtil;
import com.base.ib.webview.jsbridge.ControlBridge;
import com.base.ib.webview.jsbridge.JsEventBus;
import com.base.ib.webview.jsbridge.JsInterface;
import com.base.ib.webview.jsbridge.RnBridge;
import com.base.ib.webview.jsbridge.WebEventHandler;
import com.base.ib.webview.jsbridge.WebNavListener;
import com.base.ib.webview.jsbridge.WebViewHelper;
import com.base.ib.webview.view.NestedScrollWebView;
import com.mato.sdk.proxy.Proxy;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WebFragment extends RxFragment implements PullToRefreshLayout.OnRefreshListener, WebHost {

    private static final String TAG = "WebFragment";

    /**
     * Inflated once and returned again on later onCreateView calls, so argument parsing and view
     * setup run only once per instance.
     */
    private View view;
    private NestedScrollWebView webView;

    private WebViewHelper webViewHelper;

    private CookieManager cookieManager;

    public ContentLayout contentLayout;

    private ProgressBar bar;
    /**
     * 是否开启硬件加速
     */
    protected boolean openHardware;

    private boolean showProgress;
    /**
     * 该Fragment中是否要显示下拉刷新的布局
     */
    private boolean pullToRefresh = true;
    /**
     * Starting URL from the arguments, after parseDynamicUrl and toHttpsUrl; loadDataOnce loads it
     * and updateRefreshState checks it.
     */
    private String link;

    /**
     * Pending URL stored through setUrl and consumed by loadPendingUrl; an empty value there means
     * reload the current page instead.
     */
    private String url = "";

    /**
     * Last URL reported by onPageStarted, which onRefresh reloads.
     */
    private String currentUrl = "";

    private boolean isShareSuccess = false;

    /**
     * Maps each page URL to the first title it received without an error; nulled in onDestroy, so
     * every reader checks for null.
     */
    private HashMap<String, String> titleCache = new HashMap<String, String>();

    private boolean isError;

    private String classify;

    private WebEventHandler pageHandler;

    private JsInterface jsInterface;

    private RnBridge rnBridge;

    private WebNavListener navListener;

    private ProgressListener progressListener;

    private PullToRefreshLayout pullLayout;

    private ValueCallback<Uri> uploadMessage;

    private ValueCallback<Uri[]> uploadCallback;

    /**
     * Set true when the views are built and cleared by the first loadDataOnce, which makes the
     * initial load happen exactly once.
     */
    private boolean isInit;

    /**
     * 重载onDetach方法，通过反射将mChildFragmentManager字段置为null
     */
    @Override
    public void onDetach() {
        // After detaching, reflection clears the support Fragment's private child manager field;
        // if the field is missing or cannot be written, a RuntimeException is thrown.
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Every navigation goes through shouldOverrideUrlLoading below, which either lets pageHandler
     * take it or reloads it in this WebView with a Referer header.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted( WebView view, final String url, Bitmap favicon ) {
            super.onPageStarted(view, url, favicon);
            AppLog.i(TAG, "onPageStarted url=" + url);
            // Recorded so that pull-to-refresh reloads the page now showing, not the original
            // link.
            currentUrl = url;
            if ( pageHandler != null ) {
                pageHandler.updateLoadingUrl(view, url);
            }
            // Shows a title cached for this URL right away, for example when navigating back,
            // before onReceivedTitle fires again.
            restoreTitle(url);

            // 页面刷新时同步cookie
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WebViewCookieUtil.getInstance().syncCookies(cookieManager, url, getActivity());
                }
            }).start();
        }

        @Override
        public void onPageFinished( WebView wv, String url ) {
            super.onPageFinished(wv, url);
            AppLog.i(TAG, "onPageFinished url=" + url);
            onRefreshComplete();
            // If the settings had automatic image loading turned off, it is turned on once the
            // page finishes.
            if ( !wv.getSettings().getLoadsImagesAutomatically() ) {
                wv.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading( WebView view, String url ) {
            AppLog.i(TAG, "shouldOverrideUrlLoading url=" + url);
            // If pageHandler does not consume the URL, the URL is rewritten by parseDynamicUrl and
            // loaded with the current page as Referer; true is returned in both cases, so the
            // WebView never navigates by itself.
            if ( pageHandler == null || !pageHandler.shouldOverrideUrlLoading(view, url) ) {
                final String currUrl = view.getUrl();
                final Map<String, String> headers = new HashMap<String, String>();
                headers.put("Referer", currUrl);
                AppLog.i(TAG, "shouldOverrideUrlLoading currUrl="+currUrl);
                url = NetEngine.parseDynamicUrl(url);
                AppLog.i(TAG, "loadUrl="+url);
                view.loadUrl(url, headers);
            }
            return true;
        }

        @Override
        public void onReceivedError( WebView view, int errorCode, String description, String failingUrl ) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            AppLog.i(TAG, "onReceivedError failingUrl="+failingUrl);
            onLoadError();
        }

        @Override
        public void onReceivedSslError( WebView view, SslErrorHandler handler, SslError error ) {
            AppLog.i(TAG, "onReceivedSslError");
            // With no pageHandler, the request that hit the SSL error is cancelled.
            if ( pageHandler != null ) {
                pageHandler.handleSslError(view, handler);
            } else {
                handler.cancel();
            }
        }
    };

    private WebChromeClient chromeClient = new android.webkit.WebChromeClient() {

        @Override
        public boolean onConsoleMessage( ConsoleMessage consoleMessage ) {
            AppLog.e(TAG, consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsAlert( WebView view, String url, String message, JsResult result ) {
            // Dialog callbacks are handled only while the host activity is alive; otherwise false
            // is returned.
            if ( getHostActivity() != null && !getHostActivity().isFinishing() ) {
                result.confirm();
                return super.onJsAlert(view, url, message, result);
            }
            return false;
        }

        @Override
        public boolean onJsConfirm( WebView view, String url, String message, JsResult result ) {
            if ( getHostActivity() != null && !getHostActivity().isFinishing() ) {
                return super.onJsConfirm(view, url, message, result);
            }
            return false;
        }


        @Override
        public boolean onJsPrompt( WebView view, String url, String message, String defaultValue, JsPromptResult result ) {
            if ( getHostActivity() != null && !getHostActivity().isFinishing() ) {
                result.confirm();
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
            return false;
        }

        @Override
        public void onProgressChanged( WebView view, int newProgress ) {
            super.onProgressChanged(view, newProgress);
            onWebViewProgressChanged(newProgress);
        }

        @Override
        public void onReceivedTitle( WebView view, String title ) {
            super.onReceivedTitle(view, title);
            onTitleReceived(view.getUrl(), title);
        }

        @Override
        public boolean onShowFileChooser( WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams ) {
            return WebFragment.this.openFileChooser(filePathCallback);
        }
    };

    /**
     * A download is handed to any app that can view the URL; any exception, for example when no
     * app can handle it, is only logged.
     */
    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onDownloadStart( String url, String userAgent, String contentDisposition, String mimetype, long contentLength ) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse( url ));
                getActivity().startActivity(intent);
            } catch ( Exception e ) {
                AppLog.e(TAG, e.getMessage() );
            }
        }
    };

    public static BaseFragment newLinkFragment( String link ) {
        // Defaults: flag -1, no hardware acceleration, progress bar shown, pull-to-refresh on,
        // empty classify.
        return newInstance(link, -1, false, true, true, "");
    }

    public static BaseFragment newInstance( String link, int flag, boolean openHardware,
                                            boolean showProgress, boolean pullToRefresh, String type ) {
        BaseFragment fragment = new WebFragment();
        // These keys must match the ones read in onCreate and initArguments.
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putInt("flag", flag);
        bundle.putBoolean("isOpenHardware", openHardware);
        bundle.putBoolean("showProgress", showProgress);
        bundle.putBoolean("pullToRefresh", pullToRefresh);
        bundle.putString("classify", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        AppLog.i(TAG, "onCreate");
        // Proxy mode 1 turns on the proxy SDK for WebViews; any other value turns it off.
        if ( DeviceUtil.getInstance(getActivity()).getProxyMode() == 1 ) {
            Proxy.supportWebview(getActivity());
        } else {
            Proxy.disableWebview();
        }
        bindJsEvents();
        classify = getArguments().getString("classify");
        // Defaults are created only if no handler was injected earlier, and JsInterface wraps
        // whichever pageHandler is in place, so setters must run before onCreate to take effect.
        if ( pageHandler == null ) {
            pageHandler = new WebEventHandler(this);
            setPageHandler(pageHandler);
        }
        if ( jsInterface == null ) {
            jsInterface = new JsInterface(pageHandler);
            setJsInterface(jsInterface);
        }
        if ( rnBridge == null ) {
            rnBridge = new RnBridge();
            setRnBridge(rnBridge);
        }
    }


    /**
     * @说明 订阅web监听通知事件
     */
    private void bindJsEvents()
    {
        // Each event is turned into a javascript: URL that calls the page's onQiMiAction(type,
        // data) if the page defines it, swallowing script errors; the result is delivered on the
        // main thread because loadUrl is called there, and the subscription ends at DESTROY.
        JsEventBus.getInstance().getBus().toObservable(JsEventBus.EventData.class)
                .compose( bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsEventBus.EventData>()
                {
                    @Override
                    public void call( JsEventBus.EventData event )
                    {
                        if ( webView != null ) {
                            String jsString = "javascript:(function(){"
                                    + "try{    if(typeof(onQiMiAction) == 'function'){"
                                    + "onQiMiAction('" + escapeJsString(event.getType()) + "'," + "'"
                                    + escapeJsString(event.getData()) + "');     }"
                                    + "}catch(e){}})()";
                            AppLog.d( TAG, "jsString =  " +jsString );
                            webView.loadUrl( jsString );
                        }
                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call( Throwable throwable )
                    {
                        throwable.printStackTrace();
                    }
                });
    }

    private static String escapeJsString( Object value ) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for ( int i = 0; i < text.length(); i++ ) {
            char c = text.charAt(i);
            if ( (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == '_' || c == '-' || c == '.' || c == ',' || c == ':' ) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        AppLog.i(TAG, "onCreateView");
        if ( view != null ) {
            return view;
        }
        view = inflater.inflate(R.layout.web_fragment, null);
        initArguments();
        initViews();
        return view;
    }

    private void initArguments() {
        isInit = true;
        link = getArguments().getString("link");
        // The link is normalised in two steps, parseDynamicUrl and then toHttpsUrl, before it is
        // passed to pageHandler together with the campaign flag.
        link = NetEngine.parseDynamicUrl(link);
        link = WebViewCookieUtil.getInstance().toHttpsUrl(link);
        int flag = getArguments().getInt("flag", -1);
        if ( pageHandler != null ) {
            pageHandler.setCampaignInfo(flag, link);
        }
        openHardware = getArguments().getBoolean("isOpenHardware", false);
        showProgress = getArguments().getBoolean("showProgress", true);
        /** 有些链接不需要显示加载进度条这里做一下拦截 */
        if ( link != null && link.contains("qmprogresshide=1") ) {
            showProgress = false;
        }
        pullToRefresh = getArguments().getBoolean("pullToRefresh", true);

        if ( openHardware ) {
            // Hardware acceleration is set on the whole host window, not only on this WebView.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        // The cookie sync manager is created before the CookieManager is fetched and set to accept
        // cookies, ready for the sync calls made during loading.
        CookieSyncManager.createInstance(getActivity());
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
    }

    private void initViews() {
        AppLog.i(TAG, "initViews# JsObject=" + jsInterface);

        webView = (NestedScrollWebView) view.findViewById(R.id.webview_body);
        webViewHelper = new WebViewHelper();
        // The helper configures the WebView before the clients and listeners are attached below.
        webViewHelper.initWebView(webView);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(downloadListener);
        // Three objects are exposed to page scripts under the names webviewClickListener, RN and
        // Control.
        webView.addJavascriptInterface(jsInterface, "webviewClickListener");
        webView.addJavascriptInterface(rnBridge, "RN");
        webView.addJavascriptInterface(new ControlBridge(), "Control");
        // With a nav listener the WebView takes focus; without one it is made non-focusable. A
        // listener set after onCreateView does not change this.
        if ( navListener != null ) {
            webView.requestFocus();
        } else {
            webView.setFocusable(false);
            webView.setFocusableInTouchMode(false);
        }
        bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        contentLayout = (ContentLayout) view.findViewById(R.id.content_layout);
        // type为68的页面使用透明背景且不可后退
        if ( getHostActivity() != null ) {
            if ( "68".equals(getHostActivity().getIntent().getStringExtra("type")) ) {
                webView.setBackgroundColor(0);
                webView.setCanGoBack(false);
            } else {
                contentLayout.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
            }
        }

        if ( showProgress ) {
            bar.setVisibility(View.VISIBLE);
        } else {
            bar.setVisibility(View.GONE);
        }
        pullLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        pullLayout.setOnRefreshListener(this);
        // Pulling down is made less flexible when the nav bar is hidden.
        if ( navListener != null && !navListener.isNavVisible() ) {
            pullLayout.setDownFlexibly(false);
        }
        updateRefreshState();
    }

    public void updateRefreshState() {
        if ( pullLayout != null ) {
            // Refresh is turned off if the link contains "refresh=0" or the argument disabled it;
            // the enabling branch does not restore the upward flex.
            if ( (!TextUtils.isEmpty(link) && link.contains("refresh=0")) || !pullToRefresh ) {
                pullLayout.setRefreshable(false);
                pullLayout.setUpFlexibly(false);
            } else {
                pullLayout.setRefreshable(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.i(TAG, "onResume getUserVisibleHint = " + getUserVisibleHint());
        // Only the visible page loads its data and resumes the WebView; onResume is called through
        // reflection and any failure is only printed.
        if ( getUserVisibleHint() ) {
            loadDataOnce();
            try {
                Method method = webView.getClass().getMethod("onResume");
                method.invoke(webView, (Object[]) null);
            } catch ( IllegalArgumentException e ) {
                e.printStackTrace();
            } catch ( IllegalAccessException e ) {
                e.printStackTrace();
            } catch ( NoSuchMethodException e ) {
                e.printStackTrace();
            } catch ( InvocationTargetException e ) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView through reflection, under the same visibility condition used when
        // resuming.
        if ( getUserVisibleHint() ) {
            try {
                Method method = webView.getClass().getMethod("onPause");
                method.invoke(webView, (Object[]) null);
            } catch ( IllegalAccessException e ) {
                e.printStackTrace();
            } catch ( IllegalArgumentException e ) {
                e.printStackTrace();
            } catch ( NoSuchMethodException e ) {
                e.printStackTrace();
            } catch ( InvocationTargetException e ) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed and history is cleared before destroy(), and the WebView is then
        // detached from its parent; any exception in destroy or removal is printed.
        if ( webView != null ) {
            webView.removeAllViews();

            webView.cancelLongPress();
            webView.clearHistory();
            try {
                webView.destroy();
                ViewGroup viewGroup = (ViewGroup) webView.getParent();
                if ( viewGroup != null ) {
                    viewGroup.removeView(webView);
                }
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        if ( titleCache != null ) {
            // The cache is set to null, so later title callbacks skip the cache.
            titleCache.clear();
            titleCache = null;
        }
    }

    @Override
    public void setUserVisibleHint( boolean isVisibleToUser ) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLog.i(TAG, "setUserVisibleHint = " + isVisibleToUser);
        // Becoming visible can trigger the first load; if this happens before onCreateView, isInit
        // is still false and onResume makes the load instead.
        if ( isVisibleToUser ) {
            loadDataOnce();
        }
    }

    private void loadDataOnce() {
        AppLog.i(TAG, "showData isInit=" + isInit + ",link=" + link);
        // Cookies for the link are synced on an IO thread first, then the link is loaded on the
        // main thread with the common headers; the chain is dropped if the fragment is destroyed
        // first.
        if ( isInit ) {
            isInit = false;
            Observable.create( new Observable.OnSubscribe<Boolean>()
            {
                @Override
                public void call( Subscriber<? super Boolean> subscriber )
                {
                    WebViewCookieUtil.getInstance().syncCookies(cookieManager, link, getActivity());
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }).compose( bindUntilEvent( FragmentEvent.DESTROY ))
                    .subscribeOn( Schedulers.io() )
                    .observeOn( AndroidSchedulers.mainThread() )
                    .subscribe(new Action1<Boolean>()
                    {
                        @Override
                        public void call( Boolean aBoolean )
                        {
                            loadLink(link,true,false);
                        }
                    }, new Action1<Throwable>()
                    {
                        @Override
                        public void call( Throwable throwable )
                        {
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    /**
     * @说明 加载页面
     */
    public void loadLink( String link, boolean isBase, boolean isShare )
    {
        // Clears any earlier error so that progress reaching 100 shows the content layer again.
        isError = false;
        if ( link != null && !link.equals("") ) {
            // isBase adds the common headers, whose contents depend on isShare; otherwise the URL
            // is loaded with no extra headers.
            if ( isBase ) {
                webView.loadUrl( link, WebViewCookieUtil.getInstance().buildCommonHeaders(isShare) );
            } else {
                webView.loadUrl( link );
            }
        } else {
            ToastUtils.showShortToast("加载错误，请退出后重试！");
        }
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        if ( pageHandler != null ) {
            pageHandler.onPageStart();
        }
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        if ( pageHandler != null ) {
            pageHandler.onPageEnd();
        }
    }

    @Override
    public void loadPendingUrl() {
        if ( showProgress ) {
            bar.setVisibility(View.VISIBLE);
        }
        // With no pending URL, the current page is reloaded unless pageHandler reports state 1. A
        // URL with the router scheme opens a native screen; any other URL has its cookies synced
        // on the calling thread and is then loaded. The url field is not cleared afterwards.
        if ( TextUtils.isEmpty(url) ) {
            if ( pageHandler != null && pageHandler.getState() != 1 ) {
                webView.reload();
            }
        } else {
            if ( url.startsWith(ActivityRouter.SCHEME + "://")) {
                ActivityRouter.startActivityForUri(url);
            } else {
                WebViewCookieUtil.getInstance().syncCookies(cookieManager, url, getActivity());
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void onRefresh() {
        AppLog.i(TAG, "onRefresh url=" + currentUrl + ", isShareSuccess=" + isShareSuccess);
        // Reloads currentUrl instead of link, with headers built from isShareSuccess.
        webView.loadUrl( currentUrl, WebViewCookieUtil.getInstance().buildCommonHeaders(isShareSuccess) );
    }

    public boolean goBackIfPossible() {
        // Returns true when WebView history was used for the back step, and false when the caller
        // should handle back itself.
        if ( webView.canGoBack() ) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void onRefreshComplete() {
        AppLog.i(TAG, "onWebViewRefreshComplete");
        if ( pullLayout != null ) {
            pullLayout.finishRefresh();
        }
    }

    public void onLoadError() {
        AppLog.i(TAG, "onWebViewReceivedError");
        // Errors that arrive after the activity is gone or finishing are ignored.
        if ( getActivity() == null || getActivity().isFinishing() ) {
            return;
        }
        isError = true;
        bar.setVisibility(View.GONE);
        updateErrorLayer();
    }

    private void updateErrorLayer() {
        AppLog.i(TAG, "setViewLayer isErrer=" + isError );
        // Layer 1 is set when there is no error; on an error, layer 5 is set when the network is
        // unavailable and layer 4 otherwise, and a reload listener is installed.
        if ( !isError ) {
            contentLayout.setViewLayer( 1 );
        } else {
            if ( !AppUtils.isNetworkAvailable() ) {
                contentLayout.setViewLayer( 5 );
            } else {
                contentLayout.setViewLayer( 4 );
            }
            contentLayout.setOnReloadListener( new ContentLayout.OnReloadListener() {

                @Override
                public void onReload() {
                    // Reload clears the error and calls webView.reload(); layer 1 is shown with
                    // the bar when progress is enabled, otherwise layer 0.
                    if ( showProgress ) {
                        bar.setVisibility(View.VISIBLE);
                        contentLayout.setViewLayer( 1 );
                    } else {
                        contentLayout.setViewLayer( 0 );
                    }
                    isError = false;
                    webView.reload();
                }
            });
        }
    }

    public void onWebViewProgressChanged( int newProgress ) {
        AppLog.i(TAG, "onWebViewProgressChanged newProgress=" + newProgress);
        if ( progressListener != null ) {
            progressListener.onProgressChanged( newProgress );
        }
        // At 100 the bar is reset to 0 and hidden, and the error layer is refreshed; while isError
        // stays true, the error layer remains.
        if ( newProgress == 100 ) {
            bar.setProgress( newProgress );
            bar.setProgress( 0 );
            bar.setVisibility( View.GONE );
            updateErrorLayer();
        } else {
            if ( showProgress && bar.getVisibility() == View.GONE ) {
                bar.setVisibility( View.VISIBLE );
            }
            // The shown value runs 10 ahead of the real progress and is capped at 100; for
            // example, 5 shows as 15 and 95 shows as 100, not 105.
            if ( newProgress <= 10 ) {
                bar.setProgress( newProgress + 10 );
            } else {
                bar.setProgress( newProgress + 10 > 100 ? 100 : newProgress + 10 );
            }
        }
    }

    public void restoreTitle( String url ) {
        if ( titleCache != null && titleCache.containsKey(url) ) {
            if ( navListener != null ) {
                navListener.setWebTitle( titleCache.get(url) );
            }
        }
    }

    public void onTitleReceived( final String url, String title ) {
        AppLog.i(TAG, "onWebViewReceivedTitle url=" + url + ", title=" + title);
        // After an error the nav shows a failure title, and that title is never cached.
        if ( isError ) {
            title = "加载失败";
        }
        if ( navListener != null ) {
            navListener.setWebTitle( title );
        }
        if ( !isError ) {
            // Only the first title seen for a URL is kept; later titles for the same URL do not
            // replace it.
            if ( titleCache != null && !titleCache.containsKey(url) ) {
                titleCache.put(url, title);
            }
        }
    }

    public boolean openFileChooser( ValueCallback<Uri[]> uploadMsg ) {
        // The callback is kept until onActivityResult with request code 2; returning true tells
        // the WebView that the callback will be answered.
        uploadCallback = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if ( getHostActivity() != null ) {
            // The image chooser is started from the host activity with request code 2, which
            // onActivityResult matches.
            getHostActivity().startActivityForResult(
                    Intent.createChooser(intent, "选择操作"), 2);
        }
        return true;
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.i(TAG, "onActivityResult requestCode=" + requestCode
                + ", mUploadMessage=" + uploadMessage + ", mUploadMessage2="+uploadCallback);
        if ( requestCode == 1 ) {
            if ( uploadMessage != null ) {
                // A cancelled result, or one with no data, passes null to the callback; each
                // callback is cleared after use, so it is answered only once.
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null
                        : data.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else if ( requestCode == 2 ) {
            if ( uploadCallback != null ) {
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null
                        : data.getData();
                Uri[] array;
                // The file-chooser callback expects an array: a single selected Uri is wrapped,
                // and no selection is passed as null.
                if ( result == null )
                    array = null;
                else
                    array = new Uri[] { result };
                uploadCallback.onReceiveValue(array);
                uploadCallback = null;
            }
        }
    }


    /**
     * Must be called before onCreate to replace the default handler.
     */
    public void setPageHandler(WebEventHandler pageHandler) {
        this.pageHandler = pageHandler;
    }

    public void setJsInterface(JsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    public void setRnBridge( RnBridge rnBridge )
    {
        this.rnBridge = rnBridge;
    }

    /**
     * Needed before onCreateView for the focus and pull-down setup in initViews to use it.
     */
    public void setNavListener(WebNavListener navListener) {
        this.navListener = navListener;
    }

    @Override
    public WebNavListener getNavListener() {
        return this.navListener;
    }

    @Override
    public Activity getHostActivity() {
        return this.getActivity();
    }

    @Override
    public void setUrl(String url) {
        // Only stores the URL; loadPendingUrl decides how it is opened.
        this.url = url;
    }

    @Override
    public void swithToNativeIntent( String url ) {
        if ( pageHandler != null ) {
            // Reuses the handler's URL interception to open this URL natively; the returned
            // boolean is ignored.
            pageHandler.shouldOverrideUrlLoading(webView, url);
        }
    }

    @Override
    public void setPullToRefreshEnable( boolean enable ) {
        if ( pullLayout != null ) {
            //设置可上拉刷新
            pullLayout.setUpFlexibly(enable);
        }
    }

    @Override
    public void setSlidingFocus( boolean slideFocus )  {
        // The nav listener gets the first chance; only when it returns false does the WebView's
        // own intercept flag change. With no listener, nothing happens.
        if ( navListener != null && !navListener.setSlidingFocus( slideFocus ) ) {
            webView.setIntercept( slideFocus );
        }
    }

    @Override
    public void setNavVisible( boolean visible )  {
        if ( navListener != null ) {
            navListener.setNavVisible( visible );
        }
    }

    /**
     * 页面加载进度监听者
     */
    public interface ProgressListener {

        //页面加载进度发生变化时调用
        void onProgressChanged( int newProgress );
    }
}
