/*
 * A GridView measured tall enough to show all its rows at once.
 */
package com.base.ib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView, 高度撑开到全部内容(放在 ScrollView 里用)
 */
public class JPGridView extends GridView {

    public JPGridView(Context context) {
        super(context);
    }

    public JPGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets every row be measured. The value is shifted right by 2
        // because the top two bits of a MeasureSpec hold the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
