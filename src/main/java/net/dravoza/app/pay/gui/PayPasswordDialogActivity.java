/*
 * A bottom-anchored popup that collects the pay password on MyKeyboard. A non-empty entry is
 * pushed to PasswordDialogManager's subject, the subject is completed and the popup closes. The
 * close icon shuts the popup without emitting anything. The forget link opens PayPasswordActivity
 * with type 1 and an empty paysign. Every close path goes through the overridden finish, which
 * plays the push-bottom animation.
 */
package net.dravoza.app.pay.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.pay.checkout.PasswordDialogManager;
import net.dravoza.app.pay.view.MyKeyboard;

/**
 * 输入支付密码的弹窗
 */
public class PayPasswordDialogActivity extends RxActivity {

    private MyKeyboard keyboard;
    private ContentLayout contentLayout;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context, such as the application, start this
     * screen.
     */
    public static void startDialog(Context context, String payCount) {
        Intent intent = new Intent(context, PayPasswordDialogActivity.class);
        intent.putExtra("payCount", payCount);
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place when the base class's
        // onCreate runs.
        this.showAnimation = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_password_dialog);
        initView();
        setSwipeBackEnable(false);
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.jp_pay_password_content);

        FrameLayout.LayoutParams parems = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
        // The top margin is screen height minus 468dp, so the content block fills the bottom
        // 468dp; for example, on a 1920px-high screen at density 3, 468dp is 1404px and the margin
        // is 516px.
        parems.setMargins(0, AppUtils.getHeight() - AppUtils.dipToPx(468.0F), 0, 0);

        linearLayout.setLayoutParams(parems);
        ImageView closeView = (ImageView) findViewById(R.id.jp_pay_password_close);
        TextView forgetPassword = (TextView) findViewById(R.id.tv_forget_pwd);
        keyboard = (MyKeyboard) findViewById(R.id.mykeyboard);
        keyboard.setInputOver(new MyKeyboard.OnInputOverListener() {
            @Override
            public void onInputOver(String pwd) {
                // Empty input is ignored; otherwise exactly one value is emitted and the subject
                // is completed before the popup closes.
                if (!TextUtils.isEmpty(pwd)) {
                    PasswordDialogManager.getInstance().getSubject().onNext(pwd);
                    PasswordDialogManager.getInstance().getSubject().onCompleted();
                    finish();
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 makes PayPasswordActivity post "onRefeshPay" once the new password is
                // set.
                PayPasswordActivity.launch(1, "", "");
                finish();
            }
        });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            keyboard.showKeyboard();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the bottom slide applies to this closing, whichever path
        // triggered it.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }
}
