/*
 * Sets a left inset for each cell in the goods grid. Header and footer cells get no offset. Goods
 * whose level type is 5 get a wider or narrower left inset, chosen by their column flag.
 */
package net.dravoza.app.baseGoodsList.decoration;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.base.app.utils.AppUtils;

import java.util.List;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;

/**
 * desc  : 商品列表间隔
 */
public class GoodsItemDecoration extends RecyclerView.ItemDecoration {

    private int leftSpacing = AppUtils.dipToPx(10);
    private int rightSpacing = AppUtils.dipToPx(5);
    private Paint mPaint;

    public GoodsItemDecoration() {
        super();
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#ebebeb"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        NormalRecyclerViewAdapter adapter = (NormalRecyclerViewAdapter) parent.getAdapter();
        // Header and footer rows return early and leave outRect untouched, because they have no
        // entry in the goods list.
        if ((position == 0 && adapter.hasHeader()) || (position == adapter.getItemCount() -1 && adapter.hasFooter())) {
            return;
        }
        outRect.left = 0;
        // Layout positions count the header, so one is subtracted to index the data list; for
        // example, with a header, layout position 3 reads list item 2.
        if (adapter.hasHeader()){
            position = position - 1;
        }
        List<BaseGoodsListBean.GoodsBean> list = adapter.getList();
        if (list.get(position).getLevel_type() == 5) {
            if (list.get(position).isType5IsLeft()) {
                outRect.left = leftSpacing;
            } else {
                outRect.left = rightSpacing;
            }
        }
    }

}
