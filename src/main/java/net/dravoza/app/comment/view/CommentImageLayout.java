/*
 * Shows up to nine comment images as fixed 105dp squares in a wrapping flex grid, and opens a
 * gallery when one is tapped. init creates all nine ImageViews once. Each set method then hides
 * them, pads a four-image list, shows one child per list entry, loads its URL and attaches a click
 * handler that calls the given presenter's openGallery. The three set methods run identical steps
 * and differ only in the presenter and bean types they forward.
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

import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.AppUtils;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.comment.model.bean.CommentBean;
import net.dravoza.app.comment.model.bean.CommentDetailBean;
import net.dravoza.app.comment.presenter.CommentDetailPresenter;
import net.dravoza.app.comment.presenter.CommentListPresenter;
import net.dravoza.app.comment.presenter.CommentListPresenter2;

public class CommentImageLayout extends FlexboxLayout {

    public CommentImageLayout(Context context) {
        super(context);
        init();
    }

    public CommentImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Children are created once, hidden, and reused by index on every set call, so the grid never
     * holds more than these nine views.
     */
    private void init(){
        setFlexWrap(FlexWrap.WRAP);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.hot_goods_space_shape);
        setDividerDrawableVertical(drawable);
        setDividerDrawableHorizontal(drawable);
        // SHOW_DIVIDER_MIDDLE puts the spacing drawable only between items and between rows, never
        // along the outer edges.
        setShowDividerVertical(SHOW_DIVIDER_MIDDLE);
        setShowDividerHorizontal(SHOW_DIVIDER_MIDDLE);
        int viewSize = AppUtils.dipToPx(105.0F);
        for(int i = 0 ; i < 9 ; i++){
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(view, new ViewGroup.LayoutParams(viewSize, viewSize));
            view.setVisibility(GONE);
        }
    }

    /**
     * Precondition: images must be mutable and, after padding, hold at most nine entries, because
     * child i is fetched for each entry and only nine children exist. An empty list leaves every
     * child GONE.
     */
    public void setImages(final CommentListPresenter2 presenter, final List<String> images, final CommentBean.ListBean bean) {
        for (int i = 0; i < 9; i++) {
            // Resets all nine slots first, so images from a previous, longer list do not stay
            // visible.
            ImageView imageView = (ImageView) getChildAt(i);
            imageView.setVisibility(GONE);
        }
        // four images: a blank placeholder at index 2 lays them out two per row
        if(images.size() == 4) {
            // This inserts into the caller's list itself. Calling again with the same list does
            // not pad twice, because it now has five entries and the size check fails.
            images.add(2, "");
        }
        for (int i = 0; i < images.size(); i++) {
            final ImageView imageView = (ImageView) getChildAt(i);
            imageView.setVisibility(VISIBLE);
            if(!images.get(i).equals("")) {
                final int position = i;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Maps a tapped slot back to its index before padding. With a,b,c,d padded
                        // to a,b,"",c,d, tapping slot 3 (c) passes 2 and tapping slot 1 (b) passes
                        // 1. The padded list, not the original, is what openGallery receives.
                        if(position > 2 && images.size() == 5 && images.get(2).equals("")) {
                            presenter.openGallery(position - 1, images, bean);
                        }else {
                            presenter.openGallery(position, images, bean);
                        }
                    }
                });
                // The cast requires this view's context to be an Activity.
                ImageLoader.getInstance().load((Activity) imageView.getContext(), images.get(i), 0, imageView);
            }else{
                // INVISIBLE rather than GONE, so the blank still occupies its slot in the flex
                // row.
                imageView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Same steps and preconditions as setImages, forwarding taps to CommentListPresenter. The
     * passed list is padded in place.
     */
    public void setCommentImages(final CommentListPresenter presenter, final List<String> images, final CommentBean.ListBean bean) {
        for (int i = 0; i < 9; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            imageView.setVisibility(GONE);
        }
        // four images: a blank placeholder at index 2 lays them out two per row
        if(images.size() == 4) {
            images.add(2, "");
        }
        for (int i = 0; i < images.size(); i++) {
            final ImageView imageView = (ImageView) getChildAt(i);
            imageView.setVisibility(VISIBLE);
            if(!images.get(i).equals("")) {
                final int position = i;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(position > 2 && images.size() == 5 && images.get(2).equals("")) {
                            // Slots after the blank pass one less, exactly as in setImages.
                            presenter.openGallery(position - 1, images, bean);
                        }else {
                            presenter.openGallery(position, images, bean);
                        }
                    }
                });
                ImageLoader.getInstance().load((Activity) imageView.getContext(), images.get(i), 0, imageView);
            }else{
                imageView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Same steps and preconditions as setImages, but taps go to CommentDetailPresenter together
     * with the CommentDetailBean instead of a list entry.
     */
    public void setDetailImages(final CommentDetailPresenter presenter, final List<String> images, final CommentDetailBean detail) {
        for (int i = 0; i < 9; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            imageView.setVisibility(GONE);
        }
        // four images: a blank placeholder at index 2 lays them out two per row
        if(images.size() == 4) {
            images.add(2, "");
        }
        for (int i = 0; i < images.size(); i++) {
            final ImageView imageView = (ImageView) getChildAt(i);
            imageView.setVisibility(VISIBLE);
            if(!images.get(i).equals("")) {
                final int position = i;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(position > 2 && images.size() == 5 && images.get(2).equals("")) {
                            // Slots after the blank pass one less, so the detail gallery gets each
                            // image's unpadded index.
                            presenter.openGallery(position - 1, images, detail);
                        }else {
                            presenter.openGallery(position, images, detail);
                        }
                    }
                });
                ImageLoader.getInstance().load((Activity) imageView.getContext(), images.get(i), 0, imageView);
            }else{
                // Keeps the blank slot's space, like the other two methods.
                imageView.setVisibility(INVISIBLE);
            }
        }
    }
}
