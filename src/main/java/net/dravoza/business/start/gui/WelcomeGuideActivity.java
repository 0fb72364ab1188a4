/*
 * Shows a swipeable pager of guide images, then sends the user to the main tab if logged in or to
 * the login dispatch screen if not. Tapping the last page, or pressing back, starts that screen
 * and finishes this one, and the overridden finish turns off the exit animation for every finish
 * call.
 */
package net.dravoza.business.start.gui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.base.ib.rxHelper.RxActivity;

import net.dravoza.business.R;
import net.dravoza.business.common.Router;
import net.dravoza.business.login.session.SellerSession;

public class WelcomeGuideActivity extends RxActivity {
      //私有成员
      private int[] guidebg = {R.mipmap.welcome_guide_1, R.mipmap.welcome_guide_2};
      private Context mContext;

      //切换动画
      @Override
      public void finish() {
           super.finish();
           overridePendingTransition(0, 0);
      }

      @Override
      public void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           setContentView(R.layout.welcome_guide_activity);
           mContext = this;
           setSwipeBackEnable(false);
           initView();
      }

      private void initView() {
           ViewPager pager = (ViewPager) findViewById(R.id.welcome_guide_pageview);
           pager.setAdapter(new GuidePagerAdapter(guidebg));
      }

     private void toMainPage(){
          getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
          if (SellerSession.getInstance(this).isLogin()) {
               Router.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
          }else{
               Router.startActivity("net.dravoza.business.login.gui.DispatchLoginActivity");
          }
     }
      @Override
      public void onBackPressed() {
         // The super call finishes this activity, and toMainPage then starts the next screen.
         super.onBackPressed();
          toMainPage();
      }

      /**
       * Inner class so instantiateItem can reach mContext, toMainPage and finish of the enclosing
       * activity.
       */
      class GuidePagerAdapter extends PagerAdapter {
           private int[] imgs;

           GuidePagerAdapter(int[] imgs) {
                this.imgs = imgs;
           }

           @Override
           public int getCount() {
                return imgs.length;
           }

           @Override
           public boolean isViewFromObject(View arg0, Object arg1) {
                // Each page object is the inflated view returned from instantiateItem, so identity
                // of the view decides the match.
                return arg0.equals(arg1);
           }

           @Override
           public void destroyItem(ViewGroup container, int position, Object object) {
           }

           @Override
           public Object instantiateItem(ViewGroup container, int position) {
                // Inflated with no parent and added to the container below, so the pager owns the
                // page layout.
                View page = LayoutInflater.from(mContext).inflate(R.layout.welcome_viewpage_item, null);
                ImageView img = (ImageView) page.findViewById(R.id.welcome_guide_bg);
                img.setBackgroundResource(imgs[position]);
                // The tap handler goes on the only page when there is one, else on the last; with
                // two images that is position 1.
                if(imgs.length == 1 || imgs.length > 1 && position == (imgs.length - 1) ){
                     img.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                                 toMainPage();
                               finish();
                          }
                     });
                }
                container.addView(page);
                return page;
           }
      }
}
