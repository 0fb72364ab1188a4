/*
 * Callback contract for scroll events that a list forwards after or before its own scroll
 * handling.
 */
package net.dravoza.app.aftersales.view.list;

import android.widget.AbsListView;

public interface CustomScrollListener {
	public void onScrollStateChanged(AbsListView view, int scrollState);

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount);
}
