/*
 * Launcher screen that draws first and then decides where to go. After the first layout pass it
 * posts checkAndStart and StartManager.startConfig. checkAndStart waits 500 ms; it routes a scheme
 * intent through DravozaController and otherwise calls toMainPage. toMainPage picks the welcome
 * guide, a still-valid full-screen ad or the main page, records the launch in Prefs, and finishes
 * the activity 500 ms later.
 */
package net.dravoza.app.start.gui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;

import com.base.app.AppCache;
import com.base.app.AppLog;
import com.base.app.Prefs;
import com.base.app.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.Maybe;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.start.modle.bean.AdsBean;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //先显示界面,再执行启动操作
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                initHandler();

                // The post to the decor view waits until the window is laid out; this second post
                // defers the work one more pass of the message loop.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkAndStart();
                        StartManager.getInstance().startConfig();
                    }
                });
            }
        });
    }

    private Handler mHandler;

    private void initHandler(){
        mHandler = new Handler();
    }

    @Override
    public void onBackPressed() {//退出按钮失效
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

    private void checkAndStart(){
        // The 500 ms delay runs on the computation scheduler, and the filter and subscriber then
        // run on the main thread. For a scheme intent the filter does the routing itself and
        // returns false, so the subscriber's toMainPage runs only for a plain launch.
        Maybe.just(getIntent())
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<Intent>() {
                    @Override
                    public boolean test(@NonNull Intent intent) throws Exception {
                        boolean isIgnoreGoMain;
                        // A scheme means the app was opened through a link; in that case the
                        // intent's data uri is routed instead of the usual start path.
                        if (!TextUtils.isEmpty(intent.getScheme())) {
                            getSchemeParams();
                            isIgnoreGoMain = false;
                        } else {
                            isIgnoreGoMain = true;
                        }
                        return isIgnoreGoMain;
                    }
                })
                .subscribe(new Consumer<Intent>() {
                    @Override
                    public void accept(@NonNull Intent intent) throws Exception {
                        toMainPage();
                    }
                });
    }

    private void getSchemeParams() {
        // The uri may be null; then toString throws inside the try, and the catch falls back to
        // toMainPage.
        Uri uri = getIntent().getData();
        AppLog.info("", "getSchemeParams# uri=" + uri);
        try{
            DravozaController.start(uri.toString());
            finish();
        }catch (Exception e){
            toMainPage();
        }
    }

    private void doFinish(){
        // The 500 ms delay gives the next activity time to start before this one closes.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },500);
    }

    /**
     * 跳转到相关页面
     */
    private void toMainPage() {
        //首次启动 跳转到引导页
        if (Prefs.getInt("dravoza_version", 0) == 0) {
            // dravoza_version stays 0 only until toMainPage first completes, because 2000 is
            // written below on every path. So the guide shows only on the first launch.
            DravozaController.startActivity(WelcomeGuideActivity.class.getName());
        } else {
            // A logged-in user may see a full-screen ad. A logged-out user goes to the main page,
            // with no login screen chosen here.
            if (UserStorage.getInstance(this).isLogin()) {
                //判断启动页广告时间是否过期
                List<AdsBean.FulladsBean> fullAdsList = (List<AdsBean.FulladsBean>) AppCache.get("fullAdsBean");
                // isTimeLose removes expired ads from this same list and returns it, which may be
                // null when nothing was cached.
                fullAdsList = isTimeLose(fullAdsList);
                // Only the first ad still in its time window is shown.
                if (fullAdsList != null && fullAdsList.size() > 0) {//有有效广告 展示广告activity 不去首页
                    FullAdsActivity.startFullAds(this, fullAdsList.get(0));
                } else {//显示首页
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);//强制非全屏 显示状态栏
                    DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
                }
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);//强制非全屏 显示状态栏
                DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
            }
        }
        overridePendingTransition(0, 0);
        // Written on every path, including the guide path, so later launches skip the guide.
        Prefs.putInt("dravoza_version", 2000);
        doFinish();
    }

    /**
     * Keeps only ads whose window holds the current time in seconds, with both ends excluded. With
     * start 900, end 1100: now 1000 keeps the ad, while now 900 or 1100 removes it. A null or
     * empty list is returned unchanged.
     */
    public List<AdsBean.FulladsBean> isTimeLose(List<AdsBean.FulladsBean> fullAdsList) {
        if (!AppUtils.isListEmpty(fullAdsList)) {
            long curentTime = System.currentTimeMillis() / 1000;
            for (int i = 0; i < fullAdsList.size(); i++) {
                // The ad's start and end times are compared with seconds, not milliseconds, since
                // the current time is divided by 1000.
                if (!(curentTime > fullAdsList.get(i).getStart_time() && curentTime < fullAdsList.get(i).getEnd_time())) {
                    fullAdsList.remove(i);
                    // 删除后下一项移到当前下标
                    i--;
                }
            }
        }
        return fullAdsList;
    }
}
