/*
 * Sits between a WebView, its script bridge and the WebHost screen that shows it. As pages load it
 * keeps the current URL and its start and end times, reporting stay time whenever the URL changes
 * or a page ends. It also decides how links with other schemes open, how certificate errors are
 * answered and which pages may read the login cookie. The constructor registers it on two event
 * buses, so clear must be called when the screen goes away.
 */
package com.base.ib.webview.jsbridge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.base.app.ActivityRouter;
import com.base.app.AppEngine;
import com.base.app.AppLog;
import com.base.app.LoginEventBus;
import net.dravoza.app.login.bean.UserBean;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.AppUtils;
import com.base.app.utils.DateUtils;
import com.base.app.utils.TrackingData;
import com.base.ib.view.CustomDialog;
import com.base.ib.webview.WebViewCookieUtil;
import com.base.ib.webview.gui.WebHost;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class WebEventHandler {

    public Context mContext = AppEngine.getApplication();

    /**
     * An empty channel turns off the TrackingData calls in onPageStart and onPageEnd; currentUrl
     * is also the page that getCookie checks.
     */
    private String channel = "";
    private String campaign = "";
    private String currentUrl = "";
    private String endtime = "";
    private String starttime = "";
    protected int state;

    public WebHost host;

    /**
     * Registration keeps this object subscribed until clear is called; a posted login event then
     * reloads the host's pending URL.
     */
    public WebEventHandler(WebHost host) {
        this.host = host;
        LoginEventBus.getInstance().register(this);
        EventBus.getDefault().register(this);
    }

    public int getState() {
        return state;
    }

    public void clear() {
        LoginEventBus.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscriber
    public void updateLoginUI(UserBean userName) {
        host.loadPendingUrl();
    }

    /**
     * Error code 100 clears the channel and so turns page tracking off; any other code, such as 0
     * or 404, sets it to page_h5.
     */
    public void setCampaignInfo(int errorCode, String campaign) {
        this.campaign = campaign;

        switch (errorCode) {
            case 100:
                channel = "";
                break;
            default:
                channel = "page_h5";
                break;
        }
    }

    public void onPageStart() {
        starttime = DateUtils.getCurrentTimeString();
        if (!TextUtils.isEmpty(channel)) {
            TrackingData.getInstance().setChannel(channel);
            TrackingData.getInstance().setCampaign(campaign);
        }
    }

    /**
     * The flag is set before recording and cleared after, so only this stay-time record is tagged
     * with channel, campaign and URL.
     */
    public void onPageEnd() {
        endtime = DateUtils.getCurrentTimeString();
        if (!TextUtils.isEmpty(channel)) {
            TrackingData.getInstance().setDataFlagged(true, channel, campaign, currentUrl);
            ActionStatistics.recordStayTime(starttime, endtime);
            TrackingData.getInstance().setDataFlagged(false, channel, campaign, currentUrl);
        }
    }

    /**
     * Only an http or https URL that differs from the current one counts as a page change. The
     * previous page's stay is recorded from starttime to now, and the new page starts at that same
     * endtime, so no interval is lost. The first URL records nothing and only becomes current.
     */
    public void updateLoadingUrl(WebView view, String url) {
        if (!TextUtils.isEmpty(url) && !url.equals(currentUrl)) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (!TextUtils.isEmpty(currentUrl)) {
                    endtime = DateUtils.getCurrentTimeString();
                    TrackingData.getInstance().setContent(currentUrl);
                    ActionStatistics.recordStayTime(starttime, endtime);
                    TrackingData.getInstance().setLastContent(currentUrl);
                    starttime = endtime;
                }
                currentUrl = url;
                view.scrollTo(0, 0);
                AppLog.info("BaseWebPresenter", "statist mLoadingUrl = " + currentUrl);
            }
        }
    }

    /**
     * 用户点击链接时
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Mail, map and phone links all go to the phone helper as the parsed URI string; returning
        // true keeps the WebView from loading them.
        if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
            AppUtils.callPhone(AppEngine.getApplication(), String.valueOf(Uri.parse(url)));
            return true;
        } else if (isAppScheme(url)) {// 处理自定义scheme协议
            view.stopLoading();
            // A file URL also counts as a non-http scheme, so after the stop above it is reloaded
            // in this same view.
            if (url.startsWith("file://")) {
                view.loadUrl(url);
            } else if (url.startsWith(ActivityRouter.SCHEME + "://")) {
                // The router intent is built only to read its redirectUrl extra, which becomes the
                // host's URL before the target screen starts.
                Intent intent = ActivityRouter.createIntentForUri(url);
                host.setUrl(intent.getStringExtra("redirectUrl"));
                ActivityRouter.start(url);
            } else {
                openExternal(url);
            }
            return true;
        } else {
            // Returning false lets the WebView load http and https links itself.
            return false;
        }
    }

    /**
     * 是否为非 http 的 scheme
     */
    private boolean isAppScheme(String url) {
        // Any scheme containing http, so both http and https, stays in the WebView. A URL with no
        // scheme gives null and also returns false.
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && !scheme.contains("http");//http/https 以外的 scheme
    }

    private void openExternal(String uriString) {
        try {
            Uri uri = Uri.parse(uriString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The activity starts from the application context, which Android allows only with
            // FLAG_ACTIVITY_NEW_TASK; a link that no app can open is logged and dropped.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppEngine.getApplication().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Debug builds accept every certificate error. Otherwise the shop host is refused at once. Any
     * other host, including one whose URL cannot be parsed, gets a dialog while its activity is
     * open and is refused when it is not. The dialog answers proceed or cancel, and touching
     * outside it cancels.
     */
    public void handleSslError(WebView view, final SslErrorHandler handler) {
        if (AppLog.DEBUG) {
            handler.proceed();
        } else {
            String host = "";
            try {
                host = new URL(view.getUrl()).getHost();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ("m.mall.example".equals(host)) {
                handler.cancel();
            } else {
                if (this.host.getHostActivity() != null && !this.host.getHostActivity().isFinishing()) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this.host.getHostActivity());
                    builder.setTitle("安全证书错误").setMessage("该链接网址安全证书已过期或不可信，是否继续浏览")
                            .setPositiveButton("继续浏览", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    handler.proceed();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("停止加载", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                            dialog.dismiss();
                        }
                    });
                    CustomDialog dialog1 = builder.create();
                    dialog1.setCanceledOnTouchOutside(true);
                    dialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            handler.cancel();
                        }
                    });
                    dialog1.show();
                } else {
                    handler.cancel();
                }
            }
        }
    }

    public void swithToNativeIntent(String url) {
        host.swithToNativeIntent(url);
    }

    public void setSlidingFocus(boolean focusable) {
        host.setSlidingFocus(focusable);
    }

    public void setPullToRefreshEnable(boolean refresh) {
        host.setPullToRefreshEnable(refresh);
    }

    public void setNavVisible(boolean isVisible) {
        host.setNavVisible(isVisible);
    }

    public void setNavRightBtn(String jsonStr) {
        // Malformed JSON leaves the button unchanged; a missing key reads as an empty string, so
        // {"img_url":"a.png"} passes an empty jump URL.
        String imgUrl = "", jumpUrl = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            imgUrl = jsonObject.optString("img_url");
            jumpUrl = jsonObject.optString("jump_url");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (host.getNavListener() != null) {
            host.getNavListener().setNavRightButton(imgUrl, jumpUrl);
        }
    }

    public String getCookie() {
        CookieManager manager = CookieManager.getInstance();
        // Only a page of the shop's own domain may read the login cookie.
        try {
            if (!WebViewCookieUtil.getInstance().getRootDomain("https://m.mall.example")
                    .equals(WebViewCookieUtil.getInstance().getRootDomain(currentUrl))) {
                return "";
            }
        } catch (MalformedURLException e) {
            return "";
        }
        WebViewCookieUtil.getInstance().syncCookies(manager, "https://m.mall.example", AppEngine.getApplication());
        return WebViewCookieUtil.getInstance().getCookie(manager, "https://m.mall.example");
    }

    public void closeWindow() {
        if (host.getHostActivity() != null) {
            host.getHostActivity().finish();
        }
    }
}
