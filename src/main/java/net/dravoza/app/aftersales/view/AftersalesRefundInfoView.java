/*
 * Renders the refund detail screen by inflating one layout into itself and filling its sections
 * from a single refund info bean. Both constructors run initView, so the child references exist
 * before bindData is called. bindData hides the step strip when the bean has no step items and
 * otherwise hands the items to the step view. It then passes the same bean and presenter to the
 * top notice, description and message sections, in that order.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.presenter.AftersalesRefundPresenter;
import net.dravoza.app.aftersales.bean.AftersalesRefundInfoBean;

/**
 * 退款详情主view
 */
public class AftersalesRefundInfoView extends LinearLayout {
    private LinearLayout stepContainer;
    private AftersalesRefundStepView stepView;
    public AftersalesDescView descView;
    private AftersalesMsgView msgView;
    public AftersalesTopNoticeView topNoticeView;

    public AftersalesRefundInfoView(Context context) {
        super(context);
        initView();
    }

    public AftersalesRefundInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        // Inflating with a null root drops the layout root's own layout params, so the addView
        // call below supplies a full width and a content-sized height instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_refund_info_view,null);
        stepContainer = (LinearLayout) view.findViewById(R.id.step_csv);
        stepView = (AftersalesRefundStepView) view.findViewById(R.id.csv);
        descView = (AftersalesDescView) view.findViewById(R.id.sadv);
        msgView = (AftersalesMsgView) view.findViewById(R.id.samv);
        topNoticeView = (AftersalesTopNoticeView) view.findViewById(R.id.atnv);
        addView(view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    }

    public void bindData(AftersalesRefundInfoBean refundInfo, AftersalesRefundPresenter listener){
        // A null and an empty item list are handled alike: the whole step container is hidden, and
        // the step view keeps whatever it last drew.
        if (refundInfo.getItems() == null || refundInfo.getItems().isEmpty()) {
            stepContainer.setVisibility(View.GONE);
        } else {
            stepContainer.setVisibility(View.VISIBLE);
            stepView.setSteps(refundInfo.getItems());
        }
        topNoticeView.bind(refundInfo,listener);
        descView.bindRefundInfo(refundInfo,listener);
        msgView.bindData(refundInfo,listener);
    }
}
