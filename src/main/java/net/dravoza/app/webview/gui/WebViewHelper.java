/*
 * Turns events from NewWebView's clients into analytics timing, outside navigation and certificate
 * dialogs. onUrlChanged keeps the current http(s) URL and records the previous page's duration
 * when it changes. onPageStart and onPageEnd record timing only while setPageInfo has left pageTag
 * non-empty. shouldOverrideUrl sends non-web schemes to phone, in-app, file or external handlers,
 * and onSslError decides whether a certificate error proceeds, is cancelled or is put to the user.
 * All host interaction goes through the one callback field, which must be non-null before these
 * methods run.
 */
package net.dravoza.app.webview.gui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;

import com.base.app.AppEngine;
import com.base.app.AppLog;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.AppUtils;
import com.base.app.utils.DateUtils;
import com.base.app.utils.EncodeUtils;
import com.base.app.utils.TrackingData;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.CustomDialog;

import java.net.URL;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.pay.checkout.PasswordDialogManager;
import net.dravoza.app.pay.gui.PayPasswordActivity;
import net.dravoza.app.webview.jsbridge.WebViewSession;
import net.dravoza.app.webview.view.NewWebView;

/**
 * <p>
 * description:
 * WebView帮助类，用于生命周期的把控及响应逻辑的实现
 * </p>
 */
public class WebViewHelper {

    /**
     * Application context, not an Activity, so starting an activity from it needs
     * FLAG_ACTIVITY_NEW_TASK, as openExternalUrl sets.
     */
    private Context mContext;

    private String pageTag = "";// 用于区分是否是H5页面
    private String pageUrl = "";// actionstatistic

    /**
     * Last http or https URL accepted by onUrlChanged; each new URL is compared with it, so
     * repeated notifications for the same page record nothing.
     */
    private String currentUrl = "";

    /**
     * These two times bracket each recordDuration call; onUrlChanged copies endtime into starttime
     * so consecutive pages are timed back to back.
     */
    private String endtime = "";
    private String starttime = "";

    private String loadStartTime = "";

    public WebViewCallbacks.WebViewCallback callback;


    public WebViewHelper(WebViewCallbacks.WebViewCallback callback) {
        this.mContext = AppEngine.getApplication();
        this.callback = callback;
    }

    public WebViewCallbacks.WebViewCallback getCallback() {
        return callback;
    }

    public void setCallback(WebViewCallbacks.WebViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Only the progress value decides the tag: exactly 100 clears it, so later onPageStart and
     * onPageEnd calls skip tracking, while any other value, e.g. 45, sets it and makes both
     * record.
     */
    public void setPageInfo(int newProgress, String pageUrl) {
        this.pageUrl = pageUrl;
        if (newProgress == 100) {// 进度100时，重置pageTag为""
            pageTag = "";
        } else {// 非100进度时，设置pageTag为"page_h5"
            pageTag = "page_h5";
        }
    }

    /**
     * WebView页面开始时调用
     */
    public void onPageStart() {
        starttime = DateUtils.getCurrentTimeString();
        if (!TextUtils.isEmpty(pageTag)) {// pageTag不为空，为非直接打开的H5页面，进行页面切换事件统计
            TrackingData.getInstance().setChannel(pageTag);
            TrackingData.getInstance().setCampaign(pageUrl);
        }
    }

    /**
     * WebView页面结束时调用
     */
    public void onPageEnd() {
        endtime = DateUtils.getCurrentTimeString();
        if (!TextUtils.isEmpty(pageTag)) {// pageTag不为空，为非直接打开的H5页面，进行页面切换事件统计
            // The flag is raised with the tag and both URLs before recordDuration and lowered
            // right after, so it brackets this single recording.
            TrackingData.getInstance().setDataFlagged(true, pageTag, pageUrl,
                    currentUrl);
            ActionStatistics.recordDuration(starttime, endtime);
            TrackingData.getInstance().setDataFlagged(false, pageTag, pageUrl,
                    currentUrl);
        }
    }

    /**
     * The host hears every URL, even empty or repeated ones, before any filtering. Only a
     * non-empty http(s) URL that differs from currentUrl changes state. If a previous URL exists,
     * its time from starttime to now is recorded with it as content and last content, then timing
     * restarts. Example: currentUrl a, url b records a's duration and makes b current; another b
     * changes nothing.
     */
    public void onUrlChanged(NewWebView newWebView, String url) {
        loadStartTime = DateUtils.getCurrentTimeString();
        callback.onPageUrlChanged(url);
        if (!TextUtils.isEmpty(url) && !url.equals(currentUrl)) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (!TextUtils.isEmpty(currentUrl)) {
                    endtime = DateUtils.getCurrentTimeString();
                    TrackingData.getInstance().setContent(currentUrl);
                    ActionStatistics.recordDuration(starttime, endtime);
                    TrackingData.getInstance().setLastContent(currentUrl);
                    starttime = endtime;
                }
                // 记录当前的url
                currentUrl = url;
            }
        }
    }

    public void onPageLoaded(NewWebView newWebView, String url) {

    }

    /**
     * 该方法用于实现native到URI协议的跳转
     *
     * @return 是否已处理该url
     */
    public boolean shouldOverrideUrl(NewWebView webView, String url) {
        // Starts as handled; only ordinary web URLs reach the final branch and return false, so
        // the caller loads those itself.
        boolean result = true;
        // mailto, geo and tel URLs all go to AppUtils.callPhone as the parsed URL's string.
        if (url.startsWith("mailto:") || url.startsWith("geo:")
                || url.startsWith("tel:")) {// 邮箱或者地址、电话打开上层应用处理
            AppUtils.callPhone(mContext, String.valueOf(Uri.parse(url)));
        } else if (isNonHttpScheme(url)) {
            // 除http和https外的其他URI均使用上层app
            // 如是huiguo://路径就是来自定向链接
            webView.stopLoading();
            // The current load is stopped first; file URLs are then loaded in this same WebView,
            // the app's own scheme goes to openDravozaUrl and every other scheme to the system.
            if (url.startsWith("file://")) {
                webView.loadUrl(url);
            } else if (url.startsWith("dravoza://")) {
                openDravozaUrl(url);
            } else {
                openExternalUrl(url);
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * A URL without a scheme yields null and counts as web. The test is a substring match, so
     * https and any other scheme containing http are also left to the WebView.
     */
    private boolean isNonHttpScheme(String url) {
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && !scheme.contains("http");
    }

    /**
     * The host is told the redirectUrl extra of the intent built for this URI before
     * DravozaController.start opens the URI.
     */
    private void openDravozaUrl(String url) {
        Intent intent = DravozaController.createIntentForUri(url);
        callback.onDravozaRedirect(intent.getStringExtra("redirectUrl"));
        DravozaController.start(url);
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it; if none can, the exception is
     * caught and a retry toast is shown instead of crashing.
     */
    private void openExternalUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast("跳转失败，请刷新后重试");
        }
    }

    /**
     * In debug builds the request proceeds at once. Otherwise the current page's host is read,
     * staying empty if the URL cannot be parsed. One fixed host is cancelled outright; for any
     * other host, a dialog asks the user while the host Activity is alive, else the request is
     * cancelled.
     */
    public void onSslError(NewWebView webView, final SslErrorHandler handler) {
        if (AppLog.DEBUG) {
            handler.proceed();// 接受所有证书
        } else {
            String host = "";
            try {
                host = new URL(webView.getUrl()).getHost();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ("m.shop.example".equals(host)) {
                handler.cancel();
            } else if (callback.getHostActivity() != null && !callback.getHostActivity().isFinishing()) {
                CustomDialog.Builder builder = new CustomDialog.Builder(
                        callback.getHostActivity());
                builder.setTitle("安全证书错误")
                        .setMessage("该链接网址安全证书已过期或不可信，是否继续浏览")
                        .setPositiveButton("继续浏览",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        handler.proceed();
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton("停止加载",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        handler.cancel();
                                        dialog.dismiss();
                                    }
                                });
                CustomDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                // Closing the dialog by back or outside touch also cancels, so the handler is
                // answered even without a button press.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        handler.cancel();
                    }
                });
                dialog.show();
            } else {
                handler.cancel();
            }
        }
    }

    /**
     * For each value the password subject emits, the password is MD5-hashed, passed through
     * AppUtils.encryptString, encoded with EncodeUtils and posted to the WebView session as an
     * appPursePwdResult entry.
     */
    public void requestPayPassword() {
        PasswordDialogManager.getInstance().requestPasswordSubject(mContext,
                "").subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                handlePasswordResult((String) o);
            }

            public void handlePasswordResult(String result) {
                String pwd = AppUtils.encryptString(AppUtils.md5(result));
                pwd = EncodeUtils.encode(pwd.getBytes());
                WebViewSession
                        .getInstance()
                        .getRequestHelper()
                        .post(WebViewSession.SessionEntry.class,
                                new WebViewSession.SessionEntry(
                                        "appPursePwdResult", pwd));
            }
        });
    }

    /**
     * Only the title varies; the other two launch arguments are fixed.
     */
    public void openPayPassword(String title) {
        PayPasswordActivity.launch(1, "", title);
    }
}
