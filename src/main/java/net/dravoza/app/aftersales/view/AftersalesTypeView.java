/*
 * Builds a vertical list of refund type options: an optional title row followed by one inflated
 * row for each non-null type bean. setup clears earlier children and stores the presenter and
 * comParam that clicks use later, so it must run before any row can be tapped. Every row carries
 * its bean as the view tag, which lets the single onClick find out which option was chosen. Rows
 * whose status is "1" get a grey title and no click listener; the others are clickable. A click
 * logs a statistics event with the bean's type and, unless the type is "0", asks the presenter to
 * load reasons for that type using comParam.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.statist.ActionStatistics;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.presenter.AftersalesTypePresenter;
import net.dravoza.app.aftersales.bean.AftersalesTypeBean;

public class AftersalesTypeView extends LinearLayout implements View.OnClickListener {

    private AftersalesTypePresenter typeListener;
    private String comParam ;

    public AftersalesTypeView(Context context) {
        super(context);
    }

    public AftersalesTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AftersalesTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 填充数据请在此调用
     */
    public void setup(int position, AftersalesTypePresenter typeListener,
                      String title, List<AftersalesTypeBean.ListBean.RefundTypeBean> typeItems,String comParam) {
        removeAllViews();
        setOrientation(VERTICAL);
        this.typeListener = typeListener;
        this.comParam = comParam;
        addTitle(position, title);
        addTypeItems(typeItems);
    }

    /**
     * 添加标题
     */
    private void addTitle(int position, String title) {
        View titleView = LayoutInflater.from(getContext()).inflate(R.layout.type_title_view, null);
        View line = titleView.findViewById(R.id.line);
        // Only the section at position 0 shows the divider line in its title.
        if (position == 0) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }
        TextView mTitle = (TextView) titleView.findViewById(R.id.aftersales_type);
        // An empty title adds no title row, but the type items below are still added.
        if (!TextUtils.isEmpty(title) && mTitle != null) {
            mTitle.setText(title);
            addView(titleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 添加子View
     */
    private void addTypeItems(List<AftersalesTypeBean.ListBean.RefundTypeBean> typeItems) {
        // A null list throws at size(). Null entries are skipped without adding a row.
        for (int i = 0; i < typeItems.size(); i++) {
            AftersalesTypeBean.ListBean.RefundTypeBean typeBean = typeItems.get(i);
            if (typeBean != null) {
                addTypeItem(typeBean);
            }
        }
    }

    private void addTypeItem(AftersalesTypeBean.ListBean.RefundTypeBean bean) {
        View typeView = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_type_view, null);
        ImageView mTypeImg = (ImageView) typeView.findViewById(R.id.type_img);
        TextView mTypeTitle = (TextView) typeView.findViewById(R.id.type_title);
        TextView mTypeMsg = (TextView) typeView.findViewById(R.id.type_msg);
        TextView mTypeNew = (TextView) typeView.findViewById(R.id.type_new);
        ImageView mTypeIcon = (ImageView) typeView.findViewById(R.id.type_icon);
        // The tag is matched ignoring case and shown as given, so "new" displays as "new". The
        // type_icon view is hidden in both branches.
        if ("NEW".equalsIgnoreCase(bean.getTag())) {
            mTypeNew.setText(bean.getTag());
            mTypeNew.setVisibility(View.VISIBLE);
            mTypeIcon.setVisibility(View.GONE);
        } else {
            mTypeIcon.setVisibility(View.GONE);
            mTypeNew.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(getContext(),bean.getIcon(),0,mTypeImg);
        if (!TextUtils.isEmpty(bean.getTitle())) {
            mTypeTitle.setText(bean.getTitle());
        }
        if (!TextUtils.isEmpty(bean.getMsg())) {
            mTypeMsg.setText(bean.getMsg());
        }
        // The tag is how the shared onClick recovers the bean behind a tapped row.
        typeView.setTag(bean);
        // Status "1" gives a grey title and no listener, so tapping does nothing. Any other
        // status, including a null or empty one, gets the darker colour and is clickable.
        if(!TextUtils.isEmpty(bean.getStatus())&&"1".equals(bean.getStatus())){
            mTypeTitle.setTextColor(getContext().getResources().getColor(R.color.common_grey));
        }else{
            mTypeTitle.setTextColor(getContext().getResources().getColor(R.color.common_grey_33));
            typeView.setOnClickListener(this);
        }
        addView(typeView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onClick(View v) {
        Object obj = v.getTag();
        // instanceof is already false for null, so a row without a bean tag is ignored.
        if (null != obj && obj instanceof AftersalesTypeBean.ListBean.RefundTypeBean) {
            AftersalesTypeBean.ListBean.RefundTypeBean typeBean =
                    (AftersalesTypeBean.ListBean.RefundTypeBean) obj;
            //埋点
            ActionStatistics.onClickEvent("AftersalesStatisticalMark.CLICK_TEMAI_RETURNGOODS_TYPE",typeBean.getType());
            // Type "0" still logs the click but does not ask the presenter for reasons.
            if (!"0".equals(typeBean.getType()))
                typeListener.loadReasons(comParam,typeBean);
        }
    }
}
