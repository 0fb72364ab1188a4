/*
 * Adapts a list of T to a RecyclerView with an optional single header and footer, each held in a
 * reused FrameLayout container. When a header is present, positions are shifted by one.
 * getItemViewType, onBindViewHolder, getItem and the grid span lookup all subtract that shift
 * before calling the subclass hooks getViewType, onBindHolder and getViewSpanSize, so those hooks
 * see data indices only. Each data or header/footer change calls notifyDataSetChanged so the list
 * redraws.
 */
package net.dravoza.app.common.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.base.ib.view.HeaderAware;

import java.util.List;

/**
 * 普通的recicyclerviewAdapter
 *
 */
public abstract class NormalRecyclerViewAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView
        .Adapter<VH>
        implements HeaderAware {
    /**
     * View type codes for the header and footer rows. Subclass types from getViewType must differ
     * from both, because onCreateViewHolder and onBindViewHolder route these two values to the
     * containers.
     */
    public static final int TYPE_HEADER = 1000;
    public static final int TYPE_FOOTER = TYPE_HEADER + 1;

    /**
     * Created lazily on the first add and kept afterwards, so a remove clears its children while
     * later adds reuse the same container.
     */
    private FrameLayout mHeaderContainer;
    private FrameLayout mFooterContainer;
    private boolean hasHeader;
    private boolean hasFooter;
    protected Context mContext;
    protected List<T> mData;

    public NormalRecyclerViewAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.mData = data;
    }

    public List<T> getList() {
        return this.mData;
    }

    public void setList(List<T> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list in place when one exists, so the list given to the constructor
     * or setList is changed as well; a null argument only triggers a redraw.
     */
    public void addMore(List<T> list) {
        if (list == null) {
            notifyDataSetChanged();
        } else {
            if (mData == null) {
                mData = list;
            } else {
                mData.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    public View getHeaderView() {
        return mHeaderContainer;
    }

    public View getFooterView() {
        return mFooterContainer;
    }

    /**
     * Replaces any previous header content, because the container is cleared before the new view
     * is added; null is rejected with a RuntimeException.
     */
    public void addHeaderView(View view) {
        if (view == null) {
            throw new RuntimeException("header view can't be null");
        }
        if (mHeaderContainer == null) {
            mHeaderContainer = new FrameLayout(mContext);
        }
        mHeaderContainer.removeAllViews();
        mHeaderContainer.addView(view);
        hasHeader = true;
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        if (view == null) {
            throw new RuntimeException("footer view can't be null");
        }
        if (mFooterContainer == null) {
            mFooterContainer = new FrameLayout(mContext);

        }
        mFooterContainer.removeAllViews();
        mFooterContainer.addView(view);
        hasFooter = true;
        notifyDataSetChanged();
    }

    /**
     * Does nothing if no header was ever added; otherwise only the flag and children are cleared.
     */
    public void removeHeaderView() {
        if (mHeaderContainer != null) {
            mHeaderContainer.removeAllViews();
            hasHeader = false;
            notifyDataSetChanged();
        }
    }

    public void removeFooterView() {
        if (mFooterContainer != null) {
            mFooterContainer.removeAllViews();
            hasFooter = false;
            notifyDataSetChanged();
        }
    }

    public boolean hasFooter() {
        return hasFooter;
    }

    @Override
    public boolean hasHeader() {
        return hasHeader;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with a header, three items and a footer: the count is 5, position 0 gives
        // TYPE_HEADER, 4 gives TYPE_FOOTER, and 1 to 3 ask getViewType for data indices 0 to 2.
        return hasHeader && position == 0 ? TYPE_HEADER
                : (position == getItemCount() - 1 && hasFooter ? TYPE_FOOTER
                : getViewType(hasHeader ? position - 1 : position));
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == TYPE_HEADER) {
            view = mHeaderContainer;
        } else if (viewType == TYPE_FOOTER) {
            view = mFooterContainer;
        }

        // Header and footer rows get a plain anonymous ViewHolder wrapping the container, cast to
        // VH; every other type is created by the subclass.
        return view != null ? (VH) new RecyclerView.ViewHolder
                (view) { } : onCreateHolder(parent, viewType);
    }

    public abstract VH onCreateHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The position passed in for this bind is used, so the header shift matches the current
        // layout.
        int pos = position;
        if (getItemViewType(pos) == TYPE_HEADER || getItemViewType(pos) == TYPE_FOOTER) return;
        onBindHolder(holder, hasHeader ? pos - 1 : pos);
    }

    public abstract void onBindHolder(VH holder, int position);

    public abstract int getViewType(int position);

    @Override
    public int getItemCount() {
        // A null list yields 0 rows, so header and footer are not shown either until data is set.
        return mData == null ? 0 : (mData.size() + (hasHeader ? 1 : 0) + (hasFooter ? 1 : 0));
    }

    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Takes an adapter position, not a data index; the header position becomes -1 and the footer
     * position becomes the list size, so both return null.
     */
    public Object getItem(int position) {
        if (hasHeader()) position--;
        if (position >= mData.size() || position < 0) return null;
        return mData.get(position);
    }

    /**
     * Must be installed on the grid's layout manager for the header and footer to span a whole
     * row.
     */
    public void setGridSizeLookup(GridLayoutManager mGridLayoutManager) {
        mGridLayoutManager.setSpanSizeLookup(new HeaderFooterGridSizeLookup(mGridLayoutManager));
    }

    /**
     * 获取该view占多少个网格位置
     */
    protected int getViewSpanSize(int position) {
        return 1;
    }

    public class HeaderFooterGridSizeLookup extends GridLayoutManager.SpanSizeLookup {
        protected GridLayoutManager manager;

        public HeaderFooterGridSizeLookup(GridLayoutManager gridLayoutManager) {
            this.manager = gridLayoutManager;
        }

        @Override
        public int getSpanSize(int position) {
            // Header and footer take manager.getSpanCount() columns; other positions are shifted
            // to data indices for getViewSpanSize, which defaults to 1.
            boolean headViewAdion = position == 0 && hasHeader();
            boolean footViewAdion = position == getItemCount() - 1 && hasFooter();
            //返回1或者总的个数
            return headViewAdion || footViewAdion ? manager.getSpanCount() : getViewSpanSize(position
                    - (hasHeader() ? 1 : 0));
        }
    }
}
