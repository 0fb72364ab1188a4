/*
 * Overlays a one-time guide on an activity, positioned against an anchor view. showGuide returns
 * early for null arguments, for excluded users, and when the per-user preference flag is already
 * set. Otherwise it inflates the guide, sets the flag at once, and positions and shows the guide
 * after layout. Tapping the guide's main layout removes it.
 */
package net.dravoza.app.vip.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.app.AppEngine;
import com.base.app.Prefs;
import com.base.app.utils.AppUtils;

import net.dravoza.app.R;
import net.dravoza.app.login.account.UserStorage;

public class VipTabGuideHelper {

    private View guideView;

    public void showGuide(Activity activity, final View anchorView){
        if(anchorView == null || activity == null) {return;}

        // no guide when the vip has expired or the user level is 0
        if(UserStorage.getInstance(AppEngine.getApplication()).getVip_expired() == 1
                ||UserStorage.getInstance(AppEngine.getApplication()).getUser_level() == 0){
            return;
        }

        // already shown, disable guide
        if(Prefs.getBoolean("VIPTabGuide"+UserStorage.getInstance(AppEngine.getApplication()).getUid(), false)){
            return;
        }

        if(guideView == null){
            guideView = View.inflate(activity, R.layout.vip_tab_guide_layout, null);
            // Kept invisible until the posted task has positioned it, so it does not appear at the
            // wrong place first.
            guideView.setVisibility(View.INVISIBLE);
            activity.addContentView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // The flag is keyed by user id and set at inflation, before the guide is seen, so a
            // later call for the same uid returns at the check above even if the guide was never
            // tapped.
            Prefs.putBoolean("VIPTabGuide"+UserStorage.getInstance(AppEngine.getApplication()).getUid(), true);
        }

        // Posted so the anchor's window position and the image's measured height are known when
        // the padding is computed.
        guideView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                anchorView.getLocationInWindow(location);
                ImageView imageView = (ImageView) guideView.findViewById(R.id.guideBg);
                // Example: anchor at y 1800, status bar 60, image height 400 and 68dp as 204 px
                // gives 1800 - 60 - 400 + 204 = 1544.
                int paddingTop = location[1] - AppUtils.getStatusBarHeight() - imageView.getMeasuredHeight() + AppUtils.dipToPx(68.0F);
                imageView.setPadding(0, paddingTop, 0, 0);

                guideView.setVisibility(View.VISIBLE);

                LinearLayout mainLayout = (LinearLayout) guideView.findViewById(R.id.mainLayout);
                mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewGroup parent = (ViewGroup) guideView.getParent();
                        // The null check makes a second tap after removal do nothing.
                        if(parent != null){
                            parent.removeView(guideView);
                        }
                    }
                });
            }
        });
    }
}
