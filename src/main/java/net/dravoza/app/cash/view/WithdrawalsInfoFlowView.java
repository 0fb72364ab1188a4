/*
 * Builds a vertical step list from withdrawal info beans. setupViews clears old children and
 * inflates one row for each non-null bean, and applyItemStyle sets each row's connector lines,
 * icon, title colour and message from the bean's status. The status of the bean at index 0 is kept
 * in step, and later rows with status 2 read it for their top line, so rows must be styled in
 * order from index 0. A null or empty list hides the view.
 */
package net.dravoza.app.cash.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.business.cash.bean.WithdrawalsInfoBean;

public class WithdrawalsInfoFlowView extends LinearLayout {

	private int step;// status of the first item

	public WithdrawalsInfoFlowView(Context context) {
		super(context);
	}

	public WithdrawalsInfoFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setupViews(List<WithdrawalsInfoBean.ListBean> data) {
		if(getChildCount()>0){
			removeAllViews();
		}
		if (data == null || data.isEmpty()) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(VISIBLE);
		setOrientation(LinearLayout.VERTICAL);
		View addView;
		for (int i = 0; i < data.size(); i++) {
			WithdrawalsInfoBean.ListBean bean = data.get(i);
			if(null == bean){
				continue;
			}
			// Inflated without a parent, so the row takes its size only from the MATCH_PARENT
			// width and WRAP_CONTENT height passed to addView.
			View view = LayoutInflater.from(getContext()).inflate(R.layout.withdrawals_info_flowview_item, null);
			LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The first item hides its top line and the last hides its bottom line. A one-item
			// list takes this branch and hides both.
			if (i == 0) {
				// If the bean at index 0 is null, this line does not run, and step keeps its value
				// from an earlier call, 0 at first.
				step = bean.getStatus();
				addView = view;
				// The bottom line is shown only when more entries follow. In a two-item list, row
				// 0 shows its bottom line and row 1 shows its top line.
				applyItemStyle(addView, bean, false, data.size() > 1);
			} else if (i == data.size() - 1) {
				addView = view;
				applyItemStyle(addView, bean, true, false);
			} else {
				addView = view;
				applyItemStyle(addView, bean, true, true);
			}
			addView(addView, layoutParams);
		}
	}


	/**
	 * isTop and isBottom only choose between VISIBLE and INVISIBLE, so the lines keep their space
	 * either way. Status 3 uses pass-line colours on both lines, status 0 uses unpass on both,
	 * status 1 uses pass above and unpass below, and status 2 uses unpass below and unpass above
	 * unless step is 3. Any other status keeps the layout's default colours and icon.
	 */
	private void applyItemStyle(View view, WithdrawalsInfoBean.ListBean bean, boolean isTop, boolean isBottom) {
		TextView top = (TextView) view.findViewById(R.id.top_line);
		if (isTop) {
			top.setVisibility(View.VISIBLE);
		}else{
			top.setVisibility(View.INVISIBLE);
		}
		TextView bottom = (TextView) view.findViewById(R.id.bottom_line);
		if (isBottom) {
			bottom.setVisibility(View.VISIBLE);
		}else{
			bottom.setVisibility(View.INVISIBLE);
		}
		TextView flow_title = (TextView) view.findViewById(R.id.flow_title);
		TextView flow_msg = (TextView) view.findViewById(R.id.flow_msg);
		// Phone numbers in the message become links; the LinkMovementMethod is what makes taps on
		// those links register.
		flow_msg.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		flow_msg.setMovementMethod(LinkMovementMethod.getInstance());
		ImageView flow_img = (ImageView) view.findViewById(R.id.flow_img);
		if (3 == bean.getStatus()) {
			flow_title.setTextColor(getContext().getResources().getColor(R.color.sell_step_pass_txt));
			top.setBackgroundResource(R.color.sell_step_line);
			flow_img.setBackgroundResource(R.mipmap.withdrawals_flow_finish);
			bottom.setBackgroundResource(R.color.sell_step_line);
		} else if (bean.getStatus()==0) {
			flow_title.setTextColor(getContext().getResources().getColor(R.color.common_grey));
			top.setBackgroundResource(R.color.sell_step_unpass_line);
			bottom.setBackgroundResource(R.color.sell_step_unpass_line);
			flow_img.setBackgroundResource(R.mipmap.withdrawals_flow_start);
		} else if (1 == bean.getStatus()) {
			flow_title.setTextColor(getContext().getResources().getColor(R.color.sell_step_pass_txt));
			top.setBackgroundResource(R.color.sell_step_line);
			bottom.setBackgroundResource(R.color.sell_step_unpass_line);
			flow_img.setBackgroundResource(R.mipmap.withdrawals_flow_in);
		} else if (2==bean.getStatus()) {
			flow_title.setTextColor(getContext().getResources().getColor(R.color.sell_step_unpass_txt));
			if (3 == step) {
				top.setBackgroundResource(R.color.sell_step_line);
			} else {
				top.setBackgroundResource(R.color.sell_step_unpass_line);
			}
			bottom.setBackgroundResource(R.color.sell_step_unpass_line);
			flow_img.setBackgroundResource(R.mipmap.withdrawals_flow_failed);
		}
		// An empty status text keeps the layout's default title, and empty content hides the
		// message view entirely.
		if(!TextUtils.isEmpty(bean.getStatus_text())){
			flow_title.setText(bean.getStatus_text());
		}
		if(!TextUtils.isEmpty(bean.getContent())) {
			flow_msg.setText(AppUtils.toHalfWidth(bean.getContent()));
		}else{
			flow_msg.setVisibility(GONE);
		}
	}
}
