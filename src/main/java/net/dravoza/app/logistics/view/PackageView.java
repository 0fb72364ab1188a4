/*
 * Shows a goods image with a quantity strip over its bottom edge. init stacks a full-size
 * ImageView and a 20dp TextView of white text on translucent black in a RelativeLayout, and
 * setData loads the image and writes the count.
 */
package net.dravoza.app.logistics.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.AppUtils;

public class PackageView extends RelativeLayout {
    private ImageView imageView;
    private TextView countText;

    public PackageView(Context context){
        super(context);
        init();
    }

    public PackageView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public PackageView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        imageView = new ImageView(getContext());
        countText = new TextView(getContext());

        RelativeLayout.LayoutParams iLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams tLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dipToPx(20));

        // The image needs an id so that the ALIGN_BOTTOM rule can reference it.
        imageView.setId(12345);
        tLP.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());

        addView(imageView, iLP);
        addView(countText, tLP);

        countText.setTextColor(Color.WHITE);
        countText.setTextSize(14);
        countText.setGravity(Gravity.CENTER);
        // Alpha 100 of 255 gives black at about 39% opacity, which keeps the image visible under
        // the text.
        countText.setBackgroundColor(Color.argb(100,0,0,0));
    }

    public void setData(String count, String url){
        // Requires an Activity context for the cast; a count of "3" displays as x3.
        ImageLoader.getInstance().display((Activity) getContext(), url, 0, imageView);
        countText.setText("x" + count);
    }
}
