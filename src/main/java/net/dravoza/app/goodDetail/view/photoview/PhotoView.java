/*
 * Shows the drawable through two matrices. baseMatrix fits and centres the picture, suppMatrix
 * holds the user's zoom and pan in view pixels, and their product goes to setImageMatrix. Touches
 * reach a ScaleGestureDetector, whose pinch calls zoomTo, and then, only when no pinch is running,
 * a GestureDetector for taps and drags. Every change ends in applyMatrix, which recentres or
 * clamps the translation. A new drawable or size rebuilds baseMatrix and resets the zoom.
 */
package net.dravoza.app.goodDetail.view.photoview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import net.dravoza.app.goodDetail.view.photoview.listener.PhotoDoubleClickListener;
import net.dravoza.app.goodDetail.view.photoview.listener.PhotoTapListener;

/**
 * ImageView that shows its picture fitted to the view and lets the user zoom it (pinch, or
 * setScale) between 1x and 3x and drag it while zoomed. Single and double taps go to the
 * listeners.
 */
public class PhotoView extends ImageView {
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch buffer reused by getScale, so no array is allocated on each touch event.
     */
    private final float[] values = new float[9];
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private PhotoTapListener tapListener;
    private PhotoDoubleClickListener doubleClickListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix only takes effect with the MATRIX scale type; any other type makes
        // ImageView compute its own matrix.
        super.setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    doubleClickListener.onPhotoDoubleClick(PhotoView.this, e);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are previous minus current, so they are negated to move the
                // picture with the finger; applyMatrix then pulls it back if it leaves the view.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at 2.8 with a factor of 1.2, the product 3.36 clamps to 3.0, and zoomTo
                // then applies a step of 3.0/2.8.
                float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
                zoomTo(scale, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnViewTapListener(PhotoTapListener listener) {
        tapListener = listener;
    }

    public void setOnPhotoDoubleClickListener(PhotoDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    /**
     * Current zoom; 1 is the picture fitted to the view.
     */
    public float getScale() {
        suppMatrix.getValues(values);
        // Valid because suppMatrix only ever receives uniform scales and translations, so MSCALE_X
        // equals the zoom on both axes.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Zooms around the view's centre, animated over 200 ms when animate is true.
     */
    public void setScale(float scale, boolean animate) {
        final float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        final float centerX = getWidth() / 2f;
        final float centerY = getHeight() / 2f;
        if (!animate) {
            zoomTo(target, centerX, centerY);
            return;
        }
        // Each frame passes an absolute scale, and zoomTo turns it into a step from the current
        // one, so the frames never compound.
        ValueAnimator animator = ValueAnimator.ofFloat(getScale(), target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zoomTo((Float) animation.getAnimatedValue(), centerX, centerY);
            }
        });
        animator.start();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While zoomed the picture takes the drag, so the pager around it does not swipe.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        // The scale detector sees every event, but the gesture detector is skipped during a pinch
        // so that two-finger motion is not also read as a drag. Returning true keeps the rest of
        // the gesture coming to this view.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        // Turns an absolute target into a relative step; for example, going from 1.5 to 3.0 is a
        // factor of 2 around the focus point.
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /**
     * Fits the drawable into the view, centred, and drops any zoom.
     */
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        // Before layout the size is 0, so this returns early, and onSizeChanged repeats the fit
        // once the view is sized.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        suppMatrix.reset();
        applyMatrix();
    }

    /**
     * Keeps the picture on screen (centred on an axis where it is smaller than the view) and
     * shows it.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            drawMatrix.set(baseMatrix);
            // postConcat applies baseMatrix first and suppMatrix second, which is why gesture
            // focus points in view pixels can be used directly.
            drawMatrix.postConcat(suppMatrix);
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            // This first pass maps the drawable's bounds to find where it would land; the
            // correction is folded into suppMatrix and the matrix is rebuilt below.
            suppMatrix.postTranslate(correction(rect.left, rect.right, getWidth()),
                    correction(rect.top, rect.bottom, getHeight()));
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    private static float correction(float start, float end, int viewSize) {
        // Example: a view width of 1000 and a picture spanning 0 to 800 give (1000-800)/2-0 = 100,
        // which centres it.
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2 - start;
        }
        // When the picture is larger than the view, a gap is closed on whichever side it appears:
        // start 50 gives -50, and end 800 in a view of 1000 gives +200.
        if (start > 0) {
            return -start;
        }
        return end < viewSize ? viewSize - end : 0;
    }
}
