package net.dravoza.app.goodDetail.view.photoview.listener;

import android.view.View;

/**
 * A single tap on a PhotoView, at (x, y) in the view's coordinates.
 */
public interface PhotoTapListener {
    void onViewTap(View view, float x, float y);
}
