/*
 * Plays an animated GIF through android.graphics.Movie, scaled to the width the view is given.
 * setMovieResource or setMovie supplies the Movie and requests layout; onMeasure derives the scale
 * and height from it, and onLayout centers the scaled frame. Each onDraw advances movieTime from
 * the uptime clock, draws that frame and posts the next redraw, so the animation keeps redrawing
 * itself in a loop. The visible flag, set by the layout, visibility and screen-state callbacks,
 * decides whether that next redraw is posted, and setPaused stops time from advancing without
 * losing the current frame.
 */
package com.base.ib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 可播放GIF动画的View
 */
public class GifView extends View {

    private Movie movie;            //Android专门显示GIF的类
    private int movieResId;         //GIF播放文件ID
    /**
     * Uptime in milliseconds that maps to frame time zero; 0 means playback has not started, and
     * the next updateMovieTime then sets it to the current time.
     */
    private long movieStartTime;    //开始播放的时间
    private int movieWidth, movieHeight;
    /**
     * Position within the animation in milliseconds; updateMovieTime keeps it in the range 0 to
     * duration - 1, and setPaused reads it to resume on the same frame.
     */
    private int movieTime = 0;      //动画时间
    /**
     * View width divided by GIF width, computed in onMeasure; drawMovieFrame scales the canvas by
     * it.
     */
    private float mScale;
    private float offsetX, offsetY;
    private boolean visible = true;
    private volatile boolean mPaused = false;


    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    private void initView(Context context, AttributeSet attrs, int defStyle) {
        // Movie drawing is not supported by the hardware-accelerated pipeline, so this view
        // renders into a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 设置需要播放的GIF动画资源
     *
     * @param ResId 资源ID
     */
    public void setMovieResource(int ResId) {
        this.movieResId = ResId;
        InputStream is = getResources().openRawResource(movieResId);
        try {
            movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        // The measured size depends on the movie's dimensions, so a new movie needs a new measure
        // pass.
        requestLayout();
    }

    public void setMovie(Movie _movie) {
        this.movie = _movie;
        requestLayout();
    }

    public Movie getMovie() {
        return movie;
    }

    public void setMovieTime(int time) {
        movieTime = time;
        invalidate();
    }

    /**
     * 设置动画是否暂停
     */
    public void setPaused(boolean paused) {
        this.mPaused = paused;
        if (!paused) {
            // Shifts the start back by the frozen position, e.g. movieTime 400 at uptime 10000
            // gives a start of 9600, so the next updateMovieTime computes 400 again and playback
            // continues from the paused frame.
            movieStartTime = android.os.SystemClock.uptimeMillis() - movieTime;
        }
        invalidate();
    }

    /**
     * 重写测量宽高的函数，按控件宽度对GIF的显示大小进行缩放
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            int movieWidth = movie.width();//gif图片资源原始宽度
            int movieHeight = movie.height();//gif图片资源原始高度
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec);//GifView最大宽度
            // The measured width is the spec size whatever the mode. Example: a 200 x 100 GIF with
            // a 600 px spec gives mScale 3, width 600 and height 300.
            mScale = 1f / ((float) movieWidth / (float) maxWidth);//计算控件宽度缩放比例
            this.movieWidth = maxWidth;
            this.movieHeight = (int) (movieHeight * mScale);
            setMeasuredDimension(this.movieWidth, this.movieHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centers the scaled frame in the final size; when the parent keeps the measured size both
        // offsets are 0.
        offsetX = (getWidth() - movieWidth) / 2.f;
        offsetY = (getHeight() - movieHeight) / 2.f;
        visible = getVisibility() == View.VISIBLE;
    }

    /**
     * 绘图函数，暂停时只绘制当前帧，不再更新时间
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            if (!mPaused) {
                updateMovieTime();
                drawMovieFrame(canvas);
                // Schedules the next frame, which is what keeps the animation running; it stops
                // once visible is false.
                postInvalidateCompat();
            } else {
                drawMovieFrame(canvas);
            }
        }
    }

    @SuppressLint("NewApi")
    private void postInvalidateCompat() {
        if (visible) {
            if (Build.VERSION.SDK_INT >= 16) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    /**
     * 更新绘制到了哪一帧
     */
    private void updateMovieTime() {
        long now = SystemClock.uptimeMillis();
        if (movieStartTime == 0) {
            movieStartTime = now;
        }
        int duration = movie.duration();
        if (duration == 0) {
            // A duration of 0 is treated as 1000 ms so the modulo below never divides by zero.
            duration = 1000;
        }
        movieTime = (int) ((now - movieStartTime) % duration);
    }

    /**
     * 在画布上绘制GIF动画的当前帧
     */
    private void drawMovieFrame(Canvas canvas) {
        movie.setTime(movieTime);
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.scale(mScale, mScale);
        // The canvas is already scaled, so the offsets are divided by mScale; an offsetY of 30 at
        // scale 3 becomes 10 in movie units and lands at 30 on screen.
        movie.draw(canvas, offsetX / mScale, offsetY / mScale);
        canvas.restore();
    }

    @Override
    @SuppressLint("NewApi")
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // When the screen turns off the redraw loop stops; turning it back on posts a redraw that
        // restarts the loop.
        visible = screenState == SCREEN_STATE_ON;
        postInvalidateCompat();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
        postInvalidateCompat();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        postInvalidateCompat();
    }
}
