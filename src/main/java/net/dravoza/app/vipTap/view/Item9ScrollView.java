/*
 * A ViewFlipper that shows a set of pages one at a time, sliding each in and out with the marquee
 * animations loaded at construction. It advances every flipInterval milliseconds once setViews has
 * filled it and started flipping.
 */
package net.dravoza.app.vipTap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import java.util.List;

import net.dravoza.app.R;

public class Item9ScrollView extends ViewFlipper{
    public Item9ScrollView(Context context) { super(context);setupAnimations(null, 0);}

    public Item9ScrollView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        setupAnimations(attrs, 0);
    }

    // 播放时间间隔
    private int flipInterval = 3500;
    // 播放动画时长
    private int animationDuration = 800;

    private boolean useCustomDuration = false;

    /**
     * 设置切换间隔并加载进出动画
     */
    private void setupAnimations(AttributeSet attrs, int defStyle) {
        // The field initializers run before the constructor body calls this method, so the 3500 ms
        // value is already set here.
        setFlipInterval(flipInterval);
        Animation inAnimation = AnimationUtils.loadAnimation(this.getContext().getApplicationContext(), R.anim.ani_marquee_in);
            if (useCustomDuration) {
                inAnimation.setDuration(animationDuration);
            }
        setInAnimation(inAnimation);

        Animation outAnimation = AnimationUtils.loadAnimation(this.getContext().getApplicationContext(), R.anim.ani_marquee_out);
        // 进出动画时长相同
        if (useCustomDuration) {
            outAnimation.setDuration(animationDuration);
        }
        setOutAnimation(outAnimation);
    }
    
    /**
     * Replaces every current page with the given views, in list order, and starts flipping. A null
     * or empty list changes nothing, so the old pages and flipping state stay.
     */
    public void setViews(List<View> views) {
    	 if (views!= null &&views.size()!=0){
             this.removeAllViews();
             for(int i=0;i<views.size();i++){
            	 this.addView(views.get(i));
             }
             this.startFlipping();
         }
    }

}
