/*
 * Hosts a web page fragment beneath a custom title bar and turns intent extras into page,
 * title-bar and exit behavior. onCreate reads the extras into fields, then sets up the title bar
 * from them, then adds the fragment, so readIntentExtras must run first. Title-bar clicks come
 * back through onItemClick. Back presses go first to the fragment and reach the activity's exit
 * logic only when the page does not handle them. Activity results are passed on to the fragment.
 */
package net.dravoza.app.webview.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.base.app.AppLog;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.CustomDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.personalcenter.presenter.UserLoginCouponManager;
import net.dravoza.app.share.launcher.ShareLauncher;
import net.dravoza.app.webview.jsbridge.WebViewPage;
import net.dravoza.app.webview.util.WebviewUtil;
import net.dravoza.app.webview.view.JPWebViewTitle;

/********
 * 网页Activity
 *
 * <p/>
 * 优先打开url参数中的链接；没有url参数时使用content参数
 */
public class WebViewActivity extends RxActivity implements JPWebViewTitle.TitleClickListener {

    private WebViewPage webFragment;

    private JPWebViewTitle titleBar;
    private boolean shareVisible;  //分享按钮是否显示
    private String confirmOnExit;    //退出提醒  1=显示\0=不显示
    private String confirmMessage;   //退出提醒文案
    private String leftButtonText;    //弹出框取消按钮
    private String rightButtonText;   //弹出框确定按钮

    private String actionUri;     //webview右上角按钮跳转链接


    private String title;                 // 标题
    private String link = "";                 // 链接地址

    private String type;                       // 类型
    private int flag = -1;              //类型标志，为1时不更新标题
    private String backToMain = "0";      //是否系统返回键回到首页 1：是  0：否
    private boolean showProgress = true;    //是否显示进度条
    private boolean refreshEnabled = true;  //刷新按钮是否显示
    private boolean titleVisible = true;      //是否显示标题头


    /**
     * Both starters put the target in "content", which readIntentExtras uses only when there is no
     * "url" extra.
     */
    public static void start(Activity fromActivity, String content) {
        Intent intent = new Intent(fromActivity, WebViewActivity.class);
        intent.putExtra("content", content);
        fromActivity.startActivity(intent);
    }

    public static void startFromContext(Context fromActivity, String content) {
        Intent intent = new Intent(fromActivity, WebViewActivity.class);
        intent.putExtra("content", content);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super, so it clears the saved-state mark that saving has just set.
        clearFragmentState();
    }

    /**
     * Climbs the superclasses to the first one whose simple name is "Activity", reads its
     * mFragments field and invokes noteStateNotSaved on that object by reflection. If no ancestor
     * has that name, getSuperclass ends at null and the resulting exception is caught. Like any
     * other failure, it is only logged.
     */
    private void clearFragmentState() {
        try {
            Class clazz = getClass();
            while (true) {
                clazz = clazz.getSuperclass();
                if ("Activity".equals(clazz.getSimpleName())) {
                    break;
                }
            }
            Field field = clazz.getDeclaredField("mFragments");
            field.setAccessible(true);
            Object obj = field.get(this);
            Method method = obj.getClass().getDeclaredMethod("noteStateNotSaved");
            method.invoke(obj);
            AppLog.debug("DLOutState", "Successful call for noteStateNotSaved!!!");
        } catch (Exception e) {
            AppLog.debug("DLOutState", "Exception on worka FM.noteStateNotSaved" + e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        readIntentExtras();
        initViews();
        addWebFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // -1 when the extra is absent. Only 1 has a meaning in updateTitle.
        flag = intent.getIntExtra("flag", -1);
        title = intent.getStringExtra("title");
        type = intent.getStringExtra("type");
        backToMain = intent.getStringExtra("backMainAct");
        confirmOnExit = intent.getStringExtra("confirm");
        //如果没传confirm字段，则confirmOnExit赋值0
        if (TextUtils.isEmpty(confirmOnExit)) confirmOnExit = "0";
        confirmMessage = intent.getStringExtra("confirmmsg");
        leftButtonText = intent.getStringExtra("left");
        rightButtonText = intent.getStringExtra("right");
        // A "url" extra wins over "content". Whichever is used then has a leading "://" completed
        // to https.
        link = intent.getStringExtra("url");
        if (TextUtils.isEmpty(link)) {
            link = intent.getStringExtra("content");
        }
        link = WebviewUtil.getInstance().addScheme(link);
        String shareview = intent.getStringExtra("shareview");
        // Sharing is shown only for exactly "1". Absent or other values hide it.
        shareVisible = !TextUtils.isEmpty(shareview) && shareview.equals("1");
        String progressvisible = intent.getStringExtra("progresshide");
        // The progress bar shows unless "progresshide" holds a non-empty value other than "0". For
        // example, "1" hides it.
        showProgress = TextUtils.isEmpty(progressvisible) || progressvisible.equals("0");
        String refreshstr = intent.getStringExtra("refresh");
        // Refresh and the title bar both default to on. They are off only for a non-empty value
        // other than "1".
        refreshEnabled = TextUtils.isEmpty(refreshstr) || refreshstr.equals("1");
        String titleviewstr = intent.getStringExtra("titleview");
        titleVisible = TextUtils.isEmpty(titleviewstr) || titleviewstr.equals("1");

        //开启滑动返回  1 回到首页  0 默认
        if (backToMain != null) {
            setSwipeBackEnable(!backToMain.equals("1"));
        }


    }


    private void initViews() {
        titleBar = (JPWebViewTitle) findViewById(R.id.title);
        titleBar.setTitleClick(this);
        setShareBtnVisible(shareVisible);
        setTitleBarVisible(titleVisible);
    }

    private void addWebFragment() {
        // The fragment receives the resolved link, flag, showProgress and refreshEnabled read
        // above. commitAllowingStateLoss lets the add go through even if state has already been
        // saved.
        webFragment = (WebViewPage) WebViewFragment.newInstance(link, flag, true, showProgress, refreshEnabled,"");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tran = fm.beginTransaction();
        tran.add(R.id.fragment_container, (Fragment) webFragment);
        tran.commitAllowingStateLoss();
    }


    /**
     * A flag of 1 keeps the title fixed. Any other flag passes newTitle straight to the bar, empty
     * or not. A NullPointerException, for example before titleBar is found, is swallowed.
     */
    public void updateTitle(final String newTitle) {

        final int flag = this.flag;
        try {
            if (flag == 1) {
                return;
            } else {
                if (TextUtils.isEmpty(newTitle)) {
                    titleBar.setCenterText(newTitle);
                } else {
                    titleBar.setCenterText(newTitle);
                }
            }
        } catch (NullPointerException e) {

        }

    }

    /**
     * Posted through runOnUiThread so it can be called from other threads. The null check covers
     * calls made before initViews.
     */
    public void setShareBtnVisible(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (titleBar != null) titleBar.setShareBtnVisible(visible);
            }
        });
    }

    public void setTitleBarVisible(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (titleBar != null) {
                    // The bar animates its show or hide within this container.
                    ViewGroup titleContainer = (ViewGroup) findViewById(R.id.jp_tbinfo_mainLy);
                    if (visible) titleBar.showWithTransition(titleContainer);
                    else titleBar.hideWithTransition(titleContainer);
                }
            }
        });
    }


    /**
     * Swipe-back is disabled when backMain is "0" or push_noti is above zero. Any other value,
     * null included, enables it.
     */
    public void updateSwipeBack(String backMain) {
        if ("0".equals(backMain) || push_noti > 0) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
        }
    }


    @Override
    public void onItemClick(View view, int itemPosition) {
        // Position 1 closes the page, asking first when confirmOnExit is "1". Position 2 shares
        // the fragment's share data. Position 3 opens actionUri. Other positions are ignored.
        switch (itemPosition) {
            case 1:
                if (!TextUtils.isEmpty(confirmOnExit) && "1".equals(confirmOnExit)) showExitConfirm();
                else this.finish();
                break;
            case 2:
                ShareLauncher.launch(webFragment.getShareBean());
                break;
            case 3:
                // Skipped when actionUri is null or empty.
                if (!TextUtils.isEmpty(actionUri)) {
                    DravozaController.startActivityForUri(actionUri);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Default texts are filled in only when a field is null and are written back, so later calls
     * reuse them. The positive button finishes the activity, the negative one only dismisses, and
     * the dialog can also be cancelled.
     */
    public void showExitConfirm() {
        if (this.confirmMessage == null) this.confirmMessage = "您确认要退出吗";
        if (this.leftButtonText == null) this.leftButtonText = "取消";
        if (this.rightButtonText == null) this.rightButtonText = "确定";

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitleVisible(false)
                .setMessage(this.confirmMessage)
                .setPositiveButton(this.rightButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (push_noti > 0) {
                        }
                        WebViewActivity.this.finish();
                    }
                })
                .setNegativeButton(this.leftButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true);
        builder.create().show();
    }

    /**
     * Order matters: the fragment gets the key first. Then, if needed, in turn: the exit
     * confirmation, a main-screen launch when push_noti is above zero, a main-screen launch with
     * the coupon dialog when backMainAct is "1", or a plain finish.
     */
    @Override
    public void onBackPressed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!webFragment.handleBackPressed()) {    //网页未处理返回时由Activity处理
                    if (!TextUtils.isEmpty(confirmOnExit) && "1".equals(confirmOnExit))
                        showExitConfirm();
                    else if (push_noti > 0) {
                        DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
                        WebViewActivity.this.finish();
                    } else {
                        if (backToMain != null && backToMain.equals("1")) {
                            DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
                            UserLoginCouponManager.getInstance().showCouponDialog();
                            WebViewActivity.this.finish();
                        } else {
                            WebViewActivity.this.finish();
                        }
                    }
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also handed to the fragment after super has seen it.
        webFragment.onActivityResult(requestCode, resultCode, data);
    }


}
