/*
 * Horizontally scrolling tab strip with an underline cursor. An ItemAdapter supplies the count,
 * item widths and item views; setAdapterWithPosition builds the children, sizes the cursor and
 * selects the starting item. Selecting an item notifies the adapter, computes the cursor's x
 * offset, scrolls so that offset sits near the screen center and moves and stretches the cursor
 * through translationX and scaleX. With fixedItems and at most five items, the items split the
 * screen width evenly and the cursor fills one slot; otherwise items keep their padded widths and
 * the cursor is scaled to each item. The padding and color setters throw once an adapter has been
 * set, so they must be called first.
 */
package com.base.ib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.AppLog;
import com.base.app.utils.AppUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class Indicator extends ScrollStateHorizantalScrollView {

    private LinearLayout itemContainer;
    private ImageView cursor;
    /**
     * Pixel widths reported by the adapter; null until an adapter with at least one item is set.
     */
    private int[] itemWidths;
    private int mCurrentPos;
    /**
     * Last cursor translation, used as the start value of the next animation.
     */
    private int cursorOffset;
    private int cursorWidth;
    /**
     * Last cursor scaleX, used as the start value of the next animation.
     */
    private float cursorScale;
    private int cursorPadding;
    private int itemPadding;
    private int baseItemPadding;
    private int containerPadding;
    private ItemAdapter adapter;
    private OnItemClickListener onItemViewClickListener;
    private boolean clickSelectedCallback = false;

    /**
     * Set to true in init; enables the equal-width layout for adapters with five or fewer items.
     */
    private boolean fixedItems = true;

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        fixedItems = true;
        mCurrentPos = 0;
        cursorOffset = 0;
        cursorScale = 1f;
        cursorPadding = AppUtils.dipToPx(5);
        itemPadding = AppUtils.dipToPx(8);
        baseItemPadding = itemPadding;
        setupViews();
    }

    private void setupViews() {
        setBackgroundColor(Color.WHITE);
        setHorizontalScrollBarEnabled(false);
        itemContainer = new LinearLayout(getContext());
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        cursor = new ImageView(getContext());
        cursor.setScaleType(ImageView.ScaleType.FIT_XY);
        cursor.setImageDrawable(new ColorDrawable(0xffff464e));
        RelativeLayout.LayoutParams cursorParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                AppUtils.dipToPx(2));
        cursorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);
        RelativeLayout mRelativeLayout = new RelativeLayout(getContext());
        FrameLayout.LayoutParams mRParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mRelativeLayout.addView(itemContainer, itemParams);
        mRelativeLayout.addView(cursor, cursorParams);
        addView(mRelativeLayout, mRParams);
    }

    public void selectItem(final int position, final boolean animate) {
        // Positions at or beyond the child count are ignored, as is any call made before an
        // adapter is set.
        if (position < itemContainer.getChildCount()) {
            if (adapter != null) {
                // Called before mCurrentPos changes, so oldView is the previous selection; it can
                // be the same view as newView, e.g. on setAdapter with position 0.
                adapter.onItemChanged(position, itemContainer.getChildAt(position), itemContainer.getChildAt(mCurrentPos));
                mCurrentPos = position;
                // A left of 0 is taken to mean the children are not laid out yet; an item that
                // truly sits at 0 only delays the move by one posted message.
                if (itemContainer.getChildAt(position).getLeft() == 0) {
                    // 子View尚未布局，等布局完成后再移动
                    itemContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            moveCursorAndScroll(position, animate);
                        }
                    });
                } else {
                    moveCursorAndScroll(position, animate);
                }
            }

        }
    }

    private void moveCursorAndScroll(int position, boolean animate) {
        int offset = getOffset(position);
        scrollToOffset(offset, animate);
        moveCursor(offset, animate);
    }

    public void setChildViewAlpha(int alpha) {
        TextView mTextView;
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            mTextView = (TextView) itemContainer.getChildAt(i);
            // Every child must be a TextView or this cast throws; alpha is 0 to 255.
            mTextView.setTextColor(mTextView.getTextColors().withAlpha(alpha));
        }
        // setImageAlpha needs API 16, so on older versions only the text fades.
        if (Build.VERSION.SDK_INT >= 16) {
            cursor.setImageAlpha(alpha);
        }
    }

    public void setOnItemViewClickListener(OnItemClickListener onItemClickListener) {
        onItemViewClickListener = onItemClickListener;
    }

    /**
     * Sum of each width plus padding on both sides, e.g. widths 60 and 80 with padding 16 give 92
     * + 112 = 204; containerPadding is not counted.
     */
    public int getContentWidth() {
        if (itemWidths != null) {
            int width = 0;
            for (int w : itemWidths) {
                width += w + itemPadding * 2;
            }
            return width;
        }
        throw new RuntimeException("setAdapter must be invoked first");
    }

    public void setCursorPadding(int padding) {
        if (adapter == null) {
            this.cursorPadding = padding;
        } else {
            throw new RuntimeException("setCursorPadding must be invoked before setAdapter()");
        }
    }

    public void setItemPadding(int padding) {
        if (adapter == null) {
            this.itemPadding = padding;
            this.baseItemPadding = padding;
        } else {
            throw new RuntimeException("setItemPadding must be invoked before setAdapter()");
        }
    }

    public void setContainerPadding(int padding) {
        if (adapter == null) {
            this.containerPadding = padding;
        } else {
            throw new RuntimeException("setContainerPadding must be invoked before setAdapter()");
        }
    }

    public void setCursorColor(int color) {
        if (adapter == null) {
            cursor.setImageDrawable(new ColorDrawable(color));
        } else {
            throw new RuntimeException("setCursorColor must be invoked before setAdapter()");
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("reference is null!");
        }
        return reference;
    }

    public void setAdapter(ItemAdapter adapter) {
        setAdapterWithPosition(adapter, 0);
    }

    public void setAdapterWithPosition(ItemAdapter adapter, int position) {
        this.adapter = checkNotNull(adapter);
        // The adapter is stored even when it is empty, and then the old children and widths stay
        // in place.
        if (adapter.getCount() <= 0) return;
        itemWidths = new int[adapter.getCount()];
        // Resets from the base value because an earlier adapter with few items may have set
        // itemPadding to 0.
        itemPadding = baseItemPadding;

        if (fixedItems) {
            // Five or fewer items get no padding, and each child then gets a fixed share of the
            // screen width, e.g. 1080 / 4 = 270 px.
            if (adapter.getCount() <= 5) {
                itemPadding = 0;
            }
        }

        itemContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); ++i) {
            itemWidths[i] = adapter.getItemWidth(i);
            View child = adapter.getItemView(i);
            // Existing params must be LinearLayout params or this cast throws; a child without
            // params gets wrap-content width and match-parent height.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            }
            if (itemPadding == 0) {
                //设置了视图间隔为0
                params.width = AppUtils.getWidth() / adapter.getCount();
            } else {
                // Each item has itemPadding on both sides, and the first and last items also get
                // containerPadding at the strip's outer edges.
                if (i == 0) {
                    params.leftMargin = itemPadding + containerPadding;
                } else {
                    params.leftMargin = itemPadding;
                }
                if (i == adapter.getCount() - 1) {
                    params.rightMargin = itemPadding + containerPadding;
                } else {
                    params.rightMargin = itemPadding;
                }
            }
            // The index is stored as the tag so itemClickListener can tell which item was clicked.
            child.setTag(Integer.valueOf(i));
            child.setOnClickListener(itemClickListener);
            itemContainer.addView(child, params);
        }

        // cursorWidth is the base width that moveCursor scales from: one screen slot for five or
        // fewer fixed items, otherwise the first item's width plus cursorPadding on each side,
        // e.g. 60 + 2 * 10 = 80.
        if (fixedItems) {
            if (adapter.getCount() <= 5) {
                cursorPadding = 0;
                cursorWidth = AppUtils.getWidth() / adapter.getCount();
            } else {
                cursorWidth = itemWidths[0] + cursorPadding * 2;
            }
        } else {
            cursorWidth = itemWidths[0] + cursorPadding * 2;
        }

        RelativeLayout.LayoutParams cursorParams = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
        cursorParams.width = cursorWidth;
        cursor.setLayoutParams(cursorParams);
        // Sets the starting selection without animation; this also calls adapter.onItemChanged.
        selectItem(position, false);

    }

    private int getOffset(int position) {
        int offset;
        if (fixedItems) {
            if (adapter.getCount() <= 5) {
                // The two halves cancel when the adapter width matches itemWidths, because Java
                // division truncates toward zero; e.g. slot 270 and item 60 give 105 + (-105) = 0,
                // so the cursor starts at the slot's left edge.
                int centerPadding = (cursorWidth - adapter.getItemWidth(position)) / 2;
                int itemLeft = itemContainer.getChildAt(position).getLeft();
                offset = itemLeft + centerPadding + (itemWidths[position] - cursorWidth) / 2;
            } else {
                // Centers the unscaled cursor on the item; since scaleX stretches about the view's
                // center, the scaled cursor stays centered too. The fallback left is the first
                // item's left margin.
                int centerPadding = (itemWidths[position] - cursorWidth) / 2; // keep the cursor in the center of title
                int itemLeft = itemContainer.getChildAt(position).getLeft();
                if (itemLeft == 0) {
                    itemLeft = itemPadding + containerPadding;
                }
                offset = itemLeft + centerPadding;
            }
        } else {
            int centerPadding = (itemWidths[position] - cursorWidth) / 2; // keep the cursor in the center of title
            int itemLeft = itemContainer.getChildAt(position).getLeft();
            if (itemLeft == 0) {
                itemLeft = itemPadding + containerPadding;
            }
            offset = itemLeft + centerPadding;
        }
        return offset;
    }

    private void scrollToOffset(int offset, boolean animate) {
        // Aims to put the cursor offset at the screen center, clamped at 0, e.g. offset 300 on a
        // 1080 px screen gives -240 and so 0; the scroll view limits the far end itself.
        int scrollTo = offset - AppUtils.getWidth() / 2;
        AppLog.debug("indicator", "scrollToItem# offset=" + offset + ", scrollTo=" + scrollTo);
        if (animate) {
            smoothScrollTo(scrollTo > 0 ? scrollTo : 0, 0);
        } else {
            scrollTo(scrollTo > 0 ? scrollTo : 0, 0);
        }
    }

    private void moveCursor(int offset, boolean animate) {
        float toScale;
        if (fixedItems) {
            if (adapter.getCount() <= 5) {
                toScale = 1;
            } else {
                // Stretches the base cursor to the current item plus cursorPadding, e.g. base 80
                // and an item of 100 with padding 10 give 120 / 80 = 1.5.
                toScale = (itemWidths[mCurrentPos] + cursorPadding * 2) / (float) cursorWidth;
            }
        } else {
            toScale = (itemWidths[mCurrentPos] + cursorPadding * 2) / (float) cursorWidth;
        }
        AppLog.debug("indicator", "scrollToItem# offset=" + offset + ",toScale=" + toScale);
        if (animate) {
            // Starts from the stored values rather than the cursor's live properties, so an
            // interrupted animation restarts from the last target.
            ObjectAnimator mObjectAnimator1 = ObjectAnimator.ofFloat(cursor, "translationX", cursorOffset, offset);
            ObjectAnimator mObjectAnimator2 = ObjectAnimator.ofFloat(cursor, "scaleX", cursorScale, toScale);
            AnimatorSet mAnimatorSet = new AnimatorSet();
            mAnimatorSet.playTogether(mObjectAnimator2, mObjectAnimator1);
            mAnimatorSet.setDuration(300);
            mAnimatorSet.start();
        } else {
            cursor.setTranslationX(offset);
            cursor.setScaleX(toScale);
        }
        // Stored at once, even while the animation is still running, so the next move starts from
        // this target.
        cursorOffset = offset;
        cursorScale = toScale;
    }

    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int pos = (Integer) view.getTag();
            // A click on the current item is reported only when clickSelectedCallback is set and
            // never moves the cursor.
            if (pos == mCurrentPos) {
                if (clickSelectedCallback && onItemViewClickListener != null) {
                    onItemViewClickListener.onItemClick(pos, mCurrentPos);
                }
            } else {
                if (onItemViewClickListener != null) {
                    // The listener runs before selectItem, so oldPosition is still the previous
                    // selection.
                    onItemViewClickListener.onItemClick(pos, mCurrentPos);
                }
                selectItem(pos, true);
            }
        }
    };

    /**
     * getItemView is called once per index on each setAdapter, and getItemWidth should give the
     * item's content width in pixels, since cursor sizing and centering use it.
     */
    public static abstract class ItemAdapter {
        public abstract int getCount();

        public abstract int getItemWidth(int position);

        public abstract View getItemView(int position);

        public abstract void onItemChanged(int newPosition, View newView, View oldView);
    }

    public interface OnItemClickListener {
        void onItemClick(int newPosition, int oldPosition);
    }

}
