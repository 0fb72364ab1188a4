/*
 * Builds the settings screen: onCreate looks up each row view, hides the rows' built-in
 * separators, fills labels from UserStorage and the start-up config, and sends every click to the
 * single onClick handler, which dispatches on view id. Two network calls update the screen after
 * it is created. The wallet-info request decides whether the pay-password row appears and which
 * label it gets. The avatar upload replaces the shown image and the stored avatar on success. The
 * activity registers with LoginEventBus in onCreate and unregisters in onDestroy; between those
 * calls, login events refresh the logout button and "user_change" events reload the pay-password
 * state.
 */
package net.dravoza.app.personalcenter.gui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.app.LoginEventBus;
import com.base.ib.config.AppConfig;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.app.utils.ToastUtils;
import com.base.app.utils.AppUtils;
import com.base.ib.version.manager.JPUpdateVersionManager;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.RoundAngleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.presenter.PhotoSelectManager;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.util.ImageUtil;
import net.dravoza.app.login.account.LoginManager;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.pay.gui.PayPasswordActivity;
import net.dravoza.app.personalcenter.model.AvatarUpdateApi;
import net.dravoza.app.personalcenter.model.WalletInfoApi;
import net.dravoza.app.personalcenter.view.PersonalCenterItem4View;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.webview.gui.WebViewActivity;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

/**
 * 设置界面
 */
public class SettingActivity extends RxActivity {
    private JPBaseTitle titleBar;
    private ContentLayout contentLayout;
    private PersonalCenterItem4View payPasswordItem;
    private PersonalCenterItem4View profileItem;
    private PersonalCenterItem4View addressItem;
    private PersonalCenterItem4View bankCardItem;
    private PersonalCenterItem4View clearCacheItem;
    private PersonalCenterItem4View aboutItem;
    private PersonalCenterItem4View versionItem;
    private PersonalCenterItem4View agreementItem;
    private PersonalCenterItem4View authenticationItem;
    private PersonalCenterItem4View modifyMobileItem;

    private PersonalCenterItem4View likeItem;
    private PersonalCenterItem4View nameItem;
    private RelativeLayout avatarLayout;
    private RoundAngleImageView avatarImage;
    private View agreementLine;
    private View authenticationLine;
    private TextView logoutButton; //退出登录按钮

    /**
     * Filled only from the wallet-info response; showPayPasswordItem turns 0 into the set-password
     * label and 1 into the reset-password label.
     */
    private int is_set_pwd = 0; //是否设置支付密码 0否 1是

    /**
     * Read once in onCreate from the start-up config; both the contract row's visibility and its
     * click branch test it for emptiness, so the two must stay in step.
     */
    private String agreement_url;

    @Override
    protected void onRestart() {
        super.onRestart();
        if (nameItem != null) {
            nameItem.setDataWithLink("昵称", "", UserStorage.getInstance(this).getUserName());
            nameItem.setOnClickListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_main_activity);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        // Registered here and unregistered in onDestroy, so the @Subscriber methods below receive
        // login and user_change events only while this activity exists.
        LoginEventBus.getInstance().register(this);

        //View
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        payPasswordItem = (PersonalCenterItem4View) findViewById(R.id.row0);
        profileItem = (PersonalCenterItem4View) findViewById(R.id.row1);
        addressItem = (PersonalCenterItem4View) findViewById(R.id.row2);
        bankCardItem = (PersonalCenterItem4View) findViewById(R.id.row3);
        clearCacheItem = (PersonalCenterItem4View) findViewById(R.id.row4);
        aboutItem = (PersonalCenterItem4View) findViewById(R.id.row5);
        versionItem = (PersonalCenterItem4View) findViewById(R.id.row6);
        nameItem = (PersonalCenterItem4View) findViewById(R.id.nameView);
        likeItem = (PersonalCenterItem4View) findViewById(R.id.likeView);
        avatarLayout = (RelativeLayout) findViewById(R.id.imageLayout);
        avatarImage = (RoundAngleImageView) findViewById(R.id.image);
        authenticationItem = (PersonalCenterItem4View) findViewById(R.id.authentication_ly);
        agreementItem = (PersonalCenterItem4View) findViewById(R.id.agreement_ly);
        authenticationLine = findViewById(R.id.authentication_line);
        agreementLine = findViewById(R.id.agreement_line);
        modifyMobileItem = (PersonalCenterItem4View) findViewById(R.id.modify_mobile_ly);
        logoutButton = (TextView) findViewById(R.id.setting_logout);

        // Each row's own separator is hidden; the layout's standalone line views, such as
        // authenticationLine and agreementLine, are shown or hidden together with their rows
        // instead.
        payPasswordItem.getLine().setVisibility(View.GONE);
        profileItem.getLine().setVisibility(View.GONE);
        addressItem.getLine().setVisibility(View.GONE);
        bankCardItem.getLine().setVisibility(View.GONE);
        clearCacheItem.getLine().setVisibility(View.GONE);
        aboutItem.getLine().setVisibility(View.GONE);
        versionItem.getLine().setVisibility(View.GONE);
        nameItem.getLine().setVisibility(View.GONE);
        likeItem.getLine().setVisibility(View.GONE);
        authenticationItem.getLine().setVisibility(View.GONE);
        agreementItem.getLine().setVisibility(View.GONE);
        modifyMobileItem.getLine().setVisibility(View.GONE);

        // Level 1 users see the authentication row and its line; any other level hides both.
        if (UserStorage.getInstance(this).getUser_level() == 1) {
            authenticationItem.setVisibility(View.VISIBLE);
            authenticationLine.setVisibility(View.VISIBLE);
        } else {
            //隐藏认证入口
            authenticationItem.setVisibility(View.GONE);
            authenticationLine.setVisibility(View.GONE);
        }

        agreement_url = StartManager.getInstance().getInitBean().getConfig().getAgreement_url();
        //我的合同入口 链接为空不显示该入口
        if (UserStorage.getInstance(this).getUser_level() == 1 && !TextUtils.isEmpty(agreement_url)) {
            agreementItem.setVisibility(View.VISIBLE);
            agreementLine.setVisibility(View.VISIBLE);
        } else {
            //隐藏合同入口
            agreementItem.setVisibility(View.GONE);
            agreementLine.setVisibility(View.GONE);
        }

        titleBar.setCenterText("设置");
        profileItem.setData("个人资料", "");
        addressItem.setData("收货地址", "");
        bankCardItem.setData("银行卡信息", "");
        clearCacheItem.setDataWithLink("清除缓存", "", "0M");
        aboutItem.setData("关于会过", "");

        nameItem.setDataWithLink("昵称", "", UserStorage.getInstance(this).getUserName());
        likeItem.setData("形象", "");
        ImageLoader.getInstance().displayImage(this, UserStorage.getInstance(this).getAvatar(), 3, avatarImage);
        nameItem.setOnClickListener(this);
        likeItem.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);

        // Debug builds label the row with the version name and show the moment onCreate ran,
        // formatted as year-month-day hour:minute; release builds show only the version name.
        if (AppConfig.DEBUG) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = new Date();
            String mDate = formatter.format(date);
            versionItem.setDataWithLink("测试版本 " + AppConfig.VERSION_NAME, "", "编译时间：" + mDate);
        } else {
            versionItem.setDataWithLink("当前版本", "", AppConfig.VERSION_NAME);
        }

        authenticationItem.setData("认证信息", "");

        agreementItem.setData("我的合同", "");

        String mobile = UserStorage.getInstance(this).getMobile();
        modifyMobileItem.setDataWithLink("修改绑定手机号", "", AppUtils.maskPhoneNumber(mobile));

        payPasswordItem.setOnClickListener(this);
        profileItem.setOnClickListener(this);
        addressItem.setOnClickListener(this);
        bankCardItem.setOnClickListener(this);
        clearCacheItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        versionItem.setOnClickListener(this);
        agreementItem.setOnClickListener(this);
        authenticationItem.setOnClickListener(this);
        modifyMobileItem.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        // Hidden until loadPasswordState succeeds; if the user is logged out or the response code
        // is not 1000, the row never appears.
        payPasswordItem.setVisibility(View.GONE);
        loadPasswordState();
        refreshLogoutButton();
    }

    // 显示修改支付密码按钮
    private void showPayPasswordItem() {
        // A value of is_set_pwd other than 0 or 1 still makes the row visible but leaves its label
        // as it was before this call.
        payPasswordItem.setVisibility(View.VISIBLE);

        if (is_set_pwd == 0) {
            payPasswordItem.setData("设置支付密码", "");
        } else if (is_set_pwd == 1) {
            payPasswordItem.setData("重置支付密码", "");
        }
    }

    // 加载支付密码设置状态
    private void loadPasswordState() {
        // Logged-out users get no request, so no loading layer is shown and the pay-password row
        // stays hidden.
        if (UserStorage.getInstance(SettingActivity.this).isLogin()) {
            // Layer 0 covers the screen while the request runs and is hidden again at the start of
            // the callback, before the code is checked.
            contentLayout.showViewLayer(0);
            WalletInfoApi.getWalletInfo().compose(HGRxDataHelper.applyBaseMapBeanData(SettingActivity.this)).subscribe(new Action1<MapBean>() {
                @Override
                public void call(MapBean mapBean) {
                    contentLayout.hideViewLayer(0);
                    // Only the 1000 response code leads to reading data; for any other code the
                    // loading layer is gone but the row keeps its previous state.
                    if ("1000".equals(mapBean.getCode())) {
                        JSONObject json = mapBean.popJson().optJSONObject("data");
                        // A missing is_set_pwd field falls back to 0, which gives the set-password
                        // label.
                        is_set_pwd = json.optInt("is_set_pwd", 0);
                        showPayPasswordItem();
                    }
                }

            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginEventBus.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves every view registered with setOnClickListener(this) and branches on
        // the clicked view's id, so a new row needs both a listener registration in onCreate and a
        // branch here.
        if (v.getId() == R.id.row0) {
            // 支付密码管理
            DravozaController.startActivity(PayPasswordActivity.class.getName());
        } else if (v.getId() == R.id.row1) {
            // 个人资料不做跳转
        } else if (v.getId() == R.id.row2) {
            // 收货地址
            DravozaController.startActivity("net.dravoza.app.address.gui.UserAddressListActivity");
        } else if (v.getId() == R.id.row3) {
            // 银行卡信息
            DravozaController.startActivity("net.dravoza.app.cash.gui.BankCardActivity");
        } else if (v.getId() == R.id.row4) {
            // 清除缓存
            ToastUtils.showToast("清除成功");
        } else if (v.getId() == R.id.row5) {
            WebViewActivity.start(this, "https://act.shop.example/page/about");
        } else if (v.getId() == R.id.row6) {
            //检测版本更新
            JPUpdateVersionManager.getManager().checkVersionManual();
        } else if (v.getId() == R.id.setting_logout) {
            showLogoutDialog();
        } else if (v.getId() == R.id.authentication_ly) {//我的认证页面
            DravozaController.startActivity(VIPAuthenticationActivity.class.getName());
        } else if (v.getId() == R.id.agreement_ly) {//我的合同页面
            if (!TextUtils.isEmpty(agreement_url)) {
                // The agreement URL is appended unchanged as the content parameter of the app's
                // jump URI; the emptiness check repeats the visibility rule from onCreate.
                DravozaController.startActivityForUri("dravoza://jump?type=1&content=" + agreement_url);
            }
        } else if (v.getId() == R.id.modify_mobile_ly) {//修改绑定手机号
            DravozaController.startActivity(VerifyWXActivity.class.getName());
        } else if (v.getId() == R.id.imageLayout) {//选择头像图片
            // pickPhoto emits an Object that is cast to String; real paths are compressed to
            // Base64 before upload, while an empty Base64 result or any exception ends in a toast
            // and no request.
            PhotoSelectManager.getInstance().pickPhoto(this).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    onPhotoPicked((String) o);
                }

                // "1" 和 "2" 不是图片路径，忽略
                public void onPhotoPicked(String path) {
                    try {
                        if (!"1".equals(path) && !"2".equals(path)) {
                            String base64Str = ImageUtil.compressImageToBase64(path);
                            if (!TextUtils.isEmpty(base64Str)) {
                                uploadAvatar(base64Str);
                            } else {
                                ToastUtils.showShortToast("选择图片文件出错");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast("选择图片失败");
                    }
                }
            });
        } else if (v.getId() == R.id.nameView) {
            // When SettingNickNameActivity finishes, onRestart refreshes the nickname row with the
            // stored name.
            Intent intent = new Intent(this, SettingNickNameActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.likeView) {
            String url = StartManager.getInstance().getInitBean().getConfig().getUser_tags_url();
            if (!TextUtils.isEmpty(url)) {
                // The content parameter is a JSON object carrying the tags URL inserted as-is and
                // refresh set to 0; no jump happens when the config has no URL.
                DravozaController.startActivityForUri("dravoza://jump?type=1&content={\"url\":\"" + url + "\",\"refresh\":\"0\"}");
            }
        }
    }

    // 上传用户头像
    private void uploadAvatar(String base64Str) {
        // Layer 0 is shown before the request, and the callback switches to layer 1 whatever the
        // outcome.
        contentLayout.showViewLayer(0);
        AvatarUpdateApi.updateAvatar(base64Str).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {

                contentLayout.setViewLayer(1);
                // The data field is cast to JSONObject here but only read on the success path
                // below.
                JSONObject json = (JSONObject) mapBean.getOfType("data");

                // If showErrorToast returns true the server message is toasted as well; otherwise
                // code 1000 shows and stores the new avatar, and any other code toasts the
                // message.
                if (!ContentLayoutHelper.showErrorToast("头像上传失败，请稍后重试", mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {
                        String updateAvatar = json.optString("avatar");
                        showAvatar(updateAvatar);
                        // Saving to UserStorage lets the next onCreate of this screen or of
                        // UserInfoSettingActivity load the new avatar.
                        UserStorage.getInstance(SettingActivity.this).setAvatar(updateAvatar);
                    } else {
                        ToastUtils.showShortToast(mapBean.getMsg());
                    }
                } else {
                    ToastUtils.showShortToast(mapBean.getMsg());
                }
            }
        });
    }

    public void showAvatar(String mPath) {
        ImageLoader.getInstance().displayImage(this, mPath, 3, avatarImage);
    }

    /**
     * @param mapBean 用户登录注册的信息
     */
    @Subscriber
    public void loginSuccess(UserBean mapBean) {
        // 根据登录状态显示相应的界面。
        refreshLogoutButton();
    }

    // 用户信息发生变更
    @Subscriber(tag = "user_change")
    public void updateUserInfo(String user) {
        // A user_change event re-runs the wallet request, so the pay-password row and its label
        // follow the changed user's state.
        loadPasswordState();
    }

    // 刷新退出按钮
    private void refreshLogoutButton() {
        // The button is visible only while UserStorage reports a logged-in user; it runs after
        // onCreate and after each login event.
        if (UserStorage.getInstance(AppEngine.getApplication()).isLogin()) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
    }

    // 弹出退出对话框 确定后退出登录。
    private void showLogoutDialog() {
        // Showing a dialog from a finishing activity can fail because its window is going away, so
        // nothing is shown then.
        if (!isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            CustomDialog mCustomDialog = builder.setMessage("确定要退出登录吗？").setPositiveButton("退出",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ToastUtils.showShortToast("退出登录成功！");
                            // After logout the button is hidden and the activity closes, returning
                            // the user to the previous screen.
                            LoginManager.getInstance().logout(SettingActivity.this);
                            refreshLogoutButton();
                            finish();
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            // Touching outside the dialog dismisses it without logging out, the same as the cancel
            // button.
            mCustomDialog.setCanceledOnTouchOutside(true);
            mCustomDialog.show();
        }
    }
}
