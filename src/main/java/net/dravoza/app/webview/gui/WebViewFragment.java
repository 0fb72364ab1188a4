/*
 * Hosts a web page in a fragment and connects it to native features. The first load waits until
 * the fragment has built its view and is visible: loadDataOnce syncs cookies on a background
 * thread, then loadPage sends the request. Web view callbacks drive the progress bar, the content
 * layer, the page titles (cached per URL) and the URL used for pull-to-refresh. Page script sends
 * commands through setJsContent, which can toggle host UI, save an image, store the VIP level or
 * start a payment through startPay. Native results go back to the page as posted session entries,
 * which subscribeWebEvents turns into onHGAction calls; the bus subscriptions made in onCreate are
 * released in onDestroy, which also tears down the web view.
 */
package net.dravoza.app.webview.gui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.base.app.AppEngine;
import com.base.app.AppLog;
import com.base.app.LoginEventBus;
import com.base.app.MapBean;
import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.app.utils.AppUtils;
import com.base.app.utils.DeviceUtil;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;
import com.mato.sdk.proxy.Proxy;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.goodDetail.helper.ImageSaveRequest;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.ordercomfirm.manager.OrderConfirmManager;
import net.dravoza.app.pay.bean.PayPackageBean;
import net.dravoza.app.pay.checkout.PayDispatcher;
import net.dravoza.app.pay.checkout.WechatPayHelper;
import net.dravoza.app.pay.sdk.common.PayConfig;
import net.dravoza.app.pay.sdk.common.PayResult;
import net.dravoza.app.pay.support.PayMethodHelper;
import net.dravoza.app.pay.support.PayPrefs;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.launcher.ShareImageHelper;
import net.dravoza.app.vip.presenter.EventBusHolder;
import net.dravoza.app.webview.jsbridge.JsBridge;
import net.dravoza.app.webview.jsbridge.WebViewPage;
import net.dravoza.app.webview.jsbridge.WebViewSession;
import net.dravoza.app.webview.util.WebviewUtil;
import net.dravoza.app.webview.view.NewWebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The single instance serves as refresh listener for the pull layout, JS listener for the web view
 * and callback owner for the WebViewHelper built in initArguments.
 */
public class WebViewFragment extends RxFragment implements PullToRefreshLayout.OnRefreshListener, JsBridge.JsBridgeCallback, WebViewPage,WebViewCallbacks.WebViewCallback {
    /**
     * Switched between view layers by load state in updateViewLayer, and shown as loading while a
     * pay request is pending.
     */
    public ContentLayout contentLayout;
    /**
     * Read from the arguments; when true, initArguments sets the window's hardware acceleration
     * flag for the whole host activity.
     */
    protected boolean isOpenHardware;
    private WebViewHelper webViewHelper;
    private NewWebView webView;
    private ProgressBar bar;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Kept after the first inflation so onCreateView returns the same view, and so the same web
     * view, when the view is rebuilt.
     */
    private View view;
    private ShareBean shareBean;
    /**
     * Set from the arguments, then overwritten by the page's "refreshEnable" command;
     * updateRefreshState applies it to the pull layout.
     */
    private boolean pullToRefresh = true;
    /**
     * Set true only in initArguments and cleared by the first loadDataOnce, so the cookie sync and
     * first load run once per inflated view.
     */
    private boolean isInit;//是否第一次加载
    private String link;//加载URL
    /**
     * Pending redirect set by onDravozaRedirect; read after login and after a successful share,
     * and an empty string means none is pending.
     */
    private String jumpUrl = "";//记录需要访问的URL,登录之后加载
    /**
     * Last URL reported by onPageUrlChanged; pull-to-refresh reloads this page rather than the
     * original link.
     */
    private String refreshUrl = "";//当前页链接
    /**
     * Compared with 1 in refreshAfterLogin; any other value lets a login with no pending jumpUrl
     * reload the current page.
     */
    private int loadType;
    private boolean showProgress;//是否加载进度条
    /**
     * Becomes true on the first successful share and nothing here resets it; onRefresh passes it
     * to buildRequestParams.
     */
    private boolean isShareSuccess = false;//是否分享成功
    private String classify;
    /**
     * A new pay request starts only when this is null or already unsubscribed, so repeated pay
     * commands don't overlap.
     */
    private Subscription paySubscription;

    /**
     * Caches the first title received for each URL, so onPageStarted can show it at once when that
     * URL loads again; onDestroy sets it to null, so readers check for null.
     */
    private HashMap<String, String> titleMap = new HashMap<>();
    /**
     * Set by onReceivedError and cleared by loadPage and by the reload handler; it picks the error
     * layer and the failure title.
     */
    private boolean isLoadError;

    /**
     * Receives each raw progress value before onProgress offsets it for the bar.
     */
    public interface ProgressListener {
        void onProgressChanged(int newProgress);
    }
    private ProgressListener progressListener;
    /**
     * Returns null once the fragment is detached, so most callers here check the result first.
     */
    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public ShareBean getShareBean() {
        return shareBean;
    }

    /**
     * Dispatches a page command by key and ignores unknown keys. Flag values are compared with the
     * exact strings "1" or "0", so any other value counts as the opposite case.
     */
    @Override
    public void setJsContent(String key, String value) {
        //app设置分享内容
        if (key.equals("shareContent")) {
            // Replaces the whole share bean with the parsed JSON; fields the JSON lacks are not
            // kept from the old bean.
            shareBean = JSON.parseObject(value, ShareBean.class);
        } else if (key.equals("loadPic")) {//保存图片
            // The save result maps true to 1 and false to 0 and goes back to the page as
            // "loadPicResult" through the session bus; no error consumer is given.
            ImageSaveRequest.getInstance()
                    .saveImage(getHostActivity(), value)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(@NonNull Boolean aBoolean) throws Exception {
                            postLoadPicResult(aBoolean ? 1 : 0);
                        }
                    });
        } else if (key.equals("swipeBackEnable")) {//控制是否能够滑动返回
            if(getHostActivity()!= null && getHostActivity() instanceof WebViewActivity){
                ((WebViewActivity)getHostActivity()).updateSwipeBack(value);
            }else{
                // Outside WebViewActivity the web view intercepts only when the value is exactly
                // "0".
                webView.setIntercept("0".equals(value));
            }
        } else if (key.equals("shareBtnVisible")) {//分享按钮显示
            if (getHostActivity() != null && getHostActivity() instanceof WebViewActivity) {
                ((WebViewActivity) getHostActivity()).setShareBtnVisible("1".equals(value));
            }
        } else if (key.equals("refreshEnable")) {//是否允许下拉刷新
            // Stored first so that a later updateRefreshState, for example from initView, still
            // applies a command that arrives before the view exists.
            pullToRefresh = "1".equals(value);
            updateRefreshState();
        } else if (key.equals("webTitleVisible")) {//标题栏是否显示
            if (getHostActivity() != null && getHostActivity() instanceof WebViewActivity) {
                ((WebViewActivity) getHostActivity()).setTitleBarVisible("1".equals(value));
            }
        } else if (key.equals("closePage")) {// 关闭页面
            if (getHostActivity() != null && getHostActivity() instanceof WebViewActivity) {
                ((WebViewActivity) getHostActivity()).onBackPressed();
            }
        }else if(key.equals("userIsVip")){//H5告知用户等级
            // An empty value is skipped; a non-numeric value makes parseInt throw, and nothing in
            // this method catches it.
            if(!TextUtils.isEmpty(value)){
                int state=Integer.parseInt(value);
                UserStorage.getInstance(getContext()).setUser_level(state);
                // Posts the fixed string under String.class so that subscribers of that type can
                // rebuild the VIP tab.
                EventBusHolder.getInstance().getEventBus().post(String.class,"refresh_replace_vip_tab");
            }
        }else if(key.equals("appPayCall")){//直接支付功能
            // optString returns an empty string for a missing key, so startPay still runs with
            // empty fields; only malformed JSON reaches the toast.
            try {
                JSONObject jsonObject=new JSONObject(value);
                String payType=jsonObject.optString("pay_type");
                String pageFrom=jsonObject.optString("page_from");
                String content=jsonObject.optString("content");
                startPay(payType,pageFrom,content);
            } catch (JSONException e) {
                ToastUtils.showToast("Json解析错误，支付调起失败");
                e.printStackTrace();
            }
        }else if(key.equals("appPursePwdView")){//是否完成设置密码
            // "1" asks the helper for the pay password; any other value, empty included, calls
            // openPayPassword with an empty string.
            if("1".equals(value)){
                webViewHelper.requestPayPassword();
            }else{
                webViewHelper.openPayPassword("");
            }
        }
    }

    /*
       1、微信支付,需已安装微信客户端
       2、支付宝支付,直接通过
       */
    @Override
    public boolean jsAppPayCheck(String pay_type) {
        // Returns true for "3" whatever the device state, true for "4" only when the installed
        // check passes, and false for any other value, so "5" or null gives false.
        if ("3".equals(pay_type)) {//支付宝,直接通过
            return true;
        } else if ("4".equals(pay_type)) {//微信,判断是否安装微信
            return PayMethodHelper.getInstance().isWxInstalled(getContext());
        }
        return false;
    }


    /**
     * Session entries are observed by subscribeWebEvents, which turns this one into
     * onHGAction("loadPicResult", "1") or "0" in the page.
     */
    private void postLoadPicResult(int resultResult) {
        WebViewSession.getInstance()
                .getRequestHelper()
                .post(WebViewSession.SessionEntry.class, new WebViewSession.SessionEntry("loadPicResult", String.valueOf(resultResult)));
    }

    //调起支付：请求支付信息后按支付方式处理
    private void startPay(String payType, String pageFrom, String content) {
        // Only one pay request at a time; the request is bound to DESTROY, so destroying the
        // fragment drops its result.
        if (paySubscription == null || paySubscription.isUnsubscribed()) {
            if (getHostActivity() != null) {
                // The loading layer is shown through runOnUiThread and skipped when detached; the
                // request below starts either way.
                getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        contentLayout.showLoading(0);
                    }
                });
            }
            // The raw pay info is mapped to a MapBean for the host activity and dropped once the
            // fragment is destroyed.
            paySubscription = OrderConfirmManager.getInstance().getPayInfo(payType, pageFrom, content)
                    .compose(RxTransformers.applyBaseMapBeanData(getHostActivity()))
                    .compose(this.<MapBean>bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean bean) {
                            // Loading is hidden before any branch, so every outcome, error toasts
                            // included, leaves the layout unblocked.
                            contentLayout.hideLoading(0);
                            // showErrorToast handles a failed HTTP code itself; the body's code is
                            // read only when it returns false.
                            if (!ContentLayoutHelper.showErrorToast("获取信息失败", bean.getHttpCode())) {
                                // Any code other than "1000" shows the server's message and starts
                                // no payment.
                                if (bean.getCode().equals("1000")) {
                                    try {
                                        String isPaid = bean.getString("is_paid");
                                        String resultPayType = bean.getString("pay_type");
                                        String cancelUrl = bean.getString("cancel_url");
                                        String resultUrl = bean.getString("result_url");
                                        final PayPrefs payPrefs = PayPrefs.getInstance(getContext());
                                        // The paying flag and both URLs are saved before any
                                        // dispatch, so they are in place before a pay result
                                        // arrives; the Alipay handler and the catch below clear
                                        // the flag.
                                        payPrefs.setPaying(true);
                                        payPrefs.setCancelUrl(cancelUrl);
                                        payPrefs.setResultUrl(resultUrl);
                                        // An already-paid order opens the stored result URL and
                                        // calls no pay SDK.
                                        if ("1".equals(isPaid)) {
                                            PayMethodHelper.startResultPage(getHostActivity(), resultUrl);
                                        } else if ("3".equals(resultPayType)) {//支付宝
                                            // The Alipay call runs through applySchedulers and its
                                            // result is cast to PayResult in handlePayResult.
                                            PayDispatcher.alipay(bean.getString("pay_string"), getActivity())
                                                    .compose(RxTransformers.applySchedulers())
                                                    .subscribe(new Action1() {
                                                        @Override
                                                        public void call(Object o) {
                                                            handlePayResult((PayResult) o);
                                                        }

                                                        private void handlePayResult(PayResult payResult) {
                                                            PayPrefs.getInstance(getContext()).setPaying(false);
                                                            // A null result toasts. Status "9000" with a valid
                                                            // result opens getSuccessUrl, "6001" opens nothing,
                                                            // and any other status opens getFailureUrl.
                                                            if (payResult == null) {
                                                                ToastUtils.showShortToast("支付宝支付失败，请重新支付！");
                                                            } else {
                                                                String status = payResult.getResultStatus();
                                                                if ("9000".equals(status) && payResult.isValid()) {
                                                                    PayMethodHelper.startResultPage(getHostActivity(), payPrefs.getSuccessUrl());
                                                                } else if (!"6001".equals(status)) {
                                                                    PayMethodHelper.startResultPage(getHostActivity(), payPrefs.getFailureUrl());
                                                                }
                                                            }
                                                        }
                                                    });
                                        } else if ("4".equals(resultPayType)) {//微信
                                            // pay_package is turned into text and parsed again as
                                            // a JSONObject; a missing package throws and lands in
                                            // the catch below. This branch leaves the paying flag
                                            // set.
                                            Object payPackage = bean.get("pay_package");
                                            PayPackageBean payPackageBean = new PayPackageBean(new JSONObject(payPackage.toString()));
                                            // The API instance returned here is not kept;
                                            // WechatPayHelper performs the payment from the parsed
                                            // package.
                                            WXAPIFactory.createWXAPI(getContext(), PayConfig.WX_APP_ID);
                                            new WechatPayHelper(getContext()).pay(payPackageBean);
                                        }
                                    } catch (Exception e) {
                                        // Any failure while reading the bean or dispatching, JSON
                                        // errors included, clears the paying flag and asks the
                                        // user to pay again.
                                        e.printStackTrace();
                                        PayPrefs.getInstance(getContext()).setPaying(false);
                                        ToastUtils.showShortToast("支付调起失败，请重新支付！");
                                    }
                                } else {
                                    ToastUtils.showShortToast(bean.getMsg());
                                }
                            }
                        }
                    });
        }
    }


    /**
     * Called to detach Fragment from parent
     */
    @Override
    public void onDetach() {
        // Sets the support Fragment's private mChildFragmentManager field to null by reflection
        // after the normal detach; a missing field or refused access is rethrown unchecked.
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Packs the settings into the arguments; onCreate reads classify and initArguments reads the
     * rest with its own defaults.
     */
    public static BaseFragment newInstance(String link, int flag, boolean isOpenHardware, boolean showProgress,
                                           boolean pullToRefresh, String classify) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("link", link);
        args.putInt("flag", flag);
        args.putBoolean("isOpenHardware", isOpenHardware);
        args.putBoolean("showProgress", showProgress);
        args.putBoolean("pullToRefresh", pullToRefresh);
        args.putString("classify", classify);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.i("WebViewFragment", "onCreate");
        //根据配置开启或关闭WebView代理
        if (DeviceUtil.getSettings(getActivity()).getWebProxyMode() == 1) {
            Proxy.supportWebview(getActivity());
        } else {
            Proxy.disableWebview();
        }

        // Each of these three registrations has a matching unregister in onDestroy.
        LoginEventBus.getInstance().register(this);
        ShareImageHelper.getInstance().register(this);
        EventBus.getDefault().register(this);
        subscribeWebEvents();
        // Assumes arguments were set, as newInstance does; without them this line throws.
        classify = getArguments().getString("classify");
    }

    /**
     * Forwards every session entry to the page until DESTROY. Key and data are quoted with
     * JSONObject.quote so they are embedded as JS string literals: key "shareResult" with data "1"
     * becomes onHGAction("shareResult","1"). The typeof check and the try/catch make pages without
     * onHGAction ignore the call, and entries that arrive after the web view is released are
     * dropped.
     */
    private void subscribeWebEvents() {
        WebViewSession.getInstance()
                .getRequestHelper()
                .toObservable(WebViewSession.SessionEntry.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WebViewSession.SessionEntry>() {
                    @Override
                    public void call(WebViewSession.SessionEntry entry) {
                        handleEntry(entry);
                    }

                    private void handleEntry(WebViewSession.SessionEntry entry) {
                        if (webView != null) {
                            String jsString = "javascript:(function(){try{    if(typeof(onHGAction) == 'function'){" +
                                    "onHGAction(" + JSONObject.quote(entry.getKey()) + "," + JSONObject.quote(entry.getData()) + ");     }}catch(e){}})()";
                            AppLog.d("WebViewFragment", "jsString =  " + jsString);
                            webView.loadUrl(jsString);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceStae) {
        AppLog.i("WebViewFragment", "onCreateView");
        // Returns the cached view, so arguments and views are set up only on the first call.
        if (view != null) {
            return view;
        }
        // Inflated with no parent, so the root's own layout params from the XML are not applied.
        view = inflater.inflate(R.layout.webview_fragment, null);
        // Must run before initView, which uses webViewHelper and showProgress.
        initArguments();
        initView();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.i("WebViewFragment", "onDestroyView");
    }

    private void initArguments() {
        isInit = true;
        link = getArguments().getString("link");
        // The stored link is the one addScheme returns; the same value is passed to the helper and
        // used for the first load.
        link = WebviewUtil.getInstance().addScheme(link);


        // Defaults to -1 when the arguments lack a flag, and is only passed on to the helper.
        int flag = getArguments().getInt("flag", -1);
        isOpenHardware = getArguments().getBoolean("isOpenHardware", false);
        showProgress = getArguments().getBoolean("showProgress", true);
        // A link containing "qmprogresshide=1" hides the progress bar whatever the argument says.
        if (!(link == null) && link.contains("qmprogresshide=1")) {
            showProgress = false;
        }

        pullToRefresh = getArguments().getBoolean("pullToRefresh", true);
        webViewHelper = new WebViewHelper(WebViewFragment.this);
        webViewHelper.setPageInfo(flag, link);

        shareBean = new ShareBean();

        if (isOpenHardware) {
            //开启硬件加速
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    private void initView() {
        webView = (NewWebView) view.findViewById(R.id.webview_body);
        webView.setWebViewHelper(webViewHelper);
        webView.setJsListener(this);

        // 嵌套在 WebViewActivity、BaseRNActivity、MainActivity 中时获取焦点，否则不可获取焦点
        if (getHostActivity() instanceof WebViewActivity ||
                "BaseRNActivity".equals(getHostActivity().getClass().getSimpleName()) ||
                "MainActivity".equals(getHostActivity().getClass().getSimpleName())) {
            webView.requestFocus();
        } else {
            webView.setFocusable(false);
            webView.setFocusableInTouchMode(false);
        }

        bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        contentLayout = (ContentLayout) view.findViewById(R.id.content_layout);

        if (getHostActivity() != null) {
            String type = getHostActivity().getIntent().getStringExtra("type");
            // Type "68" gets a web view with background color 0, which is fully transparent, and
            // back navigation turned off; other types get the common background on the content
            // layout.
            if ("68".equals(type)) {//type为68时透明背景且不可回退
                webView.setBackgroundColor(0);
                webView.setCanGoBack(false);
            } else {
                contentLayout.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
            }
        }

        if (showProgress) {
            bar.setVisibility(View.VISIBLE);
        } else {
            bar.setVisibility(View.GONE);
        }
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        pullToRefreshLayout.setOnRefreshListener(this);

        // Pulling down past the edge is always off, while refreshing and pulling up follow
        // pullToRefresh.
        pullToRefreshLayout.setDownFlexibly(false);
        updateRefreshState();
    }

    /**
     * 根据变量pullToRefresh更新刷新控件状态
     */
    public void updateRefreshState() {
        // The layout is null before initView and after onDestroy, and the page can send
        // "refreshEnable" at either time.
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.setRefreshable(pullToRefresh);
            pullToRefreshLayout.setUpFlexibly(pullToRefresh);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.i("WebViewFragment", "onResume" + " getUserVisibleHint = " + getUserVisibleHint());
        // Only a visible fragment loads and resumes the web view; its onResume is called by
        // reflection, and failures are printed, not thrown.
        if (getUserVisibleHint()) {
            loadDataOnce();
            try {
                Class webviewClass = webView.getClass();
                Method m = webviewClass.getMethod("onResume");
                m.invoke(webView, (Object[]) null);
            } catch (IllegalAccessException | IllegalArgumentException | NoSuchMethodException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the web view only when visible, matching onResume, by reflection with the same
        // error handling.
        if (getUserVisibleHint()) {
            try {
                Class webviewClass = webView.getClass();
                Method m = webviewClass.getMethod("onPause");
                m.invoke(webView, (Object[]) null);
            } catch (IllegalAccessException | IllegalArgumentException | NoSuchMethodException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The buses are unregistered before the teardown, so no event reaches the web view while
        // it is being destroyed.
        LoginEventBus.getInstance().unregister(this);
        ShareImageHelper.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);

        if (webView != null) {
            webView.removeAllViews();
            //强制取消长按事件
            webView.cancelLongPress();
            //清空历史记录
            webView.clearHistory();
            // Destroying the view, removing it from its parent and breaking the listener links
            // share one try, so an exception leaves the later references set.
            try {
                webView.destroy();
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }

                webView.setWebViewHelper(null);
                webView.setJsListener(null);
                webView = null;
                webViewHelper.setCallback(null);
                webViewHelper = null;
                pullToRefreshLayout.setOnRefreshListener(null);
                pullToRefreshLayout = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // After this, titleMap is null, which onPageStarted and onTitleReceived check for.
        if(titleMap != null){
            titleMap.clear();
            titleMap = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLog.i("WebViewFragment", "setUserVisibleHint = " + isVisibleToUser);
        // This can run before the view exists; isInit is still false then, so nothing loads, and
        // onResume tries again once the view is built.
        if (isVisibleToUser) {
            loadDataOnce();
        }
    }

    /**
     * Syncs cookies for the link on a new thread, then loads the link with request params on the
     * main thread; bound to DESTROY, so a destroyed fragment never loads.
     */
    private void loadDataOnce() {
        AppLog.i("WebViewFragment", "showData isInit=" + isInit + ",link=" + link);
        if (isInit) {
            isInit = false;
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(rx.Subscriber<? super Boolean> subscriber) {
                    WebviewUtil.getInstance().syncCookies(webView.getCookieManager(), link, AppEngine.getApplication());
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }).compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            onCookiesSynced(aBoolean);
                        }

                        private void onCookiesSynced(Boolean aBoolean) {
                            loadPage(link, true, false);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        private void handleError(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
    }


    /**
     * 加载网页
     *
     * @param url        网页URL
     * @param isCookie   是否附带请求参数加载
     * @param isForceUrl 构建请求参数时使用的标记
     */
    public void loadPage(String url, boolean isCookie, boolean isForceUrl) {
        // Every load clears the error flag first. A null or empty URL only toasts, and isCookie
        // picks between loading with the params from buildRequestParams(isForceUrl) and a plain
        // load.
        isLoadError = false;
        if (url != null && !url.equals("")) {
            if (isCookie) {
                webView.loadUrl(url, WebviewUtil.getInstance().buildRequestParams(isForceUrl));
            } else {
                webView.loadUrl(url);
            }
        } else {
            ToastUtils.showShortToast("加载错误，请退出后重试！");
        }
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // The helper is null after onDestroy, so late page events are dropped.
        if (webViewHelper != null) {
            webViewHelper.onPageStart();
        }
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // The same guard as onPageStart, for page-end events that arrive after teardown.
        if (webViewHelper != null) {
            webViewHelper.onPageEnd();
        }
    }

    @Subscriber(tag = "shareItemClick")
    private void shareItemClick(int platform) {
        // Platform 0 is ignored. Otherwise the page's beforeAppShare(platform) runs if it is
        // defined, and the JS try/catch hides errors raised inside it.
        if (platform != 0) {
            String jsString = "javascript:try{" +
                    "    if(typeof(beforeAppShare) == 'function'){" +
                    "         beforeAppShare(" + platform + ");" +
                    "    }" +
                    "}catch(e){}";
            webView.loadUrl(jsString);
        }

    }

    @Subscriber(tag = "event_request_single")
    private void appAddToCartAction(String msg) {
        // The message is ignored; any exception from the load call is printed rather than thrown.
        try {
            webView.loadUrl("javascript:appAddToCartAction()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 重新获取支付密码
     */
    @Subscriber(tag = "onRefeshPay")
    private void onRefeshPay(String str) {
        // Asks the helper again for the pay password whenever this tag is posted.
        webViewHelper.requestPayPassword();
    }


    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        refreshAfterLogin();
    }

    private void refreshAfterLogin() {
        if (showProgress) {
            bar.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(jumpUrl)) {
            if (loadType != 1) {
                webView.reload();
            }
        } else if (jumpUrl.startsWith("dravoza://")) {
            DravozaController.startActivityForUri(jumpUrl);
        } else {
            WebviewUtil.getInstance().syncCookies(webView.getCookieManager(), jumpUrl, AppEngine.getApplication());
            webView.loadUrl(jumpUrl);
        }
    }

    @Subscriber(tag = "refresh")
    private void shareRefreshUI(String str) {
        // Refreshes through the same path as pull-to-refresh.
        onRefresh();
    }

    @Subscriber(tag = "shareResult")
    public void shareCallback(Bundle bundle) {
        if (bundle != null) {
            int result = bundle.getInt("share_extra");
            if (result == 1) {//分享成功
                isShareSuccess = true;
                setShareCookie(webView.getUrl(), 1);
                if (!TextUtils.isEmpty(jumpUrl)) {
                    if (jumpUrl.startsWith("dravoza://")) {
                        DravozaController.startActivityForUri(jumpUrl);
                    } else {
                        loadPage(jumpUrl, true, true);
                    }
                }
            } else {//分享失败
                setShareCookie(webView.getUrl(), 0);
            }
            postShareResult(result);
        }
    }

    //设置分享标记到cookie
    private void setShareCookie(String url, int result) {
        CookieManager cookie = webView.getCookieManager();
        if (cookie != null) {
            cookie.setAcceptCookie(true);
            cookie.setCookie(url, "share_result=" + result + ";");
            try {
                URL urlEntity = new URL(url);
                String domain = urlEntity.getHost();
                cookie.setCookie(domain, "share_result=" + url + "|" + result + ";");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CookieSyncManager.getInstance().sync();
    }


    //分享结果通知H5
    private void postShareResult(int resultResult) {
        // Every share result except -2 goes back to the page as "shareResult" through the same
        // session path as the image result.
        if (resultResult != -2) {
            WebViewSession.getInstance()
                    .getRequestHelper()
                    .post(WebViewSession.SessionEntry.class, new WebViewSession.SessionEntry("shareResult", String.valueOf(resultResult)));
        }
    }

    @Override
    public void onRefresh() {
        AppLog.i("WebViewFragment", "onRefresh url=" + refreshUrl + ", isShareSuccess=" + isShareSuccess);
        webView.loadUrl(refreshUrl, WebviewUtil.getInstance().buildRequestParams(isShareSuccess));
    }

    @Override
    public void onDravozaRedirect(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    @Override
    public void onPageUrlChanged(String url) {
        //记录最新的url
        refreshUrl = url;
    }

    @Override
    public boolean handleBackPressed() {
        if (webView != null && webView.canGoBack()) {
            //往前跳
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished() {
        //结束刷新
        AppLog.i("WebViewFragment", "onWebViewRefreshComplete");
        // Ends the pull-to-refresh animation unless the layout was already released in onDestroy.
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onReceivedError() {
        //记录加载异常
        AppLog.i("WebViewFragment", "onWebViewReceivedError");
        // Does nothing once the activity is gone or finishing; otherwise it flags the error, hides
        // the bar and shows the error layer.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        isLoadError = true;
        bar.setVisibility(View.GONE);
        updateViewLayer();
    }

    //更新界面层
    private void updateViewLayer() {
        AppLog.i("WebViewFragment", "setViewLayer isErrer=" + isLoadError);
        if (!isLoadError) {
            contentLayout.setViewLayer(1);
        } else {
            if (!AppUtils.isNetworkAvailable()) {
                contentLayout.setViewLayer(5);
            } else {
                contentLayout.setViewLayer(4);
            }

            contentLayout.setOnReloadListener(new ContentLayout.ContentLayoutListener() {
                @Override
                public void onReload() {
                    if (showProgress) {
                        bar.setVisibility(View.VISIBLE);
                        contentLayout.setViewLayer(1);
                    } else {
                        contentLayout.setViewLayer(0);
                    }
                    isLoadError = false;
                    webView.reload();
                }
            });
        }
    }

    /**
     * The progress value that counts as fully loaded; onProgress compares against it.
     */
    private final int maxProgress = 100;
    private final int layerLoading = 6;
    private final int layerError = 7;

    @Override
    public void onProgress(int newProgress) {
        AppLog.i("WebViewFragment", "onWebViewProgressChanged newProgress=" + newProgress);
        if(progressListener != null){
            progressListener.onProgressChanged(newProgress);
        }
        if (newProgress == maxProgress) {
            bar.setProgress(newProgress);
            bar.setProgress(0);
            bar.setVisibility(View.GONE);
            updateViewLayer();
        } else {
            // Shows the bar again for a new load after the previous one hid it at 100, but only
            // when progress is enabled.
            if (showProgress && bar.getVisibility() == View.GONE) {
                bar.setVisibility(View.VISIBLE);
            }
            if (newProgress <= 10) {
                bar.setProgress(newProgress + 10);
            } else {
                newProgress = newProgress + 10;
                bar.setProgress(newProgress <= 100 ? newProgress : maxProgress);
            }
        }
    }

    @Override
    public void onPageStarted(String url) {
        // Shows the cached title as soon as a known URL starts loading, before the page sends its
        // own title.
        if(titleMap != null && titleMap.containsKey(url)){
            if(getHostActivity() != null && getHostActivity() instanceof  WebViewActivity){
                ((WebViewActivity) getHostActivity()).updateTitle(titleMap.get(url));
            }
        }
    }

    @Override
    public void onTitleReceived(String url, String title) {
        AppLog.i("WebViewFragment", "onWebViewReceivedTitle url=" + url + ", title=" + title);
        // During a load error the host shows the failure text in place of the page's title.
        if (isLoadError) {
            title = "加载失败";
        }

        if(getHostActivity() != null && getHostActivity() instanceof  WebViewActivity){
            ((WebViewActivity) getHostActivity()).updateTitle(title);
        }

        // Only the first title per URL is cached, and none while the load has failed, so the
        // failure text is never cached.
        if(!isLoadError && titleMap != null && !titleMap.containsKey(url)){
            titleMap.put(url,title);
        }
    }

    @Override
    public boolean onFileChooser(ValueCallback<Uri[]> uploadMsg) {
        filePathCallback = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        if (getHostActivity() != null) {
            getHostActivity().startActivityForResult(
                    Intent.createChooser(i, "选择操作"), 2);
        }
        return true;
    }

    /**
     * Single-URI callback answered under request code 1 in onActivityResult.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.i("WebViewFragment", "onActivityResult requestCode=" + requestCode +
                ", mUploadMessage=" + uploadMessage + ", mUploadMessage2=" + filePathCallback);
        if (requestCode == 1) {
            if (null != uploadMessage) {
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }

        } else if (requestCode == 2) {
            if (null != filePathCallback) {
                Uri result = (data == null || resultCode != getHostActivity().RESULT_OK) ? null : data.getData();
                filePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
                filePathCallback = null;
            }
        }
    }

}
