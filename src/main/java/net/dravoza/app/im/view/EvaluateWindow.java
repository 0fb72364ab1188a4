/*
 * Shows a bottom popup where the user picks one of three satisfaction levels and, for the third
 * level only, one or more reasons from a grid, then sends the result as an evaluation message
 * through ImManager. createPopup must run before show, because show does nothing while the popup
 * is null; createPopup also wires the option row, the reason grid and the in and out animations.
 * The chosen level and the reason texts, codes and grid positions are shared fields that the click
 * handlers keep in step. Each exit plays the out animation, whose end callback dismisses the
 * popup, and closing after a level is picked first asks for confirmation.
 */
package net.dravoza.app.im.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;
import com.base.ib.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.im.emotion.ImManager;
import net.dravoza.app.im.emotion.MessageHandlerRegistry;

public class EvaluateWindow implements
        View.OnClickListener {
    private Context mContext;
    /**
     * Index of the picked satisfaction option, 0 to 2, or -1 before any pick; it indexes
     * satisfyIcons when the previous option is reset.
     */
    private int selectedSatisfyIndex;
    private GridView reasonGrid;
    private ReasonAdapter reasonAdapter;
    /**
     * Reason texts, their codes and their grid positions live in three separate lists; texts and
     * codes are added and removed together, while positions are tracked apart from them.
     */
    private List<String> selectedReasons;
    private List<Integer> selectedReasonPositions;
    private List<String> selectedReasonCodes;
    private PopupWindow popupWindow;
    private TextView submitButton;
    private String evaluateLevel;
    private LinearLayout reasonLayout;
    /**
     * Option labels, normal icons and selected icons share the index order 0..2, which is also the
     * index stored as each option view's tag.
     */
    private String[] satisfyLabels = new String[]{"非常满意", "满意", "不满意"};
    private String[] reasonTexts = new String[]{"问题没有得到解决", "对客服态度不满意", "客服对业务不熟悉", "对会过政策不满意"};
    /**
     * Codes match reasonTexts by index; the submit message carries the codes of the picked
     * reasons, not their texts.
     */
    private String[] reasonValues = new String[]{"31", "32", "33", "34"};
    private LinearLayout selectLayout;
    private LinearLayout closeContainer;
    private ImageView closeButton;
    private int[] satisfyIcons = new int[]{R.mipmap.very_satisfy, R.mipmap.satisfy, R.mipmap.no_satisfy};
    private int[] satisfyIconsSelected = new int[]{R.mipmap.very_satisfy_select, R.mipmap.satisfy_select, R.mipmap.no_satisfy_select};
    private View popBg;
    private Animation inAnim;
    private Animation outAnim;
    private View itemSelectView;
    /**
     * Status bar height plus 48 dp; the popup is this much shorter than the screen and sits at the
     * bottom, so that strip at the top stays uncovered.
     */
    private int h;
    private RelativeLayout contentLayout;

    public EvaluateWindow(Context mContext) {
        this.mContext = mContext;
        selectedSatisfyIndex = -1;
        h = AppUtils.getStatusBarHeight() + AppUtils.dipToPx(48.0F);
    }

    public void createPopup() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.evaluate_popwindow, null);
        contentLayout = (RelativeLayout) popView.findViewById(R.id.content_layout);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//为了拦截pop点击事件，防止被popwindow消费
            }
        });
        popBg = popView.findViewById(R.id.pop_bg);
        popBg.setOnClickListener(this);
        // Height is screen height minus h; for example, a 1920 px screen with h = 216 px gives a
        // 1704 px popup.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getHeight() - h);
        // Outside touches, focus for key events and a non-null background are set together,
        // because on older platform versions PopupWindow reacts to outside touches and the back
        // key only when a background is set.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        selectLayout = (LinearLayout) popView.findViewById(R.id.select_layout);
        submitButton = (TextView) popView.findViewById(R.id.submit_evaluate);
        submitButton.setOnClickListener(this);
        // Submit stays disabled until a level is picked, and for the third level until at least
        // one reason is also picked.
        submitButton.setEnabled(false);
        closeButton = (ImageView) popView.findViewById(R.id.close);
        closeContainer = (LinearLayout) popView.findViewById(R.id.close_container);
        closeContainer.setOnClickListener(this);
        reasonGrid = (GridView) popView.findViewById(R.id.reason_gridview);
        reasonLayout = (LinearLayout) popView.findViewById(R.id.reason_layout);

        // These three calls rely on the views looked up above: the options go into selectLayout,
        // and the grid listener toggles submitButton.
        addSatisfyItems();
        initAnimation();
        initReasonGrid();
    }

    private void addSatisfyItems() {
        // Two 14 dp outer insets and the two 16 dp right margins of the first two options are
        // taken off the screen width, and the rest is split in three; at density 3 on a 1080 px
        // screen that is 1080 - 84 - 96 = 900, so each option is 300 px wide.
        int allItemWidth = AppUtils.getWidth() - 2 * AppUtils.dipToPx(14.0F) - 2 * AppUtils.dipToPx(16.0F);//去除所有的物理间距后的宽度
        int iconWidth = allItemWidth / 3;
        for (int i = 0; i < 3; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.satisfy_layout, null);
            ImageView iv = (ImageView) view.findViewById(R.id.satisfy_icon);
            TextView tv = (TextView) view.findViewById(R.id.satisfy_txt);
            iv.setImageResource(satisfyIcons[i]);
            tv.setText(satisfyLabels[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconWidth, AppUtils.dipToPx(40.0F));
            // Only the first two options get a right margin, so the last one ends flush and the
            // widths add up exactly.
            if (i < 2) {
                params.setMargins(0, AppUtils.dipToPx(16.0F), AppUtils.dipToPx(16.0F), 0);
            } else {
                params.setMargins(0, AppUtils.dipToPx(16.0F), 0, 0);
            }
            // The tag is the option index; onClick treats any view it does not know by id as an
            // option and reads this Integer tag back.
            view.setTag(i);
            view.setOnClickListener(this);
            selectLayout.addView(view, params);
        }
    }

    private void initAnimation() {
        inAnim = AnimationUtils.loadAnimation(mContext, R.anim.shareboard_animation_in);
        // fillAfter keeps the final animation frame, so the content stays at the animation's end
        // position until dismiss runs.
        inAnim.setFillAfter(true);
        outAnim = AnimationUtils.loadAnimation(mContext, R.anim.shareboard_animation_out);
        outAnim.setFillAfter(true);
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The dim background is hidden as soon as the exit animation starts, not when it
                // ends.
                popBg.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismiss is posted to the current thread's looper rather than called inside
                // onAnimationEnd, so it runs after the animation callback has returned.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Public, and calling it again replaces the three selection lists and the adapter, which drops
     * every picked reason; the listener toggles a reason on each tap.
     */
    public void initReasonGrid() {
        selectedReasons = new ArrayList<>();
        selectedReasonPositions = new ArrayList<>();
        selectedReasonCodes = new ArrayList<>();
        reasonAdapter = new ReasonAdapter(reasonTexts);
        reasonGrid.setAdapter(reasonAdapter);
        reasonGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Assumes each grid item root is a LinearLayout whose first child is the reason
                // label, as built by ReasonAdapter.
                LinearLayout zoreTextLayout = (LinearLayout) view;
                TextView label = (TextView) zoreTextLayout.getChildAt(0);
                // A reason already picked is removed by value from the texts and codes; removing
                // the last one disables submit, since this grid is shown only for the third level
                // and that level needs a reason.
                if (!AppUtils.isListEmpty(selectedReasons) && selectedReasons.contains(reasonTexts[position])) {
                    selectedReasons.remove(reasonTexts[position]);
                    selectedReasonCodes.remove(reasonValues[position]);
                    label.setSelected(false);
                    if (AppUtils.isListEmpty(selectedReasons)) {
                        submitButton.setEnabled(false);
                    }
                } else {
                    // Adding a reason always enables submit.
                    selectedReasons.add(reasonTexts[position]);
                    selectedReasonCodes.add(reasonValues[position]);
                    label.setSelected(true);
                    submitButton.setEnabled(true);
                }
                // Positions are toggled on their own: the index loop removes the entry equal to
                // the tapped position, so positions [2, 0] and a tap on 0 remove index 1, leaving
                // [2].
                if (!AppUtils.isListEmpty(selectedReasonPositions) && selectedReasonPositions.contains(position)) {
                    for (int i = 0; i < selectedReasonPositions.size(); i++) {
                        if (selectedReasonPositions.get(i) == position) {
                            selectedReasonPositions.remove(i);
                        }
                    }
                } else {
                    selectedReasonPositions.add(position);
                }
            }
        });
    }

    /**
     * Shows the popup at the bottom of the parent's window and restarts the in animation;
     * exceptions from showing are printed and otherwise ignored.
     */
    public void show(View parent) {
        try {
            if (popupWindow != null && parent != null) {
                popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                contentLayout.clearAnimation();
                contentLayout.startAnimation(inAnim);
                popBg.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_container) {//点击关闭按钮
            confirmExit();
        } else if (v.getId() == R.id.pop_bg) {
            confirmExit();
        } else if (v.getId() == R.id.submit_evaluate) {
            // The level, the reason codes as List.toString text (for example [31, 33], or [] when
            // none) and the literal "0" go into the evaluateRequest command message; the exit
            // animation then dismisses the popup.
            ImManager.getInstance().sendMessage(MessageHandlerRegistry.getInstance().getCommandHandler("evaluateRequest").buildMessage(evaluateLevel, selectedReasonCodes.toString(), "0"));
            contentLayout.clearAnimation();
            contentLayout.startAnimation(outAnim);
        } else if (v.getId() == R.id.content_layout) {//拦截pop点击事件
        } else {
            // Any other view is taken as a satisfaction option, and its Integer tag is unboxed
            // into the option index.
            int satisfyIndex = (int) v.getTag();
            if (selectedSatisfyIndex != satisfyIndex) {//点击的是新的选项
                // Options 0 and 1 map to levels "1" and "2" and enable submit at once; option 2
                // maps to "3" and enables submit only if reasons are already picked.
                switch (satisfyIndex) {
                    case 0:
                        evaluateLevel = "1";
                        submitButton.setEnabled(true);
                        break;
                    case 1:
                        evaluateLevel = "2";
                        submitButton.setEnabled(true);
                        break;
                    case 2:
                        evaluateLevel = "3";
                        if(AppUtils.isListEmpty(selectedReasons)){
                            submitButton.setEnabled(false);
                        }else{
                            submitButton.setEnabled(true);
                        }
                        break;
                }
                if (satisfyIndex == 2) {//选择的是不满意
                    reasonLayout.setVisibility(View.VISIBLE);
                    // Label highlights left from an earlier visit to option 2 are cleared here
                    // using the recorded positions; the reason text and code lists are not touched
                    // on this path.
                    if (!AppUtils.isListEmpty(selectedReasonPositions)) {
                        for (int j = 0; j < selectedReasonPositions.size(); j++) {
                            // The adapter position is used directly as the grid's child index.
                            LinearLayout zoreTextLayout = (LinearLayout) reasonGrid.getChildAt(selectedReasonPositions.get(j));
                            TextView label = (TextView) zoreTextLayout.getChildAt(0);
                            label.setSelected(false);
                        }
                        selectedReasonPositions.clear();
                    }
                } else {
                    // Leaving the third level hides the grid and empties the reason texts and
                    // codes, so a submit at level 1 or 2 carries []; the positions list is kept
                    // until option 2 is picked again.
                    reasonLayout.setVisibility(View.GONE);
                    if (!AppUtils.isListEmpty(selectedReasons)) {
                        selectedReasons.clear();
                    }
                    selectedReasonCodes.clear();
                }
                //重置所有选项
                if (itemSelectView != null) {
                    // itemSelectView is set only after a first pick, so selectedSatisfyIndex here
                    // is the previous option, 0 to 2, and can index satisfyIcons to restore that
                    // option's normal icon.
                    itemSelectView.setSelected(false);
                    ImageView iv = (ImageView) itemSelectView.findViewById(R.id.satisfy_icon);
                    iv.setImageResource(satisfyIcons[selectedSatisfyIndex]);
                }
                // The new option is marked selected, gets its selected icon and becomes the one to
                // reset on the next pick.
                selectLayout.getChildAt(satisfyIndex).setSelected(true);
                ImageView iv = (ImageView) selectLayout.getChildAt(satisfyIndex).findViewById(R.id.satisfy_icon);
                iv.setImageResource(satisfyIconsSelected[satisfyIndex]);
                itemSelectView = selectLayout.getChildAt(satisfyIndex);
                selectedSatisfyIndex = satisfyIndex;
            }
        }
    }

    /**
     * Once a level has been picked, a dialog asks before exiting: its positive button only closes
     * the dialog, and its negative button plays the exit animation. With no level picked, the exit
     * animation starts at once. evaluateLevel is never cleared in this class, so after the first
     * pick every exit asks.
     */
    public void confirmExit() {
        if (!TextUtils.isEmpty(evaluateLevel)) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitleVisible(false).setMessage("评价尚未提交，是否继续退出").setPositiveButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    contentLayout.clearAnimation();
                    contentLayout.startAnimation(outAnim);
                }
            });
            builder.create().show();
        } else {
            contentLayout.clearAnimation();
            contentLayout.startAnimation(outAnim);
        }
    }

    /**
     * Supplies one label view per reason text, reusing recycled views through a holder kept in the
     * view tag.
     */
    public class ReasonAdapter extends BaseAdapter {
        private String[] reasons;
        private int width;
        private int height;

        public ReasonAdapter(String[] reasons) {
            super();
            this.reasons = reasons;
            // Half the screen width less 45 dp, with a 40 dp height; at density 3 on a 1080 px
            // screen that is (1080 - 135) / 2 = 472 px after integer division.
            width = (AppUtils.getWidth() - AppUtils.dipToPx(45.0F)) / 2;
            height = AppUtils.dipToPx(40.0F);
        }

        @Override
        public int getCount() {
            return reasons.length;
        }

        @Override
        public Object getItem(int position) {
            return reasons[position];
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReasonViewHolder holder = null;
            // A new item view is inflated only when none is recycled; the label's size is set once
            // here and the holder is stored for reuse.
            if (convertView == null) {
                holder = new ReasonViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.evaluate_reason_item, null);
                holder.reasonText = (TextView) convertView.findViewById(R.id.reson_txt);
                // The cast requires the label's parent in the item layout to be a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.reasonText.getLayoutParams();
                params.width = width;
                params.height = height;
                holder.reasonText.setLayoutParams(params);
                convertView.setTag(holder);
            } else {
                holder = (ReasonViewHolder) convertView.getTag();
            }
            // Text is rebound on every call, since a recycled view may still show another reason's
            // text.
            holder.reasonText.setText(reasons[position]);
            return convertView;
        }

        class ReasonViewHolder {
            TextView reasonText;
        }
    }
}
