/*
 * Starts the app: once the window is up it launches config loading, then after 500 ms either
 * routes a deep link or picks the first screen. Intents with a scheme go to Router.start with
 * their URI; others go to toMainPage, which for logged-in sellers shows the first full-screen ad
 * still in its time window, else the main tab, and for logged-out users the login dispatch screen.
 * The splash itself finishes 500 ms after it routes onward.
 */
package net.dravoza.business.start.gui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;

import com.base.app.AppLog;
import com.base.app.MemoryCache;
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

import net.dravoza.business.common.Router;
import net.dravoza.business.login.session.SellerSession;
import net.dravoza.business.start.init.InitConfigManager;
import net.dravoza.business.start.model.bean.InitBean;

public class SplashActivity extends Activity {
     private Handler mHandler;

     @Override
     protected void onCreate(@Nullable Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // Posting to the decor view defers the work to a later main-thread pass; mHandler is
          // created on the main thread, so its post defers once more on the main looper.
          getWindow().getDecorView().post(new Runnable() {
               @Override
               public void run() {
                    initHandler();
                    mHandler.post(new Runnable() {
                         @Override
                         public void run() {
                              // Config loading is started before the delayed routing in
                              // checkAndStart.
                              InitConfigManager.getInstance().startConfig();
                              checkAndStart();
                         }
                    });
               }
          });
     }

     private void initHandler(){
        mHandler = new Handler();
     }

     @Override
     public void onBackPressed() {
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

     private void checkAndStart() {
          // The 500 ms delay runs on the computation scheduler; observeOn moves filter and
          // subscribe back to the main thread, where they start activities.
          Maybe.just(getIntent())
            .delay(500, TimeUnit.MILLISECONDS)
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .filter(new Predicate<Intent>() {
                 @Override
                 public boolean test(@NonNull Intent intent) throws Exception {
                      // A deep-link intent is handled here and filtered out, so toMainPage is not
                      // also called for it.
                      if (!TextUtils.isEmpty(intent.getScheme()) ) {
                           getSchemeParams();
                           return false;
                      }
                      return true;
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
          Uri uri = getIntent().getData();
          AppLog.info("", "getSchemeParams# uri=" + uri);
          try {
               // A missing URI makes uri.toString() throw, which lands in the catch like any
               // Router failure and falls back to the normal start screen.
               Router.start(uri.toString());
               finish();
          } catch (Exception e) {
               toMainPage();
          }
     }

     private void doFinish() {
          // Finishing 500 ms later gives the next activity time to start.
          getWindow().getDecorView().postDelayed(new Runnable() {
               @Override
               public void run() {
                    SplashActivity.this.finish();
               }
          }, 500);
     }

     private void toMainPage() {


          if (SellerSession.getInstance(this).isLogin()) {
               // The list is pruned in place by isTimeLose, and the first ad still valid is
               // launched.
               List<InitBean.FulladsBean> fullads = (List<InitBean.FulladsBean>) MemoryCache.get("fullAdsBean");
               fullads = isTimeLose(fullads);
               if (fullads != null && fullads.size() > 0) {
                    FullAdsActivity.launch(this, fullads.get(0));
               } else {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    Router.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
               }

          } else{
               getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
               Router.startActivity("net.dravoza.business.login.gui.DispatchLoginActivity");
          }
          // Zero resources turn off the transition animation.
          overridePendingTransition(0, 0);
          Prefs.putInt("business_version", 2000);
          doFinish();
     }

     /**
      * Keeps only ads whose start_time is before now and end_time after it, removing the others
      * from the list passed in, which here is the same list MemoryCache holds; null or empty lists
      * come back unchanged. With now at 1000, an ad spanning 900 to 1100 stays, while one starting
      * at 1000 or ending at 1000 is removed.
      */
     public List<InitBean.FulladsBean> isTimeLose(List<InitBean.FulladsBean> fulladsBeans) {
          if (!AppUtils.isListEmpty(fulladsBeans)) {
               // Seconds since the epoch, so start_time and end_time are compared as seconds.
               long timeStamp = System.currentTimeMillis() / 1000;
               for (int i = 0; i < fulladsBeans.size(); i++) {
                    if (timeStamp <= fulladsBeans.get(i).getStart_time() || timeStamp >= fulladsBeans.get(i).getEnd_time()) {
                         fulladsBeans.remove(i);
                         // the next element has moved into this index
                         i--;
                    }
               }
          }
          return fulladsBeans;
     }
}
