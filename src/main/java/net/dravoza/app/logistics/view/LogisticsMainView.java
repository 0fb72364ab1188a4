/*
 * Assembles one package card from a header, a shipping info view and a list of trace rows,
 * followed by a reusable see-more row. bindData rebuilds the trace rows and wires the header and
 * see-more clicks. setExpanded then switches between a collapsed state that shows only the first
 * trace and an expanded one that shows the info and all traces. Each setExpanded call reports the
 * bound package and its new state to an optional OnOpenChangeListener, so an owner can track which
 * cards are open.
 */
package net.dravoza.app.logistics.view;

import android.content.Context;
import android.support.v4.widget.Space;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;
import com.transitionseverywhere.TransitionManager;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.logistics.presenter.LogisticsPresenter;
import net.dravoza.app.logistics.bean.MultexpressBean;

public class LogisticsMainView extends FrameLayout {
    public LogisticsMainView(Context context) {
        super(context);
        init();
    }

    public LogisticsMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LogisticsMainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private LogisticsHeaderView headerView;
    private LogisticsInfoView infoView;
    private LinearLayout itemsLayout;
    /**
     * Mirrors the trace rows added to itemsLayout, leaving out the spacer and the see-more row, so
     * setExpanded can toggle them by position.
     */
    private List<LogisticsListInfoView> listViews;
    /**
     * Built once in init and added again on each bind.
     */
    private LinearLayout moreLayout;
    private OnOpenChangeListener openChangeListener;
    private MultexpressBean.ExpressPackageBean packageBean;

    private void init() {
        listViews = new ArrayList<>();
        addView(View.inflate(getContext(), R.layout.logistics_main_layout, null));
        headerView = (LogisticsHeaderView) findViewById(R.id.mDeliveryHeaderView);
        infoView = (LogisticsInfoView) findViewById(R.id.mDeliveryInfoView);
        itemsLayout = (LinearLayout) findViewById(R.id.mLinearLayout);
        moreLayout = new LinearLayout(getContext());
        moreLayout.setGravity(Gravity.CENTER);
        TextView moreText = new TextView(getContext());
        moreText.setText("查看更多   ");
        moreText.setTextSize(12);
        moreText.setTextColor(getResources().getColor(R.color.common_grey_33));
        moreText.setMinimumHeight(AppUtils.dipToPx(30));
        moreText.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.describe_arrow_down));
        moreLayout.addView(moreText);
        moreLayout.addView(imageView);
    }

    public void bindData(final String packageName, final LogisticsPresenter presenter, final MultexpressBean.ExpressPackageBean packageBean) {
        // Removing all children also detaches moreLayout, which is needed before adding it again,
        // because a view that still has a parent can't be added to another.
        itemsLayout.removeAllViews();
        listViews.clear();
        // Stored so setExpanded can report which package changed state.
        this.packageBean = packageBean;
        headerView.bindPackage(packageName, packageBean);
        infoView.bindInfo(presenter, packageBean);

        Space space = new Space(getContext());
        space.setMinimumHeight(AppUtils.dipToPx(16));
        itemsLayout.addView(space);

        // With no traces, a single highlighted row is built from the default trace, so the card
        // never shows an empty list.
        if (packageBean.getList().size() == 0) {
            LogisticsListInfoView infoView = new LogisticsListInfoView(getContext());
            infoView.bindItem(true, new MultexpressBean.ListBean(packageBean.getDefaultTrace()));
            itemsLayout.addView(infoView);
            listViews.add(infoView);
        } else {
            for (int i = 0; i < packageBean.getList().size(); i++) {
                LogisticsListInfoView infoView = new LogisticsListInfoView(getContext());
                infoView.bindItem(i == 0, packageBean.getList().get(i));
                itemsLayout.addView(infoView);
                listViews.add(infoView);
            }
        }

        // bindData sets no visibility itself; the rows keep their current state until setExpanded
        // chooses one.
        itemsLayout.addView(moreLayout);

        moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // infoView here is the field, because the local variables are out of scope. When
                // collapsed it is GONE, so a click expands with animation; when expanded,
                // moreLayout is hidden, so this click only ever expands.
                setExpanded(true, infoView.getVisibility() != View.VISIBLE);
            }
        });

        // replaceAll strips the literal 快递包裹 from the name, so 快递包裹1 becomes 包裹1商品清单.
        final String packageTitle = "包裹" + packageName.replaceAll("快递包裹", "") + "商品清单";
        headerView.getMainLayout().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openPackageInfo(packageTitle, packageBean);
            }
        });
    }

    public void setExpanded(boolean isAnim, boolean isExpand) {
        if (isAnim) {
            // Animates, on the parent, the visibility changes made later in this call, so the
            // views around this card move smoothly too. The parent must be a ViewGroup for the
            // cast.
            TransitionManager.beginDelayedTransition((ViewGroup) getParent());
        }

        // Collapsed means the info is hidden, see-more is shown and only the first trace row is
        // visible. Example: with four rows, rows 1 to 3 become GONE.
        if (!isExpand) {
            infoView.setVisibility(View.GONE);
            moreLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < listViews.size(); i++) {
                listViews.get(i).setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            }
        } else {
            infoView.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.GONE);
            for (int i = 0; i < listViews.size(); i++) {
                listViews.get(i).setVisibility(View.VISIBLE);
            }
        }

        // Fires on every call, even when the state has not changed.
        if(openChangeListener != null){
            openChangeListener.onOpenChanged(packageBean, isExpand);
        }
    }

    public void setOnOpenChangeLister(OnOpenChangeListener openChangeLister) {
        this.openChangeListener = openChangeLister;
    }

    public interface OnOpenChangeListener {
        void onOpenChanged(MultexpressBean.ExpressPackageBean currentBean, boolean isExpand);
    }
}
