/*
 * Asks for the referrer's phone number before the goods detail page is opened. The OK button hands
 * a non-empty number to InviterJumpPresenter. The title bar's skip action instead opens goods
 * detail directly with the goods id this activity was started with, then closes this screen. The
 * content layout is switched to layer 1 once it has been laid out.
 */
package net.dravoza.app.vip.gui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.app.utils.ToastUtils;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.vip.view.InviterView;
import net.dravoza.app.vip.presenter.InviterJumpPresenter;

/**
 * 获取邀请人id
 */
public class GetInviterActivity extends RxActivity implements InviterView {

    private JPBaseTitle titleBar;
    private TextView okButton;
    private ContentLayout contentLayout;
    private EditText phoneEditText;

    private InviterJumpPresenter presenter;

    /**
     * Passed as the "inviter" extra when the user skips.
     */
    private String inviterCode = "";

    @Override
    public RxActivity getData() {
        return this.getRxActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_get_inviter_activity);
        initView();

        // Created after initView; the click listeners read this field only when clicked, so it is
        // set by then.
        presenter = new InviterJumpPresenter(this,this);

        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        okButton = (TextView) findViewById(R.id.mOKButton);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        phoneEditText = (EditText) findViewById(R.id.phoneEditText);

        titleBar.setCenterText("优选VIP");
        titleBar.setRightTextStyle("跳过", 16, Color.parseColor("#333333"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String si_id = getIntent().getStringExtra("si_id");

                // Built from the class name through DravozaController; the "si_id" extra received
                // here is forwarded as "goods_id", with payOnly set to true.
                Intent intent = DravozaController.createIntent("net.dravoza.app.goodDetail.gui.GoodsDetailActivity");
                intent.putExtra("goods_id", si_id);
                intent.putExtra("inviter", inviterCode);
                intent.putExtra("payOnly", true);
                startActivity(intent);

                // Finishing removes this screen from the back stack, so pressing back from goods
                // detail does not return here.
                finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEditText.getText().toString();
                // An empty field only shows a toast; nothing is sent to the presenter.
                if(TextUtils.isEmpty(phone)){
                    ToastUtils.showToast("请输入推荐人手机号码");
                }else{

                    presenter.jumpToGoodsDetail(phone);
                }
            }
        });

        // Posted so the layer switch runs after the layout has been attached and laid out.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                contentLayout.setViewLayer(1);
            }
        });
    }

    @Override
    public void setLayer(int layerType) {
        // Unlike FansListActivity, layer 0 here is always drawn over the content, whatever layer
        // is current.
        if(layerType == 0){
            contentLayout.setViewLayerOverContent(layerType);
        }else{
            contentLayout.setViewLayer(layerType);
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
