/*
 * Shows a full-screen ad from a locally cached picture, counts down from the ad's show time, then
 * leaves for the main tab if the seller is logged in or the login dispatch screen if not. launch
 * passes the ad bean under the "fullads" extra, and onCreate pairs it with the picture list cached
 * in MemoryCache, leaving at once if either is missing. A Timer ticks every second on its own
 * thread and posts message 1 to the handler, which updates the label on the main thread and
 * navigates when the count runs out. stopTimeTask stops the timer and clears queued ticks;
 * onDestroy always calls it.
 */
package net.dravoza.business.start.gui;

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

import com.base.app.AppLog;
import com.base.app.MemoryCache;
import com.base.ib.imageLoader.GifImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.dravoza.business.R;
import net.dravoza.business.common.Router;
import net.dravoza.business.login.session.SellerSession;
import net.dravoza.business.start.init.FullAdPreloader;
import net.dravoza.business.start.model.bean.FullAdsCacheBean;
import net.dravoza.business.start.model.bean.InitBean;

public class FullAdsActivity extends RxActivity {
     private ImageView img;
     private TextView countDownTxt;
     private TimerTask task;
     private Timer timer = new Timer();
     /**
      * Seconds left on the label, seeded from show_time and lowered after each tick; with
      * show_time 3 the ticks at 0, 1, 2 and 3 s show 3, 2, 1 and 0, and the one showing 0
      * navigates.
      */
     private int TIME;
     private InitBean.FulladsBean fullAdsBean;
     private List<FullAdsCacheBean> fullAdCacheList;
     @SuppressLint("HandlerLeak")
     private Handler handler = new Handler() {
          @Override
          public void handleMessage(Message msg) {
               switch (msg.what) {
                    // Message 1 is the only kind startTimeTask sends.
                    case 1:
                         countDownTxt.setText("跳过 (" + TIME + "s)");
                         if (TIME <= 0) {
                              TIME = 0;
                              task.cancel();
                              toMainPage();
                         }
                         // Decrementing after the text is set makes the first tick show the full
                         // show_time.
                         TIME--;
                         break;
               }
          }
     };

     /**
      * The bean must be Serializable, since onCreate reads it back with getSerializableExtra under
      * the same "fullads" key.
      */
     public static void launch(Context sContext, InitBean.FulladsBean sBean) {
          Intent intent = new Intent(sContext, FullAdsActivity.class);
          intent.putExtra("fullads", sBean);
          sContext.startActivity(intent);
     }


     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.full_ads_activity);
          setSwipeBackEnable(false);
          fullAdsBean = (InitBean.FulladsBean) getIntent().getSerializableExtra("fullads");
          // Unchecked cast of whatever the preloading code stored under this key; setView uses
          // only the first entry.
          fullAdCacheList = (List<FullAdsCacheBean>) MemoryCache.get("full_ad_pic_list");
          //全屏广告或缓存图片为空，则进入首页
          if (fullAdCacheList == null || fullAdCacheList.size() == 0 || fullAdsBean == null) {
               AppLog.debug("FullAdsActivity","全屏广告为空或图片未完全下载完成 跳首页");
               toMainPage();
               finish();
          } else {
               // Only the valid case seeds the counter and builds the views; the other branch has
               // already called finish.
               TIME = fullAdsBean.getShow_time();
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

     private void setView() {
          img = (ImageView) findViewById(R.id.full_ads_img);
          img.setOnClickListener(this);
          countDownTxt = (TextView) findViewById(R.id.full_ads_countdown);
          countDownTxt.setOnClickListener(this);

          // The first cached picture is shown only if its key equals this ad's URL; any mismatch
          // goes straight on.
          if (fullAdCacheList.get(0).getKey().equals(fullAdsBean.getUrl())) {
               String path = fullAdCacheList.get(0).getLocalPath();
               // GIF files go to the GIF loader, which returns false when it cannot display them;
               // other files are decoded to a Bitmap, and a null result also means leaving.
               if (FullAdPreloader.checkUrlIsGif(path)) {
                    if (!GifImageLoader.getInstance().displayGif(img, path)) {
                         toMainPage();
                    }
               } else {
                    Bitmap bitmap = BitmapUtils.decodeLocalBitmap(path);
                    if (bitmap != null) {
                         img.setImageBitmap(bitmap);
                    } else {
                         toMainPage();
                    }
               }
          } else {
               toMainPage();
          }
          startTimeTask();
     }

     private void startTimeTask() {
          try {
               task = new TimerTask() {
                    @Override
                    public void run() {
                         Message message = new Message();
                         message.what = 1;
                         handler.sendMessage(message);
                    }
               };
               // Delay 0 makes the first tick immediate, then one every 1000 ms; the task runs on
               // the timer's thread, so it hands a Message to the handler instead of touching
               // views.
               timer.schedule(task, 0, 1000);
          } catch (Exception e) {
               e.printStackTrace();
          }
     }

     private void stopTimeTask() {
          if (timer != null) {
               if (task != null) {
                    task.cancel();
               }
               // A cancelled Timer can never be scheduled again, so the countdown cannot restart
               // in this instance.
               timer.cancel();
          }
          if (handler != null) {
               // Drops tick messages already queued so none reach the handler after this point.
               handler.removeCallbacksAndMessages(null);
          }
     }

     @Override
     public void onClick(View v) {
          // The countdown label doubles as the skip button.
          if (v.getId() == R.id.full_ads_countdown) {
               toMainPage();
               stopTimeTask();
          } else if (v.getId() == R.id.full_ads_img) {
               // A tap on the image does nothing without a jump URL; otherwise the main tab is
               // started first and the jump target after it.
               if (!TextUtils.isEmpty(fullAdsBean.getJump_url())) {
                    Router.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
                     Router.startActivityForUri(fullAdsBean.getJump_url());
                     stopTimeTask();
                     finish();
               }
          }
     }

     /**
      * Back is ignored so the ad can only be left by the countdown, the skip label or the image.
      */
     @Override
     public void onBackPressed() {
     }

     private void toMainPage() {
          // Clears full-screen mode before handing over to the next screen.
          getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
          if (SellerSession.getInstance(this).isLogin()) {
               Router.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
          } else {
               Router.startActivity("net.dravoza.business.login.gui.DispatchLoginActivity");
          }
          finish();
     }

     @Override
     protected void onDestroy() {
          super.onDestroy();
          stopTimeTask();
     }
}
