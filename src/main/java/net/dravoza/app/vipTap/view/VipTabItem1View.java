/*
 * A clickable grid entry with an icon, a title, an optional number badge and an optional guide tip
 * icon. bindData fills them and sends taps to the item's link.
 */
package net.dravoza.app.vipTap.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

public class VipTabItem1View extends FrameLayout {


    private TextView title;
    private TextView number;
    private ImageView image;
    private ImageView tipsIcon;


    public VipTabItem1View(@NonNull Context context) {
        super(context);
        init();
    }

    private void init(){
       addView(View.inflate(getContext(), R.layout.vip_tab_item1_view,null));
       title = (TextView) findViewById(R.id.title);
       number = (TextView) findViewById(R.id.number);
       image = (ImageView) findViewById(R.id.image);
       tipsIcon = (ImageView) findViewById(R.id.wxqrcode_pop_tips);
       setClickable(true);
    }

    /**
     * isGuide 1 shows the tip icon and any other value hides it. Each call replaces the previous
     * click listener.
     */
    public void bindData(String imgUrl, String titleText, String numStr, final String link, int isGuide){
        setNumberInfo(numStr);
        title.setText(titleText);
        ImageLoader.getInstance().loadImage(getContext(), imgUrl, 3, image);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.start(link);
            }
        });
        if(isGuide == 1){
            tipsIcon.setVisibility(VISIBLE);
        }else{
            tipsIcon.setVisibility(GONE);
        }
    }

    public void setNumberInfo(String info){
        // The badge hides for null, empty or exactly "0". Strings such as "00" or " 0" are still
        // shown.
        if(!TextUtils.isEmpty(info) && !"0".equals(info)){
            number.setText(info);
            number.setVisibility(VISIBLE);
        }else{
            // The text is cleared as well as hidden, so an old count cannot show if the view
            // becomes visible some other way.
            number.setText("");
            number.setVisibility(GONE);
        }
    }
}
