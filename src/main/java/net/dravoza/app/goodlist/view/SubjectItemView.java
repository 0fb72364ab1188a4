/*
 * A navigation cell that inflates a layout with a title and an icon and shows its selection state
 * through its background color. setData fills the title and icon from a navigation bean and marks
 * the cell selected when is_select is 1. SubjectNavegationView later toggles setSelected on
 * clicks.
 */
package net.dravoza.app.goodlist.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.R;
import net.dravoza.app.goodlist.model.bean.GoodsSubjectBean;

public class SubjectItemView extends FrameLayout {
    private TextView titleTextView;
    private ImageView iconImageView;

    public SubjectItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public SubjectItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The inflated layout is added as a child first, so the findViewById calls below can
        // search it.
        addView(View.inflate(getContext(), R.layout.subject_item_layout, null));
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        iconImageView = (ImageView) findViewById(R.id.iconImageView0);
    }

    @Override
    public void setSelected(boolean selected) {
        // Calling super keeps the view's selected state in step with the color applied below.
        super.setSelected(selected);
        if (selected) {
            setBackgroundColor(Color.parseColor("#C43636"));
        } else {
            setBackgroundColor(Color.parseColor("#D3BA97"));
        }
    }

    public void setData(GoodsSubjectBean.SourceDataBean.NavigationBean navigation) {
        titleTextView.setText(navigation.getTitle());
        ImageLoader.getInstance().displayImage(getContext(), navigation.getPic(), 3, iconImageView);
        setSelected(navigation.getIs_select() == 1);
    }
}
