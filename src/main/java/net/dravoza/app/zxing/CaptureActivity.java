/*
 * Returns a scanned or typed code to the caller as the "result" extra with RESULT_OK. onCreate
 * either passes a non-empty incoming "result" straight back, or builds an input field and a button
 * in code. Both paths end in returnResult, which sets the result and finishes.
 */
package net.dravoza.app.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 扫码页：以"result"返回扫描内容。设备上没有可用的相机扫描时，可手动输入条码/链接；
 * 启动时已带有"result"的直接返回该结果
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String handed = getIntent().getStringExtra("result");
        if (!TextUtils.isEmpty(handed)) {
            returnResult(handed);
            // Returning here skips building the layout, because finish() has already been called.
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes pixels, so the value 32 is not scaled for screen density.
        layout.setPadding(32, 32, 32, 32);
        final EditText input = new EditText(this);
        input.setHint("请输入条码或链接");
        input.setSingleLine(true);
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                // Blank or whitespace-only input is ignored and the screen stays open. Leaving
                // with back gives the caller the default RESULT_CANCELED.
                if (!TextUtils.isEmpty(text)) {
                    returnResult(text);
                }
            }
        });
        layout.addView(input);
        layout.addView(confirm);
        setContentView(layout);
    }

    private void returnResult(String result) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }
}
