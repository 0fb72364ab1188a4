/*
 * Draws a goods title with tag badges in front of the text. Each badge takes a ". " slot at the
 * start of a SpannableStringBuilder, and a CenteredImageSpan on the slot's first character draws
 * the badge image. There are three badge sources: a text IconBean drawn into an off-screen
 * IconTextView and captured through its drawing cache, a supplied Bitmap, or a remote image
 * wrapped in ImageDrawable. ImageDrawable shows a default picture until loading finishes and then
 * invalidates this view. CenteredImageSpan enlarges the line metrics and centres each drawable
 * vertically on the text.
 */
package net.dravoza.app.order.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;

import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.AppUtils;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.iconview.IconTextView;
import net.dravoza.app.common.view.iconview.bean.IconBean;

/*
* 用Span把text的前面区域先占了，然后把tag的图片放在这里的位置
*
* */
public class GoodsTitleWithTagsView extends android.support.v7.widget.AppCompatTextView {

    private float lineSpacingExtra = getLineSpacingExtra();

    public GoodsTitleWithTagsView(Context context) {
        super(context);
    }

    public GoodsTitleWithTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsTitleWithTagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 设置title前面的icon和文字
     */
    public void setTitleWithIcon(final IconBean iconBean, final CharSequence title) {
        // Needs a non-null icon, a non-empty title and non-empty icon text. If the icon text is
        // empty, only the plain title is set. If the title is empty, the current text is left
        // unchanged.
        if (iconBean != null && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(iconBean.getText())) {
            // Index 0 carries the image span and index 1 is the space that separates the badge
            // from the title.
            SpannableStringBuilder spanString = new SpannableStringBuilder(". ");
            spanString.append(title);
            IconTextView iconTextView = new IconTextView(getContext());
            iconTextView.setPadding(AppUtils.dipToPx(4f), AppUtils.dipToPx(1f));
            iconTextView.setData(iconBean.getText(), iconBean.getText_color(), iconBean.getBorder_color(), iconBean.getBg_color());
            // Any non-zero size switches the badge to font size 11, and the size value itself is
            // not used.
            if (iconBean.getSize() != 0) {
                iconTextView.setFontSize(11);
            }
            iconTextView.setAlpha(0);
            iconTextView.setDrawingCacheEnabled(true);
            // The IconTextView is never attached to a window. It is measured with UNSPECIFIED
            // specs to its natural size and laid out at that size, and its drawing cache becomes
            // the badge bitmap.
            iconTextView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            iconTextView.layout(0, 0, iconTextView.getMeasuredWidth(), iconTextView.getMeasuredHeight());
            Bitmap cacheBitmap = iconTextView.getDrawingCache();
            BitmapDrawable drawable = new BitmapDrawable(getResources(), cacheBitmap);
            // The bounds match the bitmap's intrinsic size, and getSize returns their right edge
            // as the span width.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spanString.setSpan(new CenteredImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            setText(spanString);
        } else if (!TextUtils.isEmpty(title)) {
            setText(title);
        }
    }

    /**
     * 设置title前面的icon
     */
    public void setTitleWithBitmap(final Bitmap img, final String title) {
        // A null bitmap falls back to the plain title, and the title is not checked for emptiness
        // here.
        if (img != null) {
            SpannableStringBuilder spanString = new SpannableStringBuilder(". ");
            spanString.append(title);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), img);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spanString.setSpan(new CenteredImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            setText(spanString);
        } else {
            setText(title);
        }
    }

    /**
     * 设置title前面的多个icon
     */
    public void setTitleWithTags(List<IconBean> goodsTitleTags, String title) {
        // For n tags, n ". " slots are written first, so tag i owns the character at i*2. For
        // example, 3 tags put spans on indices 0, 2 and 4, and the title starts at index 6.
        if (goodsTitleTags != null && goodsTitleTags.size() > 0 && !TextUtils.isEmpty(title)) {
            SpannableStringBuilder spanString = new SpannableStringBuilder();
            for (int i = 0; i < goodsTitleTags.size(); i++) {
                spanString.append(". ");
            }
            spanString.append(title);
            for (int i = 0; i < goodsTitleTags.size(); i++) {
                IconBean iconBean = goodsTitleTags.get(i);
                // A tag with an image URL gets an ImageDrawable that starts as pic_default, and
                // two spaces are appended after the title for each such tag. Text tags are
                // captured the same way as in setTitleWithIcon, but without the padding or the
                // size check.
                if (!TextUtils.isEmpty(iconBean.getImg_url())) {
                    spanString.append("  ");
                    spanString.setSpan(new CenteredImageSpan(new ImageDrawable(getContext(), ContextCompat.getDrawable(getContext(), R.drawable.pic_default), iconBean.getImg_url(), this)), i * 2, i * 2 + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    IconTextView iconTextView = new IconTextView(getContext());
                    iconTextView.setData(iconBean.getText(), iconBean.getText_color(), iconBean.getBorder_color(), iconBean.getBg_color());
                    iconTextView.setAlpha(0);
                    iconTextView.setDrawingCacheEnabled(true);
                    iconTextView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    iconTextView.layout(0, 0, iconTextView.getMeasuredWidth(), iconTextView.getMeasuredHeight());
                    Bitmap cacheBitmap = iconTextView.getDrawingCache();
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), cacheBitmap);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    spanString.setSpan(new CenteredImageSpan(drawable), i * 2, i * 2 + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            setText(spanString);
        } else if (!TextUtils.isEmpty(title)) {
            setText(title);
        }
    }


    /**
     * 可以重新绘制宽高的spannableString
     */
    public class CenteredImageSpan extends ImageSpan {

        public CenteredImageSpan(BitmapDrawable drawable) {
            super(drawable);
        }

        public CenteredImageSpan(ImageDrawable drawable) {
            super(drawable);
        }


        /**
         * Sets the line metrics so the drawable sits around the middle. With a 40 px drawable and
         * a 20 px font height, top = 20-5 = 15 and bottom = 20+5 = 25, so ascent and top become
         * -25 and descent and bottom become 15. The returned width is bounds.right, which equals
         * the width because the bounds start at 0.
         */
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;
                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
            return rect.right;
        }

        /**
         * Centres the drawable on the text: lineCenter is the midpoint of baseline+ascent and
         * baseline+descent, and the image starts half its height above that point. Example: y=50,
         * ascent -20 and descent 6 give lineCenter 43, so a 24 px image starts at 31.
         */
        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            int lineCenter = (y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2;
            float translateY = lineCenter - b.getBounds().bottom / 2;
            // save and restore keep the translation from affecting anything drawn later on the
            // canvas.
            canvas.save();
            canvas.translate(x, translateY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    //ImageSpan里的网络图片,加载完成前显示默认图
    public class ImageDrawable extends Drawable {
        /**
         * What is currently drawn: the default picture first, then the loaded bitmap.
         */
        protected Drawable drawable;

        /**
         * Loads img_url through ImageLoader into a SimpleTarget. When the bitmap is ready it
         * replaces the default, and the owning text view is invalidated so the span redraws.
         */
        public ImageDrawable(Context context, Drawable picDefault, String img_url, final GoodsTitleWithTagsView textview) {
            setDrawable(picDefault);
            ImageLoader.getInstance().loadBitmap(context, img_url, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                    drawable = new BitmapDrawable(context.getResources(), resource);
                    setDrawable(drawable);
                    textview.invalidate();
                }
            });
        }

        @Override
        public void draw(Canvas canvas) {
            drawable.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return 0;
        }

        /**
         * Both the inner drawable and this wrapper are fixed at 15.7 x 12 dp, so the span reports
         * the same size before and after the image loads.
         */
        private void setDrawable(Drawable drawable) {
            this.drawable = drawable;
            this.drawable.setBounds(0, 0, AppUtils.dipToPx(15.7f), AppUtils.dipToPx(12f));
            setBounds(0, 0, AppUtils.dipToPx(15.7f), AppUtils.dipToPx(12f));
        }
    }

}
