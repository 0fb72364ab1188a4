/*
 * Builds a square image slot: a 76dp ImageView with the add_comment drawable as its background,
 * plus a delete icon pinned to the top-right that stays hidden until setData loads a URL. Callers
 * reach the image and the delete icon through the getters to attach their own listeners.
 */
package net.dravoza.app.comment.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.AppUtils;

import net.dravoza.app.R;

public class CommentImageItemView extends RelativeLayout{

    private ImageView imageView;
    private ImageView deleteView;
    private String url = "";

    public CommentImageItemView(Context context) {
        super(context);
        init();
    }

    public CommentImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public String getUrl() {
        return url;
    }

    public ImageView getDelete() {
        return deleteView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    private void init(){
        // 76dp converted to pixels. Both constructors call init, so every instance gets exactly
        // these two children, the image first.
        int size = AppUtils.dipToPx(76.0F);

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.add_comment);
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackground(drawable);
        addView(imageView, new ViewGroup.LayoutParams(size, size));

        // Added after the image so that it is drawn on top of it.
        deleteView = new ImageView(getContext());
        deleteView.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.comment_delete));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is the value of RelativeLayout.TRUE, so the rule is turned on and the icon hugs the
        // parent's right edge. With no vertical rule it sits at the top.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        addView(deleteView,lp);
        deleteView.setVisibility(View.GONE);
    }

    /**
     * Remembers the URL for getUrl, shows the delete icon, and loads the picture as the image
     * content on top of the add background. The cast means this view's context must be an
     * Activity. Any click listener previously set on the image is removed.
     */
    public void setData(String url){
        this.url = url;
        deleteView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().load((Activity)imageView.getContext(), url, 0, imageView);
        imageView.setOnClickListener(null);
    }

}
