/*
 * Hosts one web page in a WebFragment under a title bar with a close button and an optional right
 * button. onCreate reads the target URL from the intent, then builds the fragment and wires a
 * WebEventHandler, JsInterface, RnBridge and this activity as its navigation listener before
 * adding it. The page then drives the title bar through the WebNavListener callbacks: title text,
 * visibility, right button, swipe-back and new URLs. Close and back go through the fragment's
 * history first and, when push_noti is above zero, route to the main activity.
 */
package com.base.ib.webview.gui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.app.ActivityRouter;
import com.base.app.AppLog;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.network.NetEngine;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.ib.webview.WebViewCookieUtil;
import com.base.ib.webview.jsbridge.JsInterface;
import com.base.ib.webview.jsbridge.RnBridge;
import com.base.ib.webview.jsbridge.WebEventHandler;
import com.base.ib.webview.jsbridge.WebNavListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.core.app.res.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 *
 * 简单web页面活动
 */

public class SimpleWebActivity extends RxActivity implements WebNavListener {

    private WebFragment webFragment;
    private WebEventHandler pageController;

    /**标题*/
    private TextView titleView;

    /**
     * Kept hidden until setNavRightButton has a loaded icon to show.
     */
    private ImageView rightButton;

    /**
     * Target that onClick opens for the right button; set by setNavRightButton.
     */
    private String rightButtonUrl;

    /**标题*/
    private View titleBar;
    private ImageView closeButton;

    // 跳转页面
    private String url;

    //导航栏颜色参数
    private String navBarColor;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super, so the fragment manager is marked not-saved again once the state has
        // been written.
        noteFragmentStateNotSaved();
    }

    // 通过反射调用 mFragments.noteStateNotSaved()
    private void noteFragmentStateNotSaved() {
        try {
            Class clz = this.getClass();
            // Climbs the superclass chain until the simple name is "Activity"; if none matches,
            // getSuperclass reaches null and the resulting exception is caught below.
            do {
                clz = clz.getSuperclass();
            } while (!"Activity".equals(clz.getSimpleName()));

            Field field = clz.getDeclaredField("mFragments");
            field.setAccessible(true);
            Object objectMFragments = field.get(this);

            Class clzFragmentManagerImpl = objectMFragments.getClass();
            // getDeclaredMethod only finds a method declared on the runtime class itself, not one
            // it inherits.
            Method method = clzFragmentManagerImpl.getDeclaredMethod("noteStateNotSaved");
            method.invoke(objectMFragments);
            AppLog.debug("DLOutState", "Successful call for noteStateNotSaved!!!");
        } catch (Exception e) {
            // Any reflection failure is only logged, so saving state still completes.
            AppLog.debug("DLOutState", "Exception on worka FM.noteStateNotSaved" + e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_simple_activity);
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        navBarColor = getIntent().getStringExtra("navbgcolor");

        // 防止未取到url参数跳到其他页面于是尝试去第二个参数content中取值
        url = intent.getStringExtra("url");
        // An empty or missing "url" extra falls back to the "content" extra.
        if (TextUtils.isEmpty(url)) {
            url = intent.getStringExtra("content");
        }
        url = NetEngine.parseDynamicUrl(url);
        url = WebViewCookieUtil.getInstance().toHttpsUrl(url);
    }

    private void initViews() {
        titleBar = findViewById(R.id.title);
        closeButton = (ImageView) findViewById(R.id.webview_closebtn);
        closeButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.webview_title);

        rightButton = (ImageView) findViewById(R.id.webview_rightbtn);
        rightButton.setOnClickListener(this);

        // The handler, bridges and listener are all set on the fragment before the transaction
        // adds it.
        webFragment = (WebFragment) WebFragment.newLinkFragment(url);
        pageController = new WebEventHandler(webFragment);
        webFragment.setPageHandler(pageController);
        webFragment.setJsInterface(new JsInterface(pageController));
        webFragment.setRnBridge(new RnBridge());
        webFragment.setNavListener(this);

        FragmentTransaction ts = getSupportFragmentManager().beginTransaction();
        ts.add(R.id.fragment_container, webFragment);
        ts.commitAllowingStateLoss();
        // A URL carrying "qmtitleview=1" starts with the title bar hidden.
        if (!TextUtils.isEmpty(url) && url.contains("qmtitleview=1")) {
            setNavVisible(false);
        }
        // A custom bar colour switches the title to white text, paints the bar from the hex string
        // and hides the divider line.
        if(!TextUtils.isEmpty(navBarColor)){
            titleView.setTextColor(Color.WHITE);
            titleBar.setBackgroundColor(AppUtils.parseHexColor(navBarColor));
            View v = findViewById(R.id.title_line);
            v.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.webview_closebtn) {
            // When push_noti is above zero, the main activity is started before this one finishes.
            if (push_noti > 0) {
                ActivityRouter.startActivity(ActivityRouter.MainActivity);
            }
            finish();
        } else if (v.getId() == R.id.webview_rightbtn) {
            if (!TextUtils.isEmpty(rightButtonUrl)) {
                ActivityRouter.startActivityForUri(rightButtonUrl);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pageController.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Web history is used first; only when the fragment cannot go back does the push route or
        // the default back apply.
        if (webFragment.goBackIfPossible()) {
            // do nothing, has go back
        } else if (push_noti > 0) {
            ActivityRouter.startActivity(ActivityRouter.MainActivity);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setWebTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setNavVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean setSlidingFocus(boolean isHome) {
        // Swipe-back is off on the home page or when push_noti is above zero; the method returns
        // true in every case.
        if (isHome || push_noti> 0) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
        }
        return true;
    }

    @Override
    public void setNavRightButton(final String iconUrl, final String clickUrl) {
        // Posted to the UI thread so every view change here happens there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rightButton == null) {
                    return;
                }
                // Either value empty hides the button.
                if (TextUtils.isEmpty(iconUrl) || TextUtils.isEmpty(clickUrl)) {
                    rightButton.setVisibility(View.GONE);
                } else {
                    ImageLoader.getInstance().loadBitmap(SimpleWebActivity.this, iconUrl, new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                            // The button only becomes visible once the bitmap arrives, while the
                            // click target on the next step is stored at once.
                            rightButton.setVisibility(View.VISIBLE);
                            rightButton.setImageBitmap(bitmap);
                        }
                    });
                    rightButtonUrl = clickUrl;
                }
            }
        });
    }

    @Override
    public boolean isNavVisible() {
        return titleBar.getVisibility() == View.VISIBLE;
    }

    @Override
    public void openUrl(String url) {
        // The URL is set before loadPendingUrl so that the load picks it up.
        webFragment.setUrl(url);
        webFragment.loadPendingUrl();
    }

    @Override
    public boolean interceptBackPress() {
        // Returning false leaves back handling to the activity.
        return false;
    }

}
