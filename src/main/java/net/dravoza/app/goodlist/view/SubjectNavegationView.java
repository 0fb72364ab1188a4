/*
 * Lays out one SubjectItemView per navigation item in a wrapping flex row and tracks a single
 * selected index. bindItems tags each cell with its bean and stamps the bean's position. onClick
 * reads that position back from the tag to move the selection and notify the registered listeners,
 * which SourceDataView uses to reload data.
 */
package net.dravoza.app.goodlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.base.app.utils.AppUtils;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.goodlist.model.bean.GoodsSubjectBean;
import net.dravoza.app.goodlist.presenter.GoodsSubjectPresenter;
import net.dravoza.app.mainTab.view.BottomTabView;

public class SubjectNavegationView extends FlexboxLayout implements View.OnClickListener {

    private List<BottomTabView.OnTabChangeListener> listeners;
    private int selectedIndex = 0;

    private List<GoodsSubjectBean.SourceDataBean.NavigationBean> navigationItems;

    public SubjectNavegationView(Context context) {
        super(context);
        init();
    }

    public SubjectNavegationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        listeners = new ArrayList<>();
        setFlexWrap(FlexWrap.WRAP);
    }

    public void bindItems(GoodsSubjectPresenter presenter, final List<GoodsSubjectBean.SourceDataBean.NavigationBean> items) {
        this.navigationItems = items;
        // Cells share the screen width evenly, e.g. 1080 px over 4 items gives 270 px each at 60dp
        // high; an empty list makes this integer division throw.
        int itemWidth = AppUtils.getWidth() / items.size();
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setPosition(i);
            // If several items have is_select 1, the last one sets both selectedIndex and the
            // presenter's menu id.
            if (items.get(i).getIs_select() == 1) {
                presenter.setMenu_id(items.get(i).getMenu_id());
                selectedIndex = i;
            }
            SubjectItemView imageView = new SubjectItemView(getContext());
            imageView.setTag(items.get(i));
            imageView.setOnClickListener(this);
            imageView.setData(items.get(i));
            LayoutParams params = new FlexboxLayout.LayoutParams(itemWidth, AppUtils.dipToPx(60));
            addView(imageView, params);
        }
    }

    /**
     * 导航点击效果
     * <p>
     * 当前点击的位置选中 前一个设置未选中
     * 状态改变回调
     */
    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }
        GoodsSubjectBean.SourceDataBean.NavigationBean tag = (GoodsSubjectBean.SourceDataBean.NavigationBean) v.getTag();
        // Clicking the cell that is already selected does nothing. Otherwise the old cell is found
        // by its bean tag and deselected, and the listeners get the new index.
        if (selectedIndex != tag.getPosition()) {
            findViewWithTag(navigationItems.get(selectedIndex)).setSelected(false);
            v.setSelected(true);
            selectedIndex = tag.getPosition();
            for (BottomTabView.OnTabChangeListener listener : listeners) {
                listener.onTabChanged(selectedIndex);
            }
        }

    }

    public void addListener(BottomTabView.OnTabChangeListener listener) {
        // The same listener is never registered twice.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

}
