/*
 * Shows a tappable notice at the top of the refund detail and passes each tap to the presenter
 * together with the notice bean and the order's boid. Nothing is inflated in the constructors:
 * each bind that has a notice removes the old content, inflates the header afresh, fills it and
 * adds it, so repeated binds leave one header. When the info bean or its notice is null, the view
 * is only hidden and the fields from the earlier bind stay as they were. For notice type "1", a
 * message count above zero shows the count with a "new message" hint, and otherwise a grey "leave
 * a message for the merchant" hint.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.presenter.AftersalesRefundPresenter;
import net.dravoza.app.aftersales.bean.AftersalesRefundInfoBean;
import net.dravoza.app.aftersales.bean.AftersalesTopNoticeBean;
import net.dravoza.app.aftersales.db.AftersalesUtils;

/**
 * 退款详情顶部提示，点击后交给监听者处理
 */
public class AftersalesTopNoticeView extends LinearLayout implements View.OnClickListener {
    /**
     * Kept from the last bind that had a notice, so onClick can hand it to the presenter.
     */
    private String boid;
    View mView;
    TextView titleView,numView,hintView;
    AftersalesRefundPresenter listener;
    AftersalesTopNoticeBean noticeBean;

    public AftersalesTopNoticeView(Context context) {
        super(context);
    }

    public AftersalesTopNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AftersalesTopNoticeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Drops the header from any earlier bind. The new header is attached only after setupViews has
     * filled it.
     */
    private void initViews() {
        removeAllViews();
        mView = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_refund_info_header_view, null);
        titleView = (TextView) mView.findViewById(R.id.refund_info_header_title);
        numView = (TextView) mView.findViewById(R.id.refund_info_header_num);
        hintView = (TextView) mView.findViewById(R.id.refund_info_header_msg);
    }

    public void bind(AftersalesRefundInfoBean infoBean, AftersalesRefundPresenter listener) {
        if (infoBean != null && infoBean.getAntb() != null) {
            boid = infoBean.getBoid();
            this.noticeBean = infoBean.getAntb();
            this.listener = listener;
            initViews();
            setupViews(this.noticeBean);
            mView.setOnClickListener(this);
            addView(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }
    }

    private void setupViews(AftersalesTopNoticeBean noticeBean) {
        // All three texts start hidden, so only what this notice needs appears. For any type other
        // than "1", only the title can show, through AftersalesUtils.setTextIfNotEmpty.
        titleView.setVisibility(GONE);
        numView.setVisibility(GONE);
        hintView.setVisibility(GONE);
        AftersalesUtils.setTextIfNotEmpty(titleView, noticeBean.getTxt());
        if (noticeBean.getType().equals("1")) {
            // With num 3, numView shows "3" beside the new-message hint. With num 0, numView stays
            // hidden and the leave-message hint shows in grey.
            if (noticeBean.getNum() > 0) {
                showNewMessageHint();
            } else {
                showLeaveMessageHint();
            }
        }

    }

    public void showLeaveMessageHint() {
        // hintView is set only once bind has inflated the header, so before that this call does
        // nothing.
        if (hintView != null) {
            hintView.setText("给商家留言");
            hintView.setVisibility(VISIBLE);
            hintView.setTextColor(getContext().getResources().getColor(R.color.common_grey));
        }
    }

    private void showNewMessageHint() {
        if (numView != null) {
            numView.setVisibility(VISIBLE);
            numView.setText(String.valueOf(noticeBean.getNum()));
        }
        if (hintView != null) {
            hintView.setVisibility(VISIBLE);
            hintView.setText("有新留言");
            hintView.setTextColor(getContext().getResources().getColor(R.color.common_app));
        }
    }

    @Override
    public void onClick(View v) {
        // The listener and notice used here come from the most recent bind that had a notice,
        // because only that bind attaches this click handler to the header.
        listener.handleTopNotice(noticeBean,boid);
    }
}
