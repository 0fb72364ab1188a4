/*
 * Lets a signed-in user bind a referrer and then routes them onward into the app. On start,
 * loadUserReference fetches the current referrer and showInviter picks one of two modes: a
 * free-text field for a card ID or mobile number, or an avatar-and-name card with a confirm
 * checkbox. Submitting from the text field first resolves the entry through queryInviter and then
 * calls submitReference. Submitting from the card calls submitReference with the stored vip_uid. A
 * successful submit stores login-coupon data, opens either the user-tags web page or the main tab,
 * and closes this screen. Pressing back logs the user out instead.
 */
package net.dravoza.app.personalcenter.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;
import com.base.app.Prefs;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.RoundAngleImageView;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.LoginManager;
import net.dravoza.app.personalcenter.model.WatchApi;
import net.dravoza.app.personalcenter.model.bean.UserLoginCouponBean;
import net.dravoza.app.personalcenter.model.bean.UserReferenceBean;
import net.dravoza.app.personalcenter.presenter.UserLoginCouponManager;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.vip.model.RefereeApi;
import net.dravoza.app.vip.model.bean.InviterInfoBean;
import net.dravoza.app.vip.presenter.InviterInfoSource;

import org.json.JSONObject;

import io.reactivex.functions.Consumer;
import rx.functions.Action1;

/**
 * One instance serves as the click listener for the edit, submit and confirm views and as the
 * reload listener for the content layout, so onClick and onReload handle events for the whole
 * screen.
 */
public class UserReferenceActivity extends RxActivity implements ContentLayout.ContentLayoutListener {

    private ContentLayout contentLayout;

    private RelativeLayout infoLayout;
    private RoundAngleImageView avatarView;
    private TextView nameView;
    private TextView editButton;
    private TextView submitButton;

    private EditText noneEdit;

    private LinearLayout confirmLayout;
    private ImageView checkView;
    private TextView tipsView;

    /**
     * Holds the referrer id that submitReference sends when the card is shown. It is set by
     * loadUserReference or by the edit flow, and stays null until one of them succeeds.
     */
    private String vip_uid;
    /**
     * Selects the mode in showInviter: 1 shows the text field, and any other value shows the
     * referrer card. The edit flow resets it to 0 so that a chosen inviter is always displayed as
     * a card.
     */
    private int is_default = 0;
    /**
     * Copied from the launch intent in initView. A value of 1 is one of three conditions for
     * jumping to the user-tags page after a successful submit.
     */
    private int is_infocomplete = 0;
    private String avatarUrl;
    private String nickName;

    /**
     * Passes is_infocomplete as an int extra, which initView reads back with a default of 0 when
     * it is absent.
     */
    public static void launch(int is_infocomplete) {
        Intent intent = DravozaController.createIntent(UserReferenceActivity.class.getName());
        intent.putExtra("is_infocomplete", is_infocomplete);
        DravozaController.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_reference_activity);
        getTitleBar().setTitle("我的推荐人");
        getTitleBar().setVisible(false);
        initView();
        loadUserReference();
        // Swipe-back is turned off, so leaving the screen goes through onBackPressed, which also
        // logs out.
        setSwipeBackEnable(false);
    }

    private void initView() {
        is_infocomplete = getIntent().getIntExtra("is_infocomplete", 0);

        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);

        infoLayout = (RelativeLayout) findViewById(R.id.user_reference_infoLy);
        avatarView = (RoundAngleImageView) findViewById(R.id.user_reference_avatar);
        nameView = (TextView) findViewById(R.id.user_reference_name);
        editButton = (TextView) findViewById(R.id.user_reference_edit);
        submitButton = (TextView) findViewById(R.id.user_reference_submit);
        // Starts in text-field mode with the card hidden; showInviter switches the mode once the
        // referrer response arrives.
        infoLayout.setVisibility(View.GONE);

        noneEdit = (EditText) findViewById(R.id.user_reference_none_edit);
        noneEdit.setVisibility(View.VISIBLE);
        noneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入至少7个字符时才启用提交按钮
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() >= 7) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmLayout = (LinearLayout) findViewById(R.id.user_reference_confirmLy);
        checkView = (ImageView) findViewById(R.id.user_reference_check);
        // The checkbox starts unselected, and the confirm-row click toggles it.
        checkView.setSelected(false);
        tipsView = (TextView) findViewById(R.id.reference_tips);
        // INVISIBLE keeps the tip's space in the layout; queryInviter makes it visible when the
        // lookup returns a non-success code.
        tipsView.setVisibility(View.INVISIBLE);

        editButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);
    }

    private void showInviter(String avatar, String name) {
        // Besides the visibility swap, the card branch loads the avatar and sets the name. The
        // text-field branch leaves the old name and avatar in the hidden views.
        if (is_default == 1) {
            infoLayout.setVisibility(View.GONE);
            noneEdit.setVisibility(View.VISIBLE);

            confirmLayout.setVisibility(View.GONE);
        } else {
            infoLayout.setVisibility(View.VISIBLE);
            noneEdit.setVisibility(View.GONE);

            confirmLayout.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
            ImageLoader.getInstance().display(this, avatar, 3, avatarView);
            nameView.setText(name);
        }
    }

    private void loadUserReference() {
        // Switches to layer 0 before the request and to layer 1 on response; when setContentLayer
        // returns true for the HTTP code, layer 3 is shown and nothing else runs.
        contentLayout.setViewLayer(0);
        WatchApi.getMyWatch().compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                contentLayout.setViewLayer(1);
                if (!ContentLayoutHelper.setContentLayer(contentLayout, mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {
                        // Only a code of "1000" reaches here. Copying the response into the fields
                        // matters because the submit and edit paths later read vip_uid and
                        // is_default from them.
                        UserReferenceBean referenceBean = (UserReferenceBean) mapBean.getOfType("data");
                        vip_uid = referenceBean.getVip_uid();
                        is_default = referenceBean.getIs_default();
                        avatarUrl = referenceBean.getAvatar();
                        nickName = referenceBean.getNick_name();
                        showInviter(avatarUrl, nickName);
                    } else {
                        ToastUtils.showShortToast(mapBean.getMsg());
                        ContentLayoutHelper.showErrorView(contentLayout, mapBean);
                    }
                } else {
                    contentLayout.setViewLayer(3);
                }
            }
        });
    }

    /**
     * Uses showLayer/hideLayer around the request rather than setViewLayer, so the current content
     * stays in place. msg is sent as the referrer id, coming either from vip_uid or from the
     * queryInviter result.
     */
    private void submitReference(String msg) {
        contentLayout.showLayer(0);
        WatchApi.getVipWatch(msg).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                contentLayout.hideLayer(0);
                if (!ContentLayoutHelper.showErrorToast("网络请求失败，请稍后再试", mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {

                        //解析登录优惠券
                        UserLoginCouponBean couponBean = (UserLoginCouponBean) mapBean.getOfType("data");
                        UserLoginCouponManager.getInstance().setHas_coupon(couponBean.getHas_coupon());
                        UserLoginCouponManager.getInstance().setCouponInfo(couponBean);

                        // The isJumpUserTags preference is set to true just before the jump. While
                        // it stays true, later submits go to the main tab instead.
                        boolean isJumpUserTag = Prefs.getBoolean("isJumpUserTags", false);
                        String user_tags_url = StartManager.getInstance().getInitBean().getConfig().getUser_tags_url();

                        if (is_infocomplete == 1 && !isJumpUserTag && !TextUtils.isEmpty(user_tags_url)) {
                            Prefs.putBoolean("isJumpUserTags" , true) ;
                            // Builds an app URI whose JSON content carries the tags URL with
                            // islogin=1 appended. For example, a base URL of ".../tags" becomes
                            // ".../tags?islogin=1".
                            DravozaController.startActivityForUri("dravoza://jump?type=1&content={\"url\":\"" + user_tags_url + "?islogin=1\",\"refresh\":\"0\", \"titleview\":\"0\", \"backMainAct\":\"1\"}");
                        } else {
                            DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
                            UserLoginCouponManager.getInstance().showCouponDialog() ;
                        }

                        // Reached after either route, so a successful submit always closes this
                        // screen. A non-"1000" code only shows a toast and keeps the screen open.
                        finish();
                    } else {
                        ToastUtils.showShortToast(mapBean.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Resolves a typed card ID or mobile number to an inviter and, on success, chains straight
     * into submitReference. The tip is hidden first so that an old error does not linger during a
     * new lookup.
     */
    public void queryInviter(String idOrMobile) {
        tipsView.setVisibility(View.INVISIBLE);
        contentLayout.showLayer(0);
        RefereeApi.getInviter(idOrMobile).compose(HGRxDataHelper.applyBaseMapBeanData(this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                contentLayout.hideLayer(0);
                if (!ContentLayoutHelper.showErrorToast("数据获取错误，稍后再试吧", mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {
                        JSONObject data = (JSONObject) mapBean.getOfType("data");
                        if (data == null) {
                            // A missing data object becomes an empty JSON object, which parses to
                            // a bean with an empty code. That case lands in the failure toast
                            // below.
                            data = new JSONObject();
                        }
                        InviterInfoBean inviterInfoBean = JSON.parseObject(data.toString(), InviterInfoBean.class);
                        // An inviter counts as found only when its code is non-empty. Its vip_uid,
                        // not the typed text, is what gets submitted.
                        if (inviterInfoBean != null && !TextUtils.isEmpty(inviterInfoBean.getCode())) {
                            submitReference(inviterInfoBean.getVip_uid());
                        } else {
                            ToastUtils.showToast("获取推荐人信息失败，请稍后再试");
                        }
                    } else {
                        // A non-success response is shown both inline in the tip view and as a
                        // toast.
                        tipsView.setVisibility(View.VISIBLE);
                        tipsView.setText(mapBean.getMsg());
                        ToastUtils.showToast(mapBean.getMsg());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_reference_edit:
                // Asks InviterInfoSource for an inviter; a non-null result replaces vip_uid and
                // forces card mode. A null result leaves the screen unchanged.
                InviterInfoSource.getInstance().requestInviterInfo().subscribe(new Consumer<InviterInfoBean>() {
                    @Override
                    public void accept(InviterInfoBean info) throws Exception {
                        if (info != null) {
                            is_default = 0;
                            vip_uid = info.getVip_uid() ;
                            showInviter(info.getAvatar(), info.getNick_name());
                        }
                    }
                });
                break;
            case R.id.user_reference_confirmLy:
                // The checkbox and the text watcher both set the submit button's enabled state, so
                // whichever event ran last decides it.
                if (checkView.isSelected()) {
                    checkView.setSelected(false);
                    submitButton.setEnabled(false);
                } else {
                    checkView.setSelected(true);
                    submitButton.setEnabled(true);
                }
                break;
            case R.id.user_reference_submit:
                // isShown is used as the mode test, so text-field mode applies whenever
                // showInviter last made the field visible.
                if (noneEdit.isShown()) {
                    String msg = noneEdit.getText().toString().trim();

                    if (TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast("请填写你的推荐人卡号ID或手机号码");
                    } else {
                        queryInviter(msg);
                    }
                } else {
                    submitReference(vip_uid);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving without submitting ends the session and returns to the login dispatch screen.
        LoginManager.getInstance().logout(this);
        DravozaController.startActivity("net.dravoza.app.login.gui.DispatchLoginActivity");
        finish();
    }

    @Override
    public void onReload() {
        loadUserReference();
    }
}
