/*
 * Shows a confirm dialog when a phone number is already bound. The negative button sends an empty
 * message with what 0 to the caller's Handler, so the caller decides how to change the number. The
 * positive button opens LoginActivity.
 */
package net.dravoza.app.login.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.base.ib.view.CustomDialog;

import net.dravoza.app.login.gui.LoginActivity;

public class BindPhoneDialogHelper {

    public static void showRebindDialog(final Activity activity, String text, final Handler handler, final String sign_url) {
        // Nothing is shown while the activity is finishing, so no dialog is attached to a window
        // that is going away.
        if (!activity.isFinishing()) {
            String showText = text;
            // Null or empty text falls back to the built-in message.
            if (TextUtils.isEmpty(text)) {
                showText = "手机号码已被绑定\n请直接用该手机号对应的微信登录";
            }
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            CustomDialog customDialog = builder.setTitleVisible(false).setMessage(showText)
                    .setNegativeButton("更换手机号", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.sendEmptyMessage(0);
                        }
                    }).setPositiveButton("微信登陆", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginActivity.start(activity);
                        }
                    }).create();
            // Tapping outside dismisses the dialog without running either button's action.
            customDialog.setCanceledOnTouchOutside(true);
            customDialog.show();
        }
    }
}
