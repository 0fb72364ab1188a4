/*
 * Shows a full-screen ad with a countdown before leaving for the main page or the login flow.
 * onCreate checks the ad passed in the intent against the picture list cached under
 * "full_ad_pic_list". setView loads the first cached file as a gif or a bitmap and starts a
 * one-second Timer. Each tick posts message 1 to a main-thread Handler, which updates the skip
 * label and leaves when the count reaches zero. Tapping the label skips the ad; tapping the image
 * opens the ad link. stopTimeTask cancels the timer and clears pending ticks.
 */
package net.dravoza.app.start.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.app.AppCache;
import com.base.app.AppLog;
import com.base.ib.imageLoader.GifImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.start.manager.FullAdsManager;
import net.dravoza.app.start.modle.bean.AdsBean;
import net.dravoza.business.start.model.bean.FullAdsCacheBean;

/**
 * 全屏广告页 activity
 */
public class FullAdsActivity extends RxActivity{

    private AdsBean.FulladsBean fulladsBean;

    /**
     * Seconds left to show the ad, taken from the ad's show_time and lowered by one on each tick.
     */
    private int TIME;

    private ImageView img;
    private TextView countDownTxt;

    /**
     * A java.util.Timer cannot be scheduled again once cancelled, so stopTimeTask ends its use for
     * this activity.
     */
    private Timer timer = new Timer();
    private TimerTask task;

    private List<FullAdsCacheBean> fullAdCacheList;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread, so the view can be touched here. With show_time 3, the
            // label shows 3, 2, 1 and then 0; the tick that shows 0, three seconds in, cancels the
            // task and leaves.
            switch (msg.what) {
                case 1:
                    countDownTxt.setText("跳过 (" + TIME + "s)");
                    if (TIME <= 0) {
                        TIME = 0;
                        task.cancel();
                        toMainPage();
                    }
                    TIME--;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passes the ad as a Serializable extra under "fullads", which onCreate reads back.
     */
    public static void startFullAds(Context context, AdsBean.FulladsBean adsBean) {
        Intent intent = new Intent(context,FullAdsActivity.class);
        intent.putExtra("fullads",adsBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_ads_activity);
        setSwipeBackEnable(false);
        fulladsBean = (AdsBean.FulladsBean) getIntent().getSerializableExtra("fullads");
        // Unchecked cast: the value cached under this key must be a List of FullAdsCacheBean.
        fullAdCacheList = (List<FullAdsCacheBean>) AppCache.get("full_ad_pic_list");
        // Any missing piece sends the user straight on and closes the activity; setView and the
        // timer never run in that case.
        if (fullAdCacheList == null || fullAdCacheList.size() == 0 || fulladsBean == null) {//全屏广告为空 或图片未完全下载完成 直接跳转首页
            AppLog.debug(TAG,"全屏广告为空或图片未完全下载完成 跳首页");
            toMainPage();
            finish();
        }else {
            TIME = fulladsBean.getShow_time();
            setView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void setView(){
        img = (ImageView) findViewById(R.id.full_ads_img);
        img.setOnClickListener(this);
        countDownTxt = (TextView) findViewById(R.id.full_ads_countdown);
        countDownTxt.setOnClickListener(this);
        // Only the first cached entry is checked. Its key must equal the ad's url, or the ad is
        // skipped.
        if(fullAdCacheList.get(0).getKey().equals(fulladsBean.getUrl())){//url判断是否有效
            String fullAdsPath = fullAdCacheList.get(0).getLocalPath();
            // A gif that fails to display, or a bitmap that decodes to null, both lead straight to
            // the main page.
            if(FullAdsManager.checkUrlIsGif(fullAdsPath)){//gif广告
                if (!GifImageLoader.getInstance().displayGif(img,fullAdsPath)){
                    toMainPage();
                }
            }else{//图片广告
                Bitmap bitmap =  BitmapUtils.decodeFile(fullAdsPath);
                if (bitmap != null){
                    img.setImageBitmap(bitmap);
                }else{
                    toMainPage();
                }
            }
        }else{
            toMainPage();
        }
        // Runs even after a failed load has already called toMainPage.
        startTimeTask();
    }

    private void startTimeTask() {
        try {
            // The task runs on the Timer's own thread, so it only posts a message and leaves view
            // changes to the handler.
            task = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            };
            // No delay and a 1000 ms period: the first tick comes at once, then one each second.
            timer.schedule(task, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the handler's queue stops any tick that was already posted from running after the
     * activity has closed.
     */
    private void stopTimeTask() {
        if (timer != null) {
            if (task!=null) {
                task.cancel();
            }
            timer.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.full_ads_countdown){//跳过
            toMainPage();
            stopTimeTask();
        }else if (v.getId() == R.id.full_ads_img) {//点击图片 跳转广告链接
            // With no jump url, a tap on the image does nothing and the countdown keeps going.
            if (!TextUtils.isEmpty(fulladsBean.getJump_url())) {
                // The main activity starts before the link target, so going back from the target
                // returns to the main page.
                DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
                DravozaController.startActivityForUri(fulladsBean.getJump_url());
                stopTimeTask();
                finish();
            }
        }
    }

    private void toMainPage(){
        // Clears full screen before the next page so the status bar shows again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);//强制非全屏 显示状态栏
        if (UserStorage.getInstance(this).isLogin()) {
            DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
        } else {
            DravozaController.startActivity("net.dravoza.app.login.gui.DispatchLoginActivity");
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimeTask();
    }

    /**
     * Left empty, so the back key cannot skip the ad.
     */
    @Override
    public void onBackPressed() {
    }
}
