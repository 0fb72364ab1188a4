/*
 * Builds an 80dp square image tile with a delete badge in its top-right corner, used to show one
 * uploaded picture for feedback. Both constructors run init(), which creates the two child
 * ImageViews in code. The badge stays hidden until setData() records a URL, shows the badge and
 * loads the image into the tile. Callers reach the children through getImageView() and getDelete()
 * to attach their own click handling.
 */
package net.dravoza.app.personalcenter.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.AppUtils;

import net.dravoza.app.R;

/**
 *
 * 反馈上传图片
 *
 */
public class FeedbackImageItemView extends RelativeLayout {
    private ImageView imageView;

    public String getUrl() {
        return url;
    }

    /**
     * Stays empty until setData() runs, so getUrl() returns "" for a tile with no picture yet.
     */
    private String url = "";

    public ImageView getDelete() {
        return deleteImg;
    }

    private ImageView deleteImg;

    public FeedbackImageItemView(Context context) {
        super(context);
        init();
    }

    public FeedbackImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageView getImageView() {
        return imageView;
    }


    private void init() {
        // The same pixel value is used for width and height, which makes the tile square. The
        // placeholder drawable is set as the background, so it shows wherever no loaded bitmap
        // covers it.
        int height = AppUtils.dipToPx(80.0f);
        Drawable drawable= ContextCompat.getDrawable(getContext(), R.mipmap.feedback_more_pic);
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackground(drawable);
        addView(imageView, new ViewGroup.LayoutParams(height, height));

        deleteImg = new ImageView(getContext());
        deleteImg.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.feedback_img_delete));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With only a right-edge rule and no vertical rule, the badge sits at the top. Because it
        // is added after the tile, it draws on top of the tile's corner.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        addView(deleteImg,lp);
        deleteImg.setVisibility(GONE);
    }

    public void setData(String url) {
        this.url = url;
        deleteImg.setVisibility(VISIBLE);
        // Requires the view's context to be an Activity, because it is cast before loading. The 0
        // argument is passed through to the loader unchanged.
        ImageLoader.getInstance().loadImage((Activity) imageView.getContext(), url, 0, imageView);
        // Clears any listener previously set on the tile, so once it shows an image, earlier tap
        // handling no longer runs.
        imageView.setOnClickListener(null);
    }

}
