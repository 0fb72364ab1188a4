/*
 * Shows a dialog-style coupon popup whose content comes from the launching intent. A plain
 * "coupon_money" string takes precedence over a UserLoginCouponBean; if neither gives an amount,
 * the activity closes at once. The get button either opens the bean's jump URL through
 * DravozaController or, with no URL, requests the coupon from NewerCouponApi and closes on server
 * code "1000". Every close, including the close button, goes through finish(), which also drops
 * the window transition.
 */
package net.dravoza.app.personalcenter.gui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.RoundAngleImageView;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.personalcenter.presenter.UserLoginCouponManager;
import net.dravoza.app.personalcenter.model.NewerCouponApi;
import net.dravoza.app.personalcenter.model.bean.UserLoginCouponBean;
import rx.functions.Action1;

/**
 * 新用户优惠卷弹框
 */

public class NewUserCouponDialogActivity extends Activity implements View.OnClickListener {
    private RoundAngleImageView userImageView;
    private TextView userNameView;
    private ImageView closeButton;
    private ContentLayout contentLayout;
    private TextView couponMoneyView;
    private TextView couponGetButton;
    private TextView couponDescView;
    /**
     * Assigned only in the UserLoginCouponBean branch of initView; while it stays null or empty,
     * the get button calls receiveCoupon instead of navigating.
     */
    private String jumpUrl;

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both the enter and exit animation removes the window transition, so the
        // popup vanishes without sliding.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newuser_coupon_dialog_layout);
        initView();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        couponMoneyView = (TextView) findViewById(R.id.coupon_money);
        couponDescView = (TextView) findViewById(R.id.coupon_desc);
        couponGetButton = (TextView) findViewById(R.id.coupon_get_btn);
        closeButton = (ImageView) findViewById(R.id.coupon_dialog_close);
        userImageView = (RoundAngleImageView) findViewById(R.id.user_image);
        userNameView = (TextView) findViewById(R.id.user_name);
        // Extras are checked in a fixed order: a non-empty "coupon_money" wins even if a
        // couponBean is also present; the bean is used only when has_coupon is 1 and its
        // coupon_info carries a non-empty amount.
        String couponMoney = getIntent().getStringExtra("coupon_money");
        UserLoginCouponBean couponBean = (UserLoginCouponBean) getIntent().getSerializableExtra("couponBean");
        if (!TextUtils.isEmpty(couponMoney)) {
            // In this mode only the amount is replaced; the description and button text keep
            // whatever the layout defines, and the avatar and name rows are hidden.
            couponMoneyView.setText(couponMoney);
            userImageView.setVisibility(View.GONE);
            userNameView.setVisibility(View.GONE);
        } else if (couponBean != null && couponBean.getHas_coupon() == 1 && !TextUtils.isEmpty(couponBean.getCoupon_info().getCoupon_money())) {
            UserLoginCouponBean.CouponInfoBean couponInfo = couponBean.getCoupon_info();
            couponMoneyView.setText(couponInfo.getCoupon_money());
            couponDescView.setText(couponInfo.getExpire_text());
            userImageView.setVisibility(View.VISIBLE);
            userNameView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().display(this, couponInfo.getAvatar(), 3, userImageView);
            userNameView.setText(couponInfo.getCoupon_text());
            couponGetButton.setText(couponInfo.getBtn().getText());
            jumpUrl = couponInfo.getBtn().getJump_url();
        } else {
            finish();
        }
        userImageView = (RoundAngleImageView) findViewById(R.id.user_image);
        userNameView = (TextView) findViewById(R.id.user_name);
        couponGetButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Runs for every branch, including the one that just called finish(), so stored
        // login-coupon data is cleared as soon as the popup has been opened once.
        UserLoginCouponManager.getInstance().clearData();
    }

    /**
     * 请求领取新人优惠券
     */
    private void receiveCoupon() {
        // The same layer argument is passed to hideLoading when the response arrives, which pairs
        // the two calls.
        contentLayout.showLoading(0);
        NewerCouponApi.getNewerCoupon()
                .compose(HGRxDataHelper.<MapBean>applySchedulers())
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBeen) {
                        contentLayout.hideLoading(0);
                        // The body is read only when showErrorToast returns false for the HTTP
                        // code. Then code "1000" closes the popup, and the server message is
                        // toasted whether or not the code matched.
                        if (!ContentLayoutHelper.showErrorToast("网络请求失败，请稍后再试", mapBeen.getHttpCode())) {
                            if ("1000".equals(mapBeen.getCode())) {
                                NewUserCouponDialogActivity.this.finish();
                            }
                            ToastUtils.showShortToast(mapBeen.getMsg());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With a jump URL the button navigates and closes without any request; otherwise it
            // triggers the coupon request and the popup stays open until the response.
            case R.id.coupon_get_btn:
                if (!TextUtils.isEmpty(jumpUrl)) {
                    DravozaController.start(jumpUrl);
                    finish();
                } else {
                    receiveCoupon();
                }
                break;
            case R.id.coupon_dialog_close:
                finish();
                break;
        }
    }
}
