/*
 * An entry with a small grey title, a larger dark content line and a badge. init fixes the text
 * styling. bindData clears the badge, fills the text and sets the tap to hide the badge and then
 * open the link. setNumberAndColor sets the badge text and can tint its circular background to any
 * parsed color.
 */
package net.dravoza.app.vipTap.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

public class VipTabItem2View extends FrameLayout {


    private TextView title;
    private TextView number;
    private TextView content;


    public VipTabItem2View(@NonNull Context context) {
        super(context);
        init();
    }

    private void init(){
       addView(View.inflate(getContext(), R.layout.vip_tab_item2_view,null));
       title = (TextView) findViewById(R.id.title);
       number = (TextView) findViewById(R.id.number);
       content = (TextView) findViewById(R.id.content);
       setClickable(true);

       // These run after inflation, so they override the layout's colors, gravity and sizes. A
       // non-empty colorStr in bindData overrides the content color again.
       title.setTextColor(Color.parseColor("#999999"));
       content.setTextColor(Color.parseColor("#333333"));
       content.setGravity(Gravity.LEFT);
       // setTextSize(float) uses sp units.
       content.setTextSize(16f);
       title.setTextSize(10f);

    }

    public void bindData(String contentStr, String titleStr, final String link , String numStr, String colorStr){
        // The badge is cleared on every bind, so setNumberAndColor has to be called after bindData
        // for a badge to show.
        setNumberInfo("");
        title.setText(titleStr);
        content.setText(contentStr);
        if(!TextUtils.isEmpty(colorStr)){
            content.setTextColor(Color.parseColor(colorStr));
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               // Hiding happens only in this view; the badge returns only when a caller sets it
               // again.
               if(number.isShown()){
                   number.setVisibility(View.GONE);
               }
               DravozaController.start(link);
            }
        });
    }

    /**
     * Empty info hides the badge. An empty numberColor leaves the background as it was last set.
     */
    public void setNumberAndColor(String info, String numberColor){

        if(!TextUtils.isEmpty(info)){
            number.setText(info);
            number.setVisibility(VISIBLE);
        }else{
            number.setText("");
            number.setVisibility(GONE);
        }
        if(!TextUtils.isEmpty(numberColor)){
            Drawable wrappedDrawable = ContextCompat.getDrawable(getContext(),R.drawable.red_notice_circlebg);
            // mutate gives this view its own drawable state, so the tint does not spread to other
            // users of the same resource.
            Drawable unwrappedDrawable = DrawableCompat.wrap(wrappedDrawable).mutate();
            DrawableCompat.setTintList(unwrappedDrawable, ColorStateList.valueOf(Color.parseColor(numberColor)));
            number.setBackground(unwrappedDrawable);
        }
    }

    /**
     * Passes an empty color, so the badge keeps its current background tint.
     */
    public void setNumberInfo(String info){
        setNumberAndColor(info,"");
    }
}
