/*
 * First-launch guide that shows a fixed set of images in a ViewPager. Only the last page reacts to
 * a tap: it opens the main page when the user is logged in, or the password login screen when not,
 * and closes the guide. Back closes the guide and takes the same route. finish is overridden to
 * turn off the closing animation.
 */
package net.dravoza.app.start.gui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.base.ib.rxHelper.RxActivity;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.business.login.gui.PasswordLoginActivity;

public class WelcomeGuideActivity extends RxActivity{
    /**
     * Every close, whether from a tap or from back, skips the exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }

    /**
     * Drawable resource ids in page order; the last entry becomes the clickable page.
     */
    private int[] guidebg = new int[]{
            R.mipmap.welcome_guide_1,
            R.mipmap.welcome_guide_2
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_guide_activity);
        setSwipeBackEnable(false);
        initView();
    }

    private void initView() {
        ViewPager vp = (ViewPager) findViewById(R.id.welcome_guide_pageview);
        vp.setAdapter(new GuidePagerAdapter(guidebg));
    }

    class GuidePagerAdapter extends PagerAdapter {
        private  int[] imgs;

        GuidePagerAdapter(int[] imgs) {
            this.imgs = imgs;
        }

        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call inflates a new page. destroyItem is empty, so pages are not taken out of
            // the container.
            View root = LayoutInflater.from(WelcomeGuideActivity.this).inflate(R.layout.welcome_viewpage_item, null);
            ImageView dot = (ImageView)root.findViewById(R.id.welcome_guide_bg);
            dot.setBackgroundResource(imgs[position]);
            // With one image, that page is the last page, so it is still clickable; with more,
            // only the final position gets the listener.
            if(imgs.length == 1 || (imgs.length > 1 && position == imgs.length - 1)) {
                dot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toMainPage();
                        finish();
                    }
                });
            }
            // The root view is added here and also returned as the page key, which
            // isViewFromObject relies on.
            container.addView(root);
            return root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page's own root view as its key.
            return view.equals(object);
        }
    }

    private void toMainPage() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);//强制非全屏 显示状态栏
        // Unlike the splash and ad screens, a logged-out user here goes to the password login
        // screen.
        if (UserStorage.getInstance(this).isLogin()) {
            DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
        } else {
            DravozaController.startActivity(PasswordLoginActivity.class.getName());
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the guide first; toMainPage then starts the next screen.
        super.onBackPressed();
        toMainPage();
    }
}
