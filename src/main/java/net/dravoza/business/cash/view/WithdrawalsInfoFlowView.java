/*
 * Builds a vertical step list showing a withdrawal's progress, one inflated row per
 * WithdrawalsInfoBean.ListBean. setupViews clears any earlier rows, hides the view for a null or
 * empty list, and decides for each row whether its top and bottom connector lines show. It then
 * calls bindFlowItem, which colours the title, lines and icon by the bean's status (0 to 3) and
 * fills the title and message. For status 2 rows, bindFlowItem reads the step field, which
 * setupViews records from the first bean before any later row is bound.
 */
package net.dravoza.business.cash.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;

import java.util.List;

import net.dravoza.business.R;
import net.dravoza.business.cash.bean.WithdrawalsInfoBean;

public class WithdrawalsInfoFlowView extends LinearLayout {

    /**
     * Status of the first bean from the latest setupViews call. Only status-2 rows read it, to
     * choose the colour of their top line.
     */
    private int step;

    public WithdrawalsInfoFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupViews(List<WithdrawalsInfoBean.ListBean> mDataList) {
        if (getChildCount() > 0) {
            // Clearing first keeps rows from an earlier call from stacking under the new ones,
            // since each call rebuilds the whole list.
            removeAllViews();
        }
        if (null == mDataList || mDataList.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < mDataList.size(); i++) {
            WithdrawalsInfoBean.ListBean bean = mDataList.get(i);
            // Null entries produce no row, yet the first/last decisions below still use i and the
            // full list size.
            if (null == bean) {
                continue;
            }
            // Inflating with a null parent drops the root's layout params from XML, so itemParams
            // (full width, wrap height) is supplied in addView instead.
            View item_view = LayoutInflater.from(getContext()).inflate(R.layout.withdrawals_info_flowview_item, null);

            LayoutParams itemParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

            // 设置样式
            if (0 == i) {
                // step must be stored here, before any later row is bound, because status-2 rows
                // compare against it.
                step = bean.getStatus();
                // The first row never has a top line, and has a bottom line only if more rows
                // follow. For 3 items the flags are (false,true), (true,true), (true,false); a
                // single item gets (false,false).
                bindFlowItem(item_view, bean, false, mDataList.size() > 1);
            } else if (i == mDataList.size() - 1) {
                bindFlowItem(item_view, bean, true, false);
            } else {
                bindFlowItem(item_view, bean, true, true);
            }
            addView(item_view, itemParams);
        }
    }

    /**
     * The two flags control the connector above and below the icon. INVISIBLE keeps their space,
     * so icons stay at the same position in every row.
     */
    private void bindFlowItem(View view, WithdrawalsInfoBean.ListBean bean, boolean isLineShow, boolean isBotLineShow) {

        TextView lineTop = (TextView) view.findViewById(R.id.top_line);
        if (isLineShow) {
            lineTop.setVisibility(View.VISIBLE);
        } else {
            lineTop.setVisibility(View.INVISIBLE);
        }

        TextView lineBot = (TextView) view.findViewById(R.id.bottom_line);
        if (isBotLineShow) {
            lineBot.setVisibility(View.VISIBLE);
        } else {
            lineBot.setVisibility(View.INVISIBLE);
        }

        TextView flowTitle = (TextView) view.findViewById(R.id.flow_title);
        TextView flowMsg = (TextView) view.findViewById(R.id.flow_msg);
        //电话号码自动识别为可点击链接
        flowMsg.setAutoLinkMask(0x04);
        // LinkMovementMethod makes the auto-linked text respond to taps. The mask must be set
        // before setText below, because auto-linking is applied when text is set.
        flowMsg.setMovementMethod(LinkMovementMethod.getInstance());
        ImageView imageView = (ImageView) view.findViewById(R.id.flow_img);
        // A status outside 0 to 3 matches no branch and keeps the layout's default colours and
        // icon.
        if (3 == bean.getStatus()) { // 完成
            flowTitle.setTextColor(getContext().getResources().getColor(R.color.sell_step_pass_txt));
            lineTop.setBackgroundResource(R.color.sell_step_line);
            imageView.setBackgroundResource(R.mipmap.withdrawals_flow_finish);
            lineBot.setBackgroundResource(R.color.sell_step_line);
        } else if (0 == bean.getStatus()) {  // 申请提现
            flowTitle.setTextColor(getContext().getResources().getColor(R.color.common_grey));
            lineTop.setBackgroundResource(R.color.sell_step_unpass_line);
            lineBot.setBackgroundResource(R.color.sell_step_unpass_line);
            imageView.setBackgroundResource(R.mipmap.withdrawals_flow_start);
        } else if (1 == bean.getStatus()) {  // 提现中
            flowTitle.setTextColor(getContext().getResources().getColor(R.color.sell_step_pass_txt));
            lineTop.setBackgroundResource(R.color.sell_step_line);
            lineBot.setBackgroundResource(R.color.sell_step_unpass_line);
            imageView.setBackgroundResource(R.mipmap.withdrawals_flow_in);
        } else if (2 == bean.getStatus()) {  //失败
            flowTitle.setTextColor(getContext().getResources().getColor(R.color.sell_step_unpass_txt));
            // A failed step draws its top line in the passed colour only when the first bean's
            // status was 3; otherwise it uses the unpassed colour.
            if (3 == step) {
                lineTop.setBackgroundResource(R.color.sell_step_line);
            } else {
                lineTop.setBackgroundResource(R.color.sell_step_unpass_line);
            }
            lineBot.setBackgroundResource(R.color.sell_step_unpass_line);
            imageView.setBackgroundResource(R.mipmap.withdrawals_flow_failed);
        }

        // The title is replaced only when status_text is non-empty; otherwise the layout's default
        // title text stays.
        if (!TextUtils.isEmpty(bean.getStatus_text())) {
            flowTitle.setText(bean.getStatus_text());
        }
        if (!TextUtils.isEmpty(bean.getContent())) {
            flowMsg.setText(AppUtils.toHalfWidth(bean.getContent()));
        } else {
            // An empty message is hidden rather than shown blank. Each row is freshly inflated, so
            // its visibility never needs restoring.
            flowMsg.setVisibility(View.GONE);
        }
    }
}
