/*
 * Dialog that shows a captcha image loaded from a URL and a field for typing the code, and reports
 * user actions through ImageCodeCallback. Views are bound in onCreate, so refreshCode and the
 * listeners only work once the dialog has been shown. A TextWatcher keeps the commit button
 * enabled and the clear icon visible only while the field is non-empty. The dialog never dismisses
 * itself: commit, clear and close are passed to the callback, which decides what happens next.
 */
package net.dravoza.app.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.AppUtils;

import net.dravoza.app.R;

public class ImageCodeDialog extends Dialog {
    private String imageUrl = "";
    private ImageView closeButton;
    private ImageView codeImageView;
    private ImageView clearButton;
    private EditText codeInput;
    private TextView commitButton;
    /**
     * Optional, and every use checks it for null, so without a callback commit and close have no
     * effect.
     */
    ImageCodeCallback callback;
    /**
     * Last text read from the field: the watcher stores it untrimmed, and the commit click trims
     * it before passing it on.
     */
    private String inputCode = "";

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.register_validate_code_clean://点击清除输入框
                    codeInput.setText("");
                    codeInput.requestFocus();
                    clearButton.setVisibility(View.GONE);
                    commitButton.setEnabled(false);
                    if (callback != null) {
                        callback.clear();
                    }
                    break;
                case R.id.register_validate_commit://点击提交
                    inputCode = codeInput.getText().toString().trim();
                    if (callback != null) {
                        callback.onCommit(inputCode);
                    }
                    break;
                case R.id.register_validate_image://点击图片刷新
                    // Reloads the URL given at construction; when it has a query string, the added
                    // timestamp makes each tap fetch a fresh image.
                    loadImage(codeImageView, imageUrl);
                    break;
                // Only notifies the callback; dismissing is left to it.
                case R.id.close_code_image:
                    if (callback != null) {
                        callback.close();
                    }
                    break;
            }

        }
    };

    public ImageCodeDialog(Context context, int style, String url) {
        super(context, style);
        imageUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification_image_code);
        initViews();
    }

    private void initViews() {
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.code_main);
        ViewGroup.LayoutParams paramsLayout = mainLayout.getLayoutParams();
        // Dialog width is the screen width minus a 26dp margin on each side, converted to pixels.
        paramsLayout.width = AppUtils.getWidth() - AppUtils.dipToPx(26.0F) * 2;
        mainLayout.setLayoutParams(paramsLayout);
        commitButton = (TextView) findViewById(R.id.register_validate_commit);
        closeButton = (ImageView) findViewById(R.id.close_code_image);
        codeImageView = (ImageView) findViewById(R.id.register_validate_image);
        clearButton = (ImageView) findViewById(R.id.register_validate_code_clean);
        codeInput = (EditText) findViewById(R.id.register_validate_code_input);

        // Starts disabled because the field starts empty; the watcher enables it once text is
        // typed.
        commitButton.setEnabled(false);
        loadImage(codeImageView, imageUrl);
        codeImageView.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        commitButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputCode = codeInput.getText().toString();
                if (TextUtils.isEmpty(inputCode)) {
                    commitButton.setEnabled(false);
                    clearButton.setVisibility(View.GONE);
                } else {
                    commitButton.setEnabled(true);
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shows a new image and resets the input. It uses views bound in onCreate, so call it only
     * after the dialog is shown.
     */
    public void refreshCode(String url) {
        loadImage(codeImageView, url);
        // Setting empty text fires the watcher, which also disables commit.
        codeInput.setText("");
        codeInput.requestFocus();
        clearButton.setVisibility(View.GONE);
    }

    public void setCallback(ImageCodeCallback callback) {
        this.callback = callback;
    }

    public void loadImage(ImageView imageView, String urlImg) {
        String url = urlImg;
        // A timestamp is appended only when the URL already has a query, so the loader gets a new
        // URL each time: "a?b=1" becomes "a?b=1&time=" plus the current milliseconds. A URL
        // without '?' is passed unchanged.
        if (url != null && url.contains("?")) {
            url += "&time=" + System.currentTimeMillis();
        }
        ImageLoader.getInstance().displayImage(imageView.getContext(), url, 0, imageView);
    }

    /**
     * Implemented by the owner: onCommit receives the trimmed code, clear follows the clear icon,
     * and close follows the close icon.
     */
    public interface ImageCodeCallback {
        void onCommit(String code);

        void clear();

        void close();
    }
}
