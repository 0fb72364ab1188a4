/*
 * Holds the new-user login coupon state in a lazily created singleton and opens
 * NewUserCouponDialogActivity from it. Callers set the flag and either a plain amount or a coupon
 * bean, then call showCouponDialog; clearData resets all three.
 */
package net.dravoza.app.personalcenter.presenter;

import android.content.Intent;
import android.text.TextUtils;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.personalcenter.gui.NewUserCouponDialogActivity;
import net.dravoza.app.personalcenter.model.bean.UserLoginCouponBean;

/**
 *
 * 新用户登录优惠券管理逻辑
 */
public class UserLoginCouponManager {
    private static UserLoginCouponManager instance;
    private int has_coupon = 0;
    private UserLoginCouponBean couponInfo;
    private String coupon_money = "";

    public static UserLoginCouponManager getInstance() {
        if (instance == null) {
            instance = new UserLoginCouponManager();
        }
        return instance;
    }

    public void showCouponDialog(){
        //如果有优惠券 , 则优先显示优惠券
        if(has_coupon==1 && !TextUtils.isEmpty(coupon_money)){
            Intent intent = DravozaController.createIntent(NewUserCouponDialogActivity.class.getName());
            intent.putExtra("coupon_money", coupon_money);
            DravozaController.startActivity(intent);
        }else if (has_coupon==1 && couponInfo != null && !TextUtils.isEmpty(couponInfo.getCoupon_info().getCoupon_money())){
            Intent intent = DravozaController.createIntent(NewUserCouponDialogActivity.class.getName());
            intent.putExtra("couponBean", couponInfo);
            DravozaController.startActivity(intent);
        }
    }

    public void setCoupon_money(String coupon_money) {
        this.coupon_money = coupon_money;
    }

    public void setCouponInfo(UserLoginCouponBean couponInfo) {
        this.couponInfo = couponInfo;
    }

    public void setHas_coupon(int has_coupon) {
        this.has_coupon = has_coupon;
    }

    public void clearData(){
        has_coupon = 0;
        // Leaves an empty bean rather than null; with has_coupon 0, neither dialog branch runs
        // until the flag is set again.
        couponInfo = new UserLoginCouponBean();
        coupon_money = "";
    }
}
