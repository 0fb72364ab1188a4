/*
 * Shows a chat satisfaction rating with three levels, plus four reason toggles for the lowest
 * level, in either a read-only or an editable mode. setData fills the controls from a saved
 * EvaluateReplyBean and locks them, while reset unlocks them and wires the radio group and submit
 * button to this view. In editable mode, degree and selectedReasons are the shared state:
 * onCheckedChanged and the reason toggles update them and enable submit, and onClick sends them as
 * an evaluateRequest command.
 */
package net.dravoza.app.im.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.im.emotion.ImManager;
import net.dravoza.app.im.emotion.MessageHandlerRegistry;
import net.dravoza.app.im.model.bean.messagebean.EvaluateReplyBean;

/**
 * 聊天满意度评价
 */

public class EvaluateView extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * 1, 2 or 3 for the three radio buttons; stays -1 until a choice is made or saved data is
     * loaded.
     */
    private int degree = -1;
    /**
     * Selected reason codes as strings, in the order they were tapped; filled only in editable
     * mode.
     */
    private List<String> selectedReasons = new ArrayList<>();
    /**
     * Parallel to reasonTexts: the text at index i is sent as reasonCodes[i], so the third text
     * sends 33. Both arrays must keep the same length, since the loop runs over the texts.
     */
    private int[] reasonCodes = {31, 32, 33, 34};
    private String[] reasonTexts = {"问题没有得到解决", "对客服态度不满意", "客服对业务不熟悉", "对示例商城政策不满意"};
    private LinearLayout reasonLayout;
    private LinearLayout reasonContent;
    private RadioGroup degreeGroup;
    private LinearLayout contentLayout;
    private View divider;
    private TextView successTips;
    private TextView submitButton;

    public EvaluateView(Context context) {
        super(context);
        init();
    }

    public EvaluateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * Only inflates and finds views; neither mode is set up until setData or reset runs.
     */
    private void init() {
        View root = View.inflate(getContext(), R.layout.evaluate_reply_view, null);
        addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        degreeGroup = (RadioGroup) findViewById(R.id.select_layout);
        reasonLayout = (LinearLayout) findViewById(R.id.reason_layout);
        reasonContent = (LinearLayout) findViewById(R.id.reason_layout_content);
        successTips = (TextView) findViewById(R.id.evaluate_success_tips);
        submitButton = (TextView) findViewById(R.id.submit_evaluate);
        divider = findViewById(R.id.line2);
    }

    /**
     * A null bean is replaced by an empty one. The check listener is removed before check() so the
     * programmatic selection does not trigger onCheckedChanged, and the buttons are disabled so
     * the saved answer cannot change.
     */
    public void setData(EvaluateReplyBean reason) {
        if (reason == null)
            reason = new EvaluateReplyBean();
        degreeGroup.setOnCheckedChangeListener(null);
        disableChildren(degreeGroup);
        degree = reason.getDegree();
        // A degree outside 1 to 3 checks nothing and leaves the reason layout as it was.
        switch (degree) {
            case 1:
                degreeGroup.check(R.id.very_satisfy_text);
                reasonLayout.setVisibility(GONE);
                break;
            case 2:
                degreeGroup.check(R.id.satisfy_text);
                reasonLayout.setVisibility(GONE);
                break;
            case 3:
                degreeGroup.check(R.id.not_satisfy_text);
                reasonLayout.setVisibility(VISIBLE);
                bindReasons(reason);
                break;
        }
        divider.setVisibility(VISIBLE);
        successTips.setVisibility(VISIBLE);
        submitButton.setVisibility(GONE);
        contentLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_solid_4radius));
        int padding = AppUtils.dipToPx(14);
        contentLayout.setPadding(padding, padding, padding, padding);
        ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
        // 69% of the screen width, truncated: 1080 gives 745.
        lp.width = (int) (AppUtils.getWidth() * 0.69);
        contentLayout.setLayoutParams(lp);
    }

    /**
     * Switches to editable mode: buttons are enabled before the listener is attached, and submit
     * starts disabled until a degree is picked. Clearing selectedReasons before bindReasons(null)
     * keeps the list in step with the new, unselected toggles.
     */
    public void reset() {
        enableChildren(degreeGroup);
        degreeGroup.setOnCheckedChangeListener(this);
        divider.setVisibility(INVISIBLE);
        successTips.setVisibility(GONE);
        submitButton.setVisibility(VISIBLE);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(false);
        reasonLayout.setVisibility(GONE);
        selectedReasons.clear();
        bindReasons(null);
        contentLayout.setBackground(null);
        int padding = AppUtils.dipToPx(6);
        contentLayout.setPadding(padding, 0, padding, 0);
    }

    /**
     * With a null bean, each toggle edits selectedReasons; with a bean, taps only show a toast and
     * the selection comes from the bean's reason JSON array, so [31,33] selects the first and
     * third rows. All four rows share one LayoutParams object.
     */
    private void bindReasons(EvaluateReplyBean reason) {
        reasonContent.removeAllViews();
        LayoutParams margins = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        margins.topMargin = AppUtils.dipToPx(16);
        for (int i = 0; i < reasonTexts.length; i++) {
            final int index = i;
            final TextView reasonView = new TextView(getContext());
            reasonView.setGravity(Gravity.CENTER_VERTICAL);
            reasonView.setText(reasonTexts[i]);
            reasonView.setTextSize(13f);
            reasonView.setTextColor(getContext().getResources().getColor(R.color.common_grey_bb));
            reasonView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.select_icon_bg), null, null, null);
            reasonView.setCompoundDrawablePadding(AppUtils.dipToPx(9));
            reasonView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reason != null) {
                        ToastUtils.showToast("您已评价过本次服务啦~");
                    } else {
                        String reasonSelect = String.valueOf(reasonCodes[index]);
                        // Tapping a selected reason removes it and disables submit once none
                        // remain; tapping an unselected one adds it and enables submit.
                        if (!AppUtils.isListEmpty(selectedReasons) && selectedReasons.contains(reasonSelect)) {
                            selectedReasons.remove(reasonSelect);
                            reasonView.setSelected(false);
                            if (AppUtils.isListEmpty(selectedReasons))
                                submitButton.setEnabled(false);
                        } else {
                            selectedReasons.add(reasonSelect);
                            reasonView.setSelected(true);
                            submitButton.setEnabled(true);
                        }
                    }
                }
            });
            reasonContent.addView(reasonView, i, margins);
            if (reason != null) {
                // The int code is boxed to Integer, matching the parsed element type, so contains
                // compares values.
                List<Integer> reasonJson = JSON.parseArray(reason.getReason(), Integer.class);
                if (reasonJson.contains(reasonCodes[i])) {
                    reasonView.setSelected(true);
                } else {
                    reasonView.setSelected(false);
                }
            }
        }
    }

    /**
     * Changes only direct children; on the radio group this stops or restores taps on its buttons.
     */
    public void disableChildren(LinearLayout parent) {
        for (int i = 0; i < parent.getChildCount(); i++)
            parent.getChildAt(i).setEnabled(false);
    }

    public void enableChildren(LinearLayout parent) {
        for (int i = 0; i < parent.getChildCount(); i++)
            parent.getChildAt(i).setEnabled(true);
    }

    /**
     * Picking 1 or 2 hides the reasons and enables submit. Picking 3 shows them and enables submit
     * only if a reason is already selected, which includes reasons chosen on an earlier pick of 3.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.very_satisfy_text) {
            degree = 1;
            reasonLayout.setVisibility(GONE);
            submitButton.setEnabled(true);
            requestLayout();
        } else if (checkedId == R.id.satisfy_text) {
            degree = 2;
            reasonLayout.setVisibility(GONE);
            submitButton.setEnabled(true);
            requestLayout();
        } else if (checkedId == R.id.not_satisfy_text) {
            degree = 3;
            reasonLayout.setVisibility(VISIBLE);
            if(AppUtils.isListEmpty(selectedReasons))
                submitButton.setEnabled(false);
            else
                submitButton.setEnabled(true);
            requestLayout();
        }
    }

    /**
     * Only the submit button is given this listener, in reset, so taps on it pass the id check.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_evaluate) {
            // Reasons are sent as the list's toString. Degree 3 with 31 and 33 selected sends "3",
            // "[31, 33]" and "1". Reasons picked under "not satisfied" stay in the list if another
            // degree is chosen later, but are sent only with degree 3.
            ImManager.getInstance().sendMessage(MessageHandlerRegistry.getInstance().getCommandHandler("evaluateRequest").buildMessage(String.valueOf(degree), (degree == 3 ? selectedReasons : new ArrayList<String>()).toString(), "1"));
        }
    }
}
