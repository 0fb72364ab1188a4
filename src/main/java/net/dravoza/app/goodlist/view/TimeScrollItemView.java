/*
 * Shows one time tab with a selection marker, a title and a time line. setTimeInfo sets the
 * selection from is_select and fills both texts. When the time text is empty, the title is hidden
 * and the tab text moves into the time line, so only one line remains.
 */
package net.dravoza.app.goodlist.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.goodlist.model.bean.GoodsExtraBean;

public class TimeScrollItemView extends FrameLayout {

    private View selectView;
    private TextView titleView;
    private TextView timeView;

    public TimeScrollItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public TimeScrollItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.goodlist_timescroll_item, null));
        selectView = findViewById(R.id.select);
        titleView = (TextView) findViewById(R.id.title);
        timeView = (TextView) findViewById(R.id.time);
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection shows the marker and gives both texts the highlight color; deselection hides
        // the marker with GONE and sets both texts to the other color.
        super.setSelected(selected);
        if (selected) {
            selectView.setVisibility(VISIBLE);
            titleView.setTextColor(Color.parseColor("#D0AB88"));
            timeView.setTextColor(Color.parseColor("#D0AB88"));
        } else {
            selectView.setVisibility(GONE);
            titleView.setTextColor(Color.parseColor("#333333"));
            timeView.setTextColor(Color.parseColor("#333333"));
        }
    }

    public void setTimeInfo(GoodsExtraBean.TimeTabBean timeTabBean) {
        setSelected(timeTabBean.getIs_select() == 1);
        titleView.setText(timeTabBean.getTab_txt());
        timeView.setText(timeTabBean.getTime_txt());
        // This is checked after both texts are set, so the fallback overwrites the time line that
        // was just filled with empty text.
        if (TextUtils.isEmpty(timeTabBean.getTime_txt())) {
            titleView.setVisibility(GONE);
            timeView.setText(timeTabBean.getTab_txt());
        } else {
            titleView.setVisibility(VISIBLE);
        }
    }
}
