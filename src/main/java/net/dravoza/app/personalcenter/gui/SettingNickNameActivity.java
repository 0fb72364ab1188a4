/*
 * Lets the user edit the nickname: initView wires the input, clear button and submit button, and
 * submission is handed to ModifyUserNamePresenter. The presenter receives this activity as its
 * RxContentView, drives the loading state back through setLayer and getContentLayout, and reaches
 * the activity through getData.
 */
package net.dravoza.app.personalcenter.gui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;

import net.dravoza.app.R;
import net.dravoza.app.personalcenter.presenter.ModifyUserNamePresenter;
import net.dravoza.app.personalcenter.view.RxContentView;

public class SettingNickNameActivity extends RxActivity implements RxContentView {
    private ContentLayout contentLayout;
    private View submitView;
    private EditText nickNameInput;
    private ImageView cleanButton;
    private ModifyUserNamePresenter presenter;
    private JPBaseTitle titleBar;

    @Override
    public RxActivity getData() {
        // Returns this activity by way of getRxActivity.
        return getRxActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_modify_nickname);
        // initView runs before the presenter is built and started, so contentLayout is already
        // assigned if the presenter calls setLayer or getContentLayout.
        initView();
        presenter = new ModifyUserNamePresenter(this, this);
        presenter.start();
    }

    //初始化布局
    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        submitView = findViewById(R.id.modify_username_submit); //提交
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        nickNameInput = (EditText) findViewById(R.id.modify_username);
        cleanButton = (ImageView) findViewById(R.id.modify_username_clean);
        titleBar.setCenterText("修改昵称");
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newNickName = nickNameInput.getText().toString();
                // Only zero-length text is rejected here; whitespace-only text still goes to the
                // presenter.
                if (TextUtils.isEmpty(newNickName)) {
                    ToastUtils.showToast("请输入昵称");
                } else {
                    presenter.loadUserInfo(newNickName);
                }
            }
        });
        // Posting defers the switch to layer 1 until the view's message queue runs it, after
        // onCreate has returned.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                contentLayout.setViewLayer(1);
            }
        });
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickNameInput.setText("");
            }
        });
        nickNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the input holds text; clicking it empties the
                // input, which hides the button again through this callback.
                if (nickNameInput.getText().toString().equals("")) {
                    cleanButton.setVisibility(View.GONE);
                } else {
                    cleanButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void setLayer(int layer) {
        // Layer 0 is shown with showViewLayer and every other layer with setViewLayer, so callers
        // pass the layer number alone.
        if (layer == 0) {
            contentLayout.showViewLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxActivity getRxActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

}
