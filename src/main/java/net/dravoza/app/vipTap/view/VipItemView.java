/*
 * A clickable card with a title above a content line. bindData fills both lines and points the tap
 * at the given link through DravozaController.
 */
package net.dravoza.app.vipTap.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

public class VipItemView extends FrameLayout {


    private TextView title;
    private TextView content;


    public VipItemView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init(){
       // No parent is passed to inflate, so the layout root's own size attributes are not applied;
       // it is added as the only child with FrameLayout's default params.
       addView(View.inflate(getContext(), R.layout.vip_item_view,null));
       title = (TextView) findViewById(R.id.title);
       content = (TextView) findViewById(R.id.content);

       setClickable(true);
    }

    /**
     * Content comes before title in the arguments. An empty colorStr keeps the layout's content
     * color; otherwise Color.parseColor must accept the string or it throws
     * IllegalArgumentException. Each call replaces the previous click listener.
     */
    public void bindData(String contentStr,String titleStr,final String link ,String textSize,String colorStr){
        title.setText(titleStr);
        content.setText(contentStr);
        if(!TextUtils.isEmpty(colorStr)){
            content.setTextColor(Color.parseColor(colorStr));
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               DravozaController.start(link);
            }
        });
    }


}
