package net.dravoza.app.goodDetail.view.photoview.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * A double tap on a PhotoView; the listener decides how to zoom.
 */
public interface PhotoDoubleClickListener {
    void onPhotoDoubleClick(View view, MotionEvent event);
}
