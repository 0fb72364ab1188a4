/*
 * Shows a themed dialog built through the nested Builder. The Builder's chained setters record the
 * title, message, buttons, a custom content view or a list of items. create() then inflates the
 * dialog layout, sets its width and shows or hides the title, buttons and dividers to match those
 * settings. The body is filled from the first of these that is set: the message, then the custom
 * view, then the items. create() also stores the inflated view and the title view on the Builder,
 * and styleContentLayout reads that title view.
 */
package com.base.ib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;
import com.base.ib.utils.throttle.DebouncedClickListener;
import com.base.library.R;

/**
 * 自定义dialog
 */
public class CustomDialog extends Dialog {
    /**
     * The theme is passed straight to Dialog; create() always uses R.style.BaseDialog.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Fields only hold settings until create() reads them, so setters called after create() do not
     * change a dialog that was already built.
     */
    public static class Builder {
        private Context context;
        private String title;
        private int titleColor = Color.WHITE;
        /**
         * Besides the title row, this flag also changes the message colour and size in
         * applyMessageStyle and the body padding in create().
         */
        private boolean isVisible = true; //是否显示标题
        private String message;
        /**
         * Zero keeps whatever colour the layout or applyMessageStyle gave the message.
         */
        private int messageColor;
        private int messageGravity = Gravity.CENTER;
        private String positiveText;
        private String negativeText;
        /**
         * Zero means the title gets the default size of 18.
         */
        public int titleTextSize;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private View contentView;
        /**
         * Assigned inside create(); styleContentLayout reads it when the title is visible, so it
         * relies on create() having set it first.
         */
        private TextView titleView;
        private boolean mCancelable;
        /**
         * Only affects the two buttons, and only when they have a listener; item clicks never
         * dismiss the dialog.
         */
        private boolean dismissOnClick = true;
        private String[] items;
        private DialogInterface.OnClickListener mOnClickListener;
        /**
         * Read only in the custom-content branch of create(), where it hides the dialog_btn_line
         * divider.
         */
        public boolean hideBtnLine;

        public void setHideBtnLine(boolean hide) {
            hideBtnLine = hide;
        }

        /**
         * Only forwards to setHideBtnLine, so it hides the divider line, not the buttons
         * themselves.
         */
        public void setHideButtons(boolean hide) {
            setHideBtnLine(hide);
        }

        /**
         * Only ever turns touch-outside cancelling on; false leaves the theme's default in place.
         */
        private boolean canceledOnTouchOutside;

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        /**
         * Replaced by a new inflation on every create() call.
         */
        public View dialogView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessageColor(int color) {
            messageColor = color;
            return this;
        }

        public Builder setDismissOnClick(boolean dismiss) {
            dismissOnClick = dismiss;
            return this;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessageRes(int message) {
            // The resource is resolved at once with the builder's context, not when the dialog is
            // built.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setMessageGravity(int messageGravity) {
            this.messageGravity = messageGravity;
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleTextSize(int titleTextSize) {
            this.titleTextSize = titleTextSize;
            return this;
        }

        public Builder setTitleVisible(boolean isVisible) {
            this.isVisible = isVisible;
            return this;
        }

        /**
         * Set a custom content view for the Dialog.
         * If a message is set, the contentView is not
         * added to the Dialog...
         */
        public Builder setContentView(View v) {
            // When the message is null, this view also takes precedence over any items.
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveText, DialogInterface.OnClickListener listener) {
            // The resource is resolved now; passing null text through the String overload hides
            // the button instead.
            this.positiveText = (String) context.getText(positiveText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * set the Dialog to cancelable
         */
        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * create a CustomDialog...
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.BaseDialog);
            dialog.setCancelable(mCancelable);
            // Touch-outside cancelling is turned on for cancelable dialogs or when asked for;
            // otherwise the theme's setting stays.
            if (mCancelable || canceledOnTouchOutside) {
                dialog.setCanceledOnTouchOutside(true);
            }
            // Inflated with no parent; the dialog window becomes its parent through
            // setContentView.
            dialogView = inflater.inflate(R.layout.dialog, null);
            dialog.setContentView(dialogView);
            LinearLayout dialog_content = (LinearLayout) dialogView.findViewById(R.id.dialog_content);
            ViewGroup.LayoutParams layoutParams = dialog_content.getLayoutParams();
            // Screen width minus a 32dp margin on each side, e.g. 1080px at density 3 gives 1080 -
            // 2*96 = 888px.
            layoutParams.width = AppUtils.getWidth() - AppUtils.dipToPx(32.0F) * 2;
            dialog_content.setLayoutParams(layoutParams);

            if (isVisible) {
                dialogView.findViewById(R.id.titleLy).setVisibility(View.VISIBLE);
            } else {
                dialogView.findViewById(R.id.titleLy).setVisibility(View.GONE);
            }
            // Set the Dialog title
            ((TextView) dialogView.findViewById(R.id.title)).setText(title);
            if (titleColor != -1) {
                ((TextView) dialogView.findViewById(R.id.title)).setTextColor(titleColor);
            }
            // A size of 0 falls back to 18; this can be overridden again below by the message or
            // custom-content branches.
            if (titleTextSize != 0) {
                ((TextView) dialogView.findViewById(R.id.title)).setTextSize(titleTextSize);
            } else {
                ((TextView) dialogView.findViewById(R.id.title)).setTextSize(18);
            }

            Button btn_negative = (Button) dialogView.findViewById(R.id.negativeButton);
            Button btn_positive = (Button) dialogView.findViewById(R.id.positiveButton);
            //set the positive Button
            if (positiveText != null) {
                btn_positive.setText(positiveText);
                if (positiveListener != null) {
                    btn_positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener runs before the dismiss, so it can still use the dialog
                            // that is showing.
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            if (dismissOnClick) {
                                dialog.dismiss();
                            }
                        }
                    });

                }
            } else {
                btn_positive.setVisibility(View.GONE);
            }
            // set the negative button
            if (negativeText != null) {
                btn_negative.setText(negativeText);
                if (negativeListener != null) {
                    btn_negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            if (dismissOnClick) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                btn_negative.setVisibility(View.GONE);
            }
            LinearLayout llBtnLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_btn_layout);
            // With neither button set, the whole button bar and its top divider are hidden.
            if (negativeText == null && positiveText == null) {
                llBtnLayout.setVisibility(View.GONE);
                dialogView.findViewById(R.id.dialog_btn_line).setVisibility(View.GONE);
            }
            // Must run after the visibility changes above, because it picks the backgrounds from
            // the buttons' current visibility.
            applyButtonBackground(btn_negative, btn_positive);

            // The divider between the buttons only makes sense when both are shown.
            if (negativeText != null && positiveText != null) {
                dialogView.findViewById(R.id.btn_line).setVisibility(View.VISIBLE);
            } else {
                dialogView.findViewById(R.id.btn_line).setVisibility(View.GONE);
            }

            LinearLayout contentLayout = (LinearLayout) dialogView.findViewById(R.id.content);
            titleView = (TextView) dialogView.findViewById(R.id.title);
            TextView tv_msg = (TextView) dialogView.findViewById(R.id.message);
            // Runs before the message branch, so a non-zero messageColor set below overrides the
            // gray given here to dialogs without a title.
            applyMessageStyle(tv_msg);
            if (message != null) {
                tv_msg.setText(message);
                tv_msg.setGravity(messageGravity);
                if (messageColor != 0) {
                    tv_msg.setTextColor(messageColor);
                }
                int padding = AppUtils.dipToPx(18.0F);
                // Left-aligned text gets 18dp side padding on the text and 20dp vertical padding
                // on the container.
                if (messageGravity == Gravity.LEFT) {
                    tv_msg.setPadding(padding, 0, padding, 0);
                    contentLayout.setPadding(0, AppUtils.dipToPx(20.0F), 0, AppUtils.dipToPx(20.0F));
                }
                // Without a title, centred messages get 30dp padding on every side; left-aligned
                // messages keep the padding set just above.
                if (!isVisible) {
                    int p = AppUtils.dipToPx(30.0F);

                    if (messageGravity != Gravity.LEFT) {
                        contentLayout.setPadding(p, p, p, p);
                    }
                } else {
                    // Forces 18 over any setTitleTextSize value whenever a message is shown with a
                    // title.
                    titleView.setTextSize(18);
                }
            } else if (contentView != null) {
                // Clears the layout's default children, the message view included, before the
                // custom view is added.
                contentLayout.removeAllViews();
                // When the title is visible, this sets the title to 16, replacing the size chosen
                // earlier.
                styleContentLayout(contentLayout);
                if (hideBtnLine) {
                    dialogView.findViewById(R.id.dialog_btn_line).setVisibility(View.GONE);
                }
                contentLayout.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (items != null) {
                contentLayout.removeAllViews();
                styleContentLayout(contentLayout);
                for (int i = 0; i < items.length; i++) {
                    // Copied into a final local so each row's click listener reports its own
                    // position.
                    final int index = i;
                    View view = inflater.inflate(R.layout.dialog_textview, null);
                    TextView textView = (TextView) view.findViewById(R.id.dialog_textview);
                    view.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            // Passes the row index as the "which" argument; the dialog stays open.
                            mOnClickListener.onClick(dialog, index);
                        }
                    });
                    textView.setText(items[i]);
                    ((TextView) view.findViewById(R.id.dialog_textview_line)).setVisibility(View.VISIBLE);
                    // Only the last row of a list of two or more can get the bottom-rounded
                    // background, and only when the button bar was hidden above. For example,
                    // three items and no buttons give rows 0 and 1 common_white_btn and row 2
                    // dialog_white_bottom_btn, while a single item always gets common_white_btn.
                    if (i == items.length - 1 && i != 0) {
                        if (llBtnLayout == null || llBtnLayout.getVisibility() == View.VISIBLE) {
                            textView.setBackgroundResource(R.drawable.common_white_btn);
                        } else {
                            textView.setBackgroundResource(R.drawable.dialog_white_bottom_btn);
                        }
                    } else {
                        textView.setBackgroundResource(R.drawable.common_white_btn);
                    }
                    contentLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }

            }
            return dialog;
        }

        /**
         * Only dialogs without a title change here: the message becomes black_des gray at size 18.
         */
        private void applyMessageStyle(TextView messageTextView) {
            if (messageTextView == null) return;
            if (!isVisible) {
                int grayColor = context.getResources().getColor(R.color.black_des);
                messageTextView.setTextColor(grayColor);
                messageTextView.setTextSize(18);
            }
        }

        /**
         * Two visible buttons get left and right backgrounds and a single one gets the full-width
         * background; when neither is visible, nothing changes.
         */
        private void applyButtonBackground(Button btn_negative, Button btn_positive) {
            if (btn_negative == null || btn_positive == null) return;
            if (btn_positive.getVisibility() == View.VISIBLE && btn_negative.getVisibility() == View.VISIBLE) {
                btn_negative.setBackgroundResource(R.drawable.dialog_white_left_btn);
                btn_positive.setBackgroundResource(R.drawable.dialog_white_right_btn);
            } else if (btn_negative.getVisibility() == View.VISIBLE &&
                    btn_positive.getVisibility() != View.VISIBLE) {
                btn_negative.setBackgroundResource(R.drawable.dialog_white_btn);
            } else if (btn_negative.getVisibility() != View.VISIBLE &&
                    btn_positive.getVisibility() == View.VISIBLE) {
                btn_positive.setBackgroundResource(R.drawable.dialog_white_btn);
            }
        }

        /**
         * Clears the body padding; with a visible title it also centres the title at size 16 with
         * 18dp side and 12dp vertical padding.
         */
        public void styleContentLayout(View contentLayout) {
            if (isVisible) {
                int padding = AppUtils.dipToPx(18.0F);
                titleView.setTextSize(16);
                titleView.setGravity(Gravity.CENTER);
                titleView.setPadding(padding, AppUtils.dipToPx(12.0F), padding, AppUtils.dipToPx(12.0F));
            }
            contentLayout.setPadding(0, 0, 0, 0);
        }
    }
}
