/*
 * A horizontal strip of time tabs that keeps one tab selected and scrolls it to the middle of the
 * screen. setTimeTabs rebuilds one child per tab and tags each child with its tab and index.
 * Clicks and selectPosition then move the selection and report it to OnSelectListener. Through a
 * linked TimeScrollView they also mirror the selection and the scroll offset. mCurrentPos is the
 * state every path reads and updates.
 */
package net.dravoza.app.goodlist.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.base.app.utils.AppUtils;
import com.base.ib.view.SwipeBackHorizontalScrollView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.goodlist.model.bean.GoodsExtraBean;
import net.dravoza.app.goodlist.presenter.GoodsListPresenter;

public class TimeScrollView extends SwipeBackHorizontalScrollView implements View.OnClickListener {

    private LinearLayout container;
    private TimeScrollView linkedView;
    private OnSelectListener onSelectListener;
    private int mCurrentPos;

    public int getCurrentPos() {
        return mCurrentPos;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private List<GoodsExtraBean.TimeTabBean> timeTabs;

    public TimeScrollView(Context context) {
        super(context);
        init();
    }

    public TimeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        setHorizontalScrollBarEnabled(false);
        addView(container);
    }

    public void setTimeTabs(List<GoodsExtraBean.TimeTabBean> timeTabs, GoodsListPresenter presenter) {
        this.timeTabs = timeTabs;
        container.removeAllViews();
        for (int i = 0; i < timeTabs.size(); i++) {
            TimeScrollItemView itemView = new TimeScrollItemView(getContext());
            itemView.setTimeInfo(timeTabs.get(i));
            itemView.setTag(timeTabs.get(i));
            itemView.setTag(R.id.select, i);
            itemView.setOnClickListener(this);
            container.addView(itemView);
            // If several tabs are flagged, the last one wins because the loop keeps going; with
            // none flagged, mCurrentPos keeps its old value.
            if (timeTabs.get(i).getIs_select() == 1) {
                mCurrentPos = i;
                presenter.setTab_id(timeTabs.get(i).getTab_id());
            }
        }
        selectAndScroll(mCurrentPos, true);
    }

    public void selectPosition(int position) {
        selectAndScroll(position, false);
    }

    public void selectAndScroll(final int position, boolean anyway) {
        if (position == mCurrentPos && !anyway) {
            return;
        }
        if (position >= 0) {
            // Posted so the child has been laid out before its left edge and width are read; an
            // out-of-range position gives a null child, which the catch below absorbs.
            container.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        container.getChildAt(mCurrentPos).setSelected(false);
                        container.getChildAt(position).setSelected(true);
                        View view = container.getChildAt(position);
                        // 将选中项滚动到屏幕中间
                        int left = view.getLeft() - AppUtils.getWidth() / 2;
                        int midX = left + view.getMeasuredWidth() / 2;
                        smoothScrollTo(midX, 0);
                        mCurrentPos = position;
                        // The linked strip calls selectPosition back on this one with a position
                        // that now equals mCurrentPos, so the guard at the top ends the exchange.
                        if (linkedView != null)
                            linkedView.selectPosition(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void setSelectPosition(int position) {
        container.getChildAt(mCurrentPos).setSelected(false);
        container.getChildAt(position).setSelected(true);
        mCurrentPos = position;
    }

    public int getPositionByTabId(String tabId) {
        // Falls back to the current position when the id is empty, no tabs are set, or nothing
        // matches.
        int position = mCurrentPos;
        if (TextUtils.isEmpty(tabId) || timeTabs == null)
            return position;
        for (int i = 0; i < timeTabs.size(); i++) {
            if (timeTabs.get(i).getTab_id().equals(tabId)) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag(R.id.select);
        if (position != mCurrentPos) {
            // The linked strip only gets its selection set here, which turns its later
            // selectPosition call into a no-op; its scroll follows this strip through
            // onScrollChanged.
            if (linkedView != null) {
                linkedView.setSelectPosition(position);
            }
            container.getChildAt(mCurrentPos).setSelected(false);
            v.setSelected(true);
            selectPosition(position);
            if (onSelectListener != null)
                onSelectListener.onSelect(position);
            // Assigned after selectPosition so the position == mCurrentPos guard there does not
            // stop the scroll.
            mCurrentPos = position;
        }
    }

    public void setLinkedView(TimeScrollView linkedView) {
        if (this.linkedView != null)
            this.linkedView = null;
        this.linkedView = linkedView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // View.scrollTo does nothing when the offset is unchanged, so the linked strip echoing
        // this call back does not loop.
        if (linkedView != null)
            linkedView.scrollTo(l, t);
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }
}
