/*
 * Shows one contact's QR code card and lets the user save the image. MemberServerPresenter fetches
 * the data after start() and calls showMemberServer. That method sets the nickname, description
 * and title from the presenter's show type and then loads the picture asynchronously. The title
 * and the loaded bitmap are kept in fields, so the save button hands the presenter whatever was
 * loaded last, under the current title.
 */
package net.dravoza.app.vipTap.gui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import net.dravoza.app.R;
import net.dravoza.app.vipTap.view2.MemberServerView;
import net.dravoza.app.vipTap.model.bean.MemberServerBean;
import net.dravoza.app.vipTap.presenter.MemberServerPresenter;

public class MemberServerActivity extends RxActivity implements ContentLayout.ContentLayoutListener, MemberServerView {
    private ContentLayout contentLayout;
    private JPBaseTitle titleBar;
    private MemberServerPresenter presenter;
    private TextView nicknameText,descriptionText,saveButton;
    private ImageView qrImage;
    /**
     * Set only when the image load completes; before that it stays null, and null is what the save
     * button passes.
     */
    private Bitmap qrBitmap;
    /**
     * Overwritten in showMemberServer, and also used as the name passed with the saved image.
     */
    private String title="客户经理";
    @Override public RxActivity getData() {
        return getActivity();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_server);
        presenter = new MemberServerPresenter(this,this);
        initView();
        presenter.start();
    }

    private void initView() {
        contentLayout = findViewById(R.id.mContentLayout);
        titleBar = findViewById(R.id.mJPBaseTitle);
        nicknameText = findViewById(R.id.text1);
        descriptionText = findViewById(R.id.text2);
        saveButton = findViewById(R.id.save);
        qrImage = findViewById(R.id.image);
        contentLayout.setOnReloadListener(this);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.saveBitmap(qrBitmap, title);
            }
        });
    }

    /**
     * Reworks the shared empty view: a fixed icon above the text, and the retry and tip views
     * hidden. An empty or null message falls back to the built-in default text.
     */
    private void showEmptyTip(String str){
        View emptyView = contentLayout.getEmptyView();
        TextView tv = emptyView.findViewById(R.id.tv_main);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.fans_empty, 0, 0);
        tv.setCompoundDrawablePadding(AppUtils.dipToPx(30.0f));
        emptyView.findViewById(R.id.refresh_try_again).setVisibility(View.GONE);
        emptyView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
        if (TextUtils.isEmpty(str)){
            tv.setText("您的导师暂时未上传微信名片，再等等吧");
        }else {
            tv.setText(str);
        }
    }

    @Override public void setLayer(int type) {
        contentLayout.setViewLayer(type);
    }

    public RxActivity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showMemberServer(MemberServerBean bean) {
        // An empty or missing nickname hides the text view entirely instead of leaving a blank
        // line.
        if (!TextUtils.isEmpty(bean.getWechat_nickname())){
            nicknameText.setVisibility(View.VISIBLE);
            nicknameText.setText(bean.getWechat_nickname());
        }else {
            nicknameText.setVisibility(View.GONE);
        }
        // Only show type "2" selects the mentor wording, and only that branch switches to the
        // empty layer when no picture URL exists. Any other value, including null, gets the
        // account-manager wording.
        if ("2".equals(presenter.getShowType())){
            title ="专属导师";
            descriptionText.setText("这是您的专属会过导师的微信二维码，添加其为好友可获得1对1专属服务");
            if (TextUtils.isEmpty(bean.getCode_pic())){
                // Passing "" makes showEmptyTip use its default message.
                showEmptyTip("");
                contentLayout.switchLayer(2);
            }
        }else {
            title = "客户经理";
            descriptionText.setText("这是您的专属客户经理的微信二维码，添加其为好友可获得1对1专属服务");
        }
        titleBar.setCenterText(title);
        // The image load is requested in both branches, even after the empty layer has been shown.
        ImageLoader.getInstance().loadImage(this, bean.getCode_pic(), new SimpleTarget<Bitmap>(){

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                qrBitmap = resource;
                qrImage.setImageBitmap(resource);
            }
        });
    }

    @Override
    public void onReload() {
        // Reloads with the same show type, so a retry keeps the page's current mode.
        presenter.loadData(presenter.getShowType());
    }
}
