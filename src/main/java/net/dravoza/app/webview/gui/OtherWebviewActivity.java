/*
 * Shows one page, given as the "url" intent extra, in a plain WebView under a title bar with fixed
 * center text. onCreate sets the layout and configures the view in init before loadIntentUrl runs,
 * so the settings and clients are in place before the first request.
 */
package net.dravoza.app.webview.gui;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.ib.rxHelper.RxActivity;

import net.dravoza.app.R;

public class OtherWebviewActivity extends RxActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_other_activity);
        getTitleBar().setCenterText("同款比价");
        init();
        loadIntentUrl();
    }

    private void init() {
        webView = (WebView) findViewById(R.id.simple_webview);
        WebSettings websettings = webView.getSettings();
        //支持与js交互
        websettings.setJavaScriptEnabled(true);
        websettings.setSupportMultipleWindows(true);
        //设置默认的编码显示
        websettings.setDefaultTextEncodingName("UTF-8");
        // 设置js可以打开webview弹出窗口
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //	设置缓存策略
        websettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        websettings.setRenderPriority(WebSettings.RenderPriority.HIGH); //提高渲染的优先级
        websettings.setBlockNetworkImage(false); //不阻止网络图片加载
        websettings.setDomStorageEnabled(true); //设置为HTML5提供的数据存储
        websettings.setDatabaseEnabled(true); //设置数据库
        websettings.setAppCacheEnabled(true);//设置H5的缓存打开,默认关闭
        //支持范围调整
        websettings.setLoadWithOverviewMode(true);
        websettings.setUseWideViewPort(true);
        // Automatic image loading is on only from API 19. Below that the setting is turned off.
        if (Build.VERSION.SDK_INT >= 19) {
            websettings.setLoadsImagesAutomatically(true);
        } else {
            websettings.setLoadsImagesAutomatically(false);
        }
        // Mixed content mode exists only from Lollipop, hence the guard. Compatibility mode lets
        // some http subresources load inside https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            websettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Setting a client whose override defers to the default keeps followed links loading
        // inside this view instead of handing them to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);

            }
        });
        webView.setWebChromeClient(new WebChromeClient());
    }

    private void loadIntentUrl() {
        // The extra is passed to loadUrl unchanged, with no scheme repair.
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }


}
