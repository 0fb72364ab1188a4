/*
 * Lets the user reorder images in a RecyclerView by dragging, and remove one by dropping it at the
 * bottom edge of the list. onMove swaps entries in two parallel lists, images and imageIds, which
 * must keep the same length and order, then notifies the adapter. onChildDraw compares the
 * vertical drag offset with the space below the item and toggles a delete zone through
 * DragListener. dropPending is set whenever ItemTouchHelper asks for an animation duration, so the
 * next draw inside the zone removes the item. The caller must start drags itself, because
 * long-press drag is off.
 */
package net.dravoza.business.addGoods.presenter;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import java.util.Collections;
import java.util.List;

import net.dravoza.business.addGoods.gui.adapter.ImageAdapter;

public class ImageDragCallback extends ItemTouchHelper.Callback {

	private ImageAdapter adapter;
	private List<String> images;
	private List<String> imageIds;

	/**
	 * Set in getAnimationDuration and cleared by resetDragState; only while it is true does a draw
	 * inside the zone remove the item.
	 */
	private boolean dropPending;
	private DragListener listener;

	/**
	 * These stay 0 unless the layout manager is a StaggeredGridLayoutManager, so other layouts
	 * allow no movement.
	 */
	private int dragFlags;
	private int swipeFlags;

	public interface DragListener {
		void setDeleteZoneActive(boolean active);

		void setDragActive(boolean active);

		void clearView();
	}

	public ImageDragCallback(ImageAdapter adapter, List<String> images, List<String> imageIds) {
		this.adapter = adapter;
		this.images = images;
		this.imageIds = imageIds;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
			dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
			swipeFlags = 0;
		}

		return makeMovementFlags(dragFlags, swipeFlags);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
		int fromPosition = source.getAdapterPosition();
		int toPosition = target.getAdapterPosition();

		// the last item can neither be moved nor be a drop target
		if (toPosition == images.size() - 1 || images.size() - 1 == fromPosition) {
			return true;
		}

		// Swapping neighbour by neighbour shifts the items in between. Moving index 0 to 2 turns
		// [A,B,C] into [B,C,A], and both lists change alike.
		if (fromPosition < toPosition) {
			for (int i = fromPosition; i < toPosition; i++) {
				Collections.swap(images, i, i + 1);
				Collections.swap(imageIds, i, i + 1);
			}
		} else {
			for (int i = fromPosition; i > toPosition; i--) {
				Collections.swap(images, i, i - 1);
				Collections.swap(imageIds, i, i - 1);
			}
		}
		adapter.notifyItemMoved(fromPosition, toPosition);

		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

	}

	@Override
	public boolean isLongPressDragEnabled() {
		return false;
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		// A full refresh after the gesture rebinds every cell to the reordered lists.
		adapter.notifyDataSetChanged();
		resetDragState();
		if (listener != null) {
			listener.clearView();
		}
	}

	private void resetDragState() {
		if (listener != null) {
			listener.setDeleteZoneActive(false);
			listener.setDragActive(false);
		}
		dropPending = false;
	}

	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
		if (listener == null) {
			return;
		}
		// True once the downward offset covers the gap between the item's bottom and the list's
		// bottom; e.g. with a list height of 800 and an item bottom of 300, dY must reach 500.
		if (dY >= recyclerView.getHeight() - viewHolder.itemView.getBottom()) {
			listener.setDeleteZoneActive(true);
			if (dropPending) {
				viewHolder.itemView.setVisibility(View.INVISIBLE);
				// The same index is removed from both lists so they stay aligned.
				imageIds.remove(viewHolder.getAdapterPosition());
				images.remove(viewHolder.getAdapterPosition());
				adapter.notifyItemRemoved(viewHolder.getAdapterPosition());
				resetDragState();
				// super is skipped so the removed item's translation is not drawn.
				return; // stop calling super method
			}
		} else {
			if (View.INVISIBLE == viewHolder.itemView.getVisibility()) {
				listener.setDragActive(false);
			}
			listener.setDeleteZoneActive(false);
		}
		super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		// Only the start of a drag is signalled here; leaving the drag is handled by clearView
		// through resetDragState.
		if ((ItemTouchHelper.ACTION_STATE_DRAG == actionState) && (listener != null)) {
			listener.setDragActive(true);                    // notify DragListener
		}
		super.onSelectedChanged(viewHolder, actionState);
	}

	@Override
	public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
		dropPending = true;
		return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
	}

	public void setListener(DragListener listener) {
		this.listener = listener;
	}
}
