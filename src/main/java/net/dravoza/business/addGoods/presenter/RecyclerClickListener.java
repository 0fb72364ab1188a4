/*
 * Turns touches on a RecyclerView into item tap and long-press callbacks. Every event is fed to a
 * GestureDetectorCompat whose listener finds the child view under the touch point. Subclasses
 * implement onItemClick and onItemLongClick, and touches outside any child produce no callback.
 */
package net.dravoza.business.addGoods.presenter;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class RecyclerClickListener implements RecyclerView.OnItemTouchListener {

	private GestureDetectorCompat mGestureDetector;
	private RecyclerView recyclerView;

	public RecyclerClickListener(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureListener());
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		// Returning false only observes the events, so scrolling and the children's own click
		// handling still receive them.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		mGestureDetector.onTouchEvent(e);
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
			if (childView != null) {
				RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(childView);
				onItemClick(vh);
			}
			// Returns true even when no child lies under the tap.
			return true;
		}

		@Override
		public void onLongPress(MotionEvent event) {
			View view = recyclerView.findChildViewUnder(event.getX(), event.getY());
			if (view != null) {
				RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
				onItemLongClick(vh);
			}
		}
	}

	public abstract void onItemClick(RecyclerView.ViewHolder viewHolder);

	public abstract void onItemLongClick(RecyclerView.ViewHolder viewHolder);
}
