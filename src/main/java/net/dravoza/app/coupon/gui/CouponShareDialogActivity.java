/*
 * Shows a coupon in a dialog-style screen, lets the user choose how many people to share it with,
 * and shares it to a WeChat friend or Moments. start puts the coupon into the Intent, and onCreate
 * reads it back. Only when the coupon is present does onCreate run initView and then bindData,
 * since bindData writes into the views that initView looks up. shareCount is shared by the text
 * watcher, the minus and plus buttons and requestShare. requestShare asks the server to check the
 * count before doShare launches the share.
 */
package net.dravoza.app.coupon.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.coupon.api.CouponApi;
import net.dravoza.app.coupon.bean.NewCouponListBean;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.launcher.ShareLauncher;

import rx.functions.Action1;

/**
 * 优惠券分享框页面
 */
public class CouponShareDialogActivity extends Activity implements View.OnClickListener {

    /**
     * Coupon read from the "coupon" extra. When it is null the screen closes before any view is
     * touched.
     */
    private NewCouponListBean.CouponBean coupon;
    private ImageView closeButton;

    private TextView couponMoney, useConditions, conditionText, endTime, couponCountDesc;

    private LinearLayout couponCountLabel;//添加分享数标签
    private ImageView countDelButton, countPlusButton;//优惠券分享数量的减和增按钮
    private EditText countEdit;

    private TextView shareDescText;//分享描述说明

    private TextView wxShareButton, pyqShareButton;

    private ContentLayout contentLayout;

    /**
     * Upper bound for shareCount, taken from the coupon's share info. The counter is shown only
     * when this is above zero.
     */
    private int maxCount = 0;
    /**
     * Starts at the server default. The buttons and the watcher keep it within 1..maxCount, but it
     * is 0 while the edit box is empty, and onClick refuses to share at 0.
     */
    private int shareCount = 0;

    /**
     * Passes the bean as a Serializable extra under the key "coupon", which must match the key
     * read in onCreate.
     */
    public static void start(NewCouponListBean.CouponBean coupon) {
        Intent intent = DravozaController.createIntent(CouponShareDialogActivity.class.getName());
        intent.putExtra("coupon", coupon);
        DravozaController.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_share_dialog);

        coupon = (NewCouponListBean.CouponBean) getIntent().getSerializableExtra("coupon");

        //初始化布局
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        // Without a coupon nothing is bound: a toast is shown and the activity finishes at once.
        if (coupon != null) {
            initView();
            bindData();
        } else {
            ToastUtils.showToast("分享数据为空");
            finish();
        }
    }

    private void initView() {
        closeButton = (ImageView) findViewById(R.id.float_ads_close);

        couponMoney = (TextView) findViewById(R.id.coupon_money);
        useConditions = (TextView) findViewById(R.id.useConditions);
        conditionText = (TextView) findViewById(R.id.conditionTextView);
        endTime = (TextView) findViewById(R.id.end_time);
        couponCountDesc = (TextView) findViewById(R.id.coupon_count_desc);

        couponCountLabel = (LinearLayout) findViewById(R.id.coupon_count_label);
        countDelButton = (ImageView) findViewById(R.id.coupon_count_del);
        countPlusButton = (ImageView) findViewById(R.id.coupon_count_plus);
        countEdit = (EditText) findViewById(R.id.coupon_count_edit);
        shareDescText = (TextView) findViewById(R.id.coupon_share_dialog_desc);

        countDelButton.setOnClickListener(this);
        countPlusButton.setOnClickListener(this);

        wxShareButton = (TextView) findViewById(R.id.coupon_share_wx);
        pyqShareButton = (TextView) findViewById(R.id.coupon_share_pyq);
        wxShareButton.setOnClickListener(this);
        pyqShareButton.setOnClickListener(this);

        closeButton.setOnClickListener(this);
    }

    private void bindData() {
        couponMoney.setText(coupon.getMoney());
        useConditions.setText(coupon.getMin());
        conditionText.setText(coupon.getName());
        endTime.setText(coupon.getExpire());

        if (!TextUtils.isEmpty(coupon.getCoupon_num_desc())) {
            couponCountDesc.setVisibility(View.VISIBLE);
            couponCountDesc.setText(coupon.getCoupon_num_desc());
        } else {
            couponCountDesc.setVisibility(View.GONE);
        }

        // Both limits are read through getShareinfo, so every coupon passed in needs share info.
        // When the counter stays hidden, shareCount keeps this default and is sent as it is.
        maxCount = coupon.getShareinfo().getMax_num();
        shareCount = coupon.getShareinfo().getDefault_num();
        // The counter appears only for type 2 coupons with a positive maxCount. This also means
        // the watcher's clamp to maxCount can never yield a value below 1.
        if (coupon.getType() == 2 && maxCount > 0) {
            couponCountLabel.setVisibility(View.VISIBLE);
            countEdit.setText(String.valueOf(shareCount));
            // Puts the cursor after the digits, so that typing appends to the number.
            countEdit.setSelection(String.valueOf(shareCount).length());

            updateCountButtons(shareCount);

            //监听EditText的输入，判断是否输入合理
            countEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An empty box sets shareCount to 0 without updating the buttons. The share
                    // buttons then show a toast instead of sharing.
                    if (TextUtils.isEmpty(s)) {
                        shareCount = 0;
                    } else {
                        try {
                            shareCount = Integer.parseInt(s.toString());
                            // Out-of-range input is clamped by rewriting the text, which fires
                            // this watcher again with the clamped value. That second pass lands in
                            // the else branch and updates the buttons. Example with maxCount 5:
                            // typing 8 rewrites the box to 5, the re-entry parses 5, and the plus
                            // button is disabled.
                            if (shareCount > maxCount) {
                                shareCount = maxCount;
                                countEdit.setText(String.valueOf(shareCount));
                            } else if (shareCount <= 0) {
                                shareCount = 1;
                                countEdit.setText(String.valueOf(shareCount));
                            } else {
                                updateCountButtons(shareCount);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            shareCount = maxCount;
                            countEdit.setText(String.valueOf(shareCount));
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            couponCountLabel.setVisibility(View.GONE);
        }

        //分享文案说明
        if (TextUtils.isEmpty(coupon.getShare_tips())) {
            shareDescText.setVisibility(View.GONE);
        } else {
            shareDescText.setVisibility(View.VISIBLE);
            shareDescText.setText(coupon.getShare_tips());
        }

    }

    /**
     * Disables minus at 1 or below and plus at maxCount or above, so with maxCount 1 both buttons
     * are disabled.
     */
    private void updateCountButtons(int count) {
        if (count <= 1) {
            countDelButton.setEnabled(false);
        } else {
            countDelButton.setEnabled(true);
        }
        if (count >= maxCount) {
            countPlusButton.setEnabled(false);
        } else {
            countPlusButton.setEnabled(true);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both resources turns off the closing transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.float_ads_close://关闭
                finish();
                break;
            case R.id.coupon_count_del://数量减少
                // Minus and plus only change the text. The watcher then re-parses it and refreshes
                // the button states, so these cases never call updateCountButtons themselves.
                shareCount--;
                if (shareCount <= 0) shareCount = 1;
                countEdit.setText(String.valueOf(shareCount));
                break;
            case R.id.coupon_count_plus://数量增加
                shareCount++;
                if (shareCount > maxCount) shareCount = maxCount;
                countEdit.setText(String.valueOf(shareCount));
                break;
            case R.id.coupon_share_wx://微信分享
            case R.id.coupon_share_pyq://朋友圈
                // A count of 0 only happens while the edit box is empty.
                if (shareCount == 0) {
                    ToastUtils.showToast("请先输入分享人数");
                } else {
                    requestShare(view.getId());
                }
                break;
        }
    }

    private void requestShare(int id) {
        // Layer 0 is the loading overlay. The callback hides it again before checking the result.
        contentLayout.showLayer(0);
        CouponApi.checkShareCoupon(coupon.getCoupon_code(), shareCount)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        contentLayout.hideLayer(0);
                        // With code 1000, setContentLayer inspects the HTTP code, and the share
                        // goes ahead only when it returns false. Any other code just shows the
                        // server message.
                        if ("1000".equals(mapBean.getCode())) {
                            boolean status = ContentLayoutHelper.setContentLayer(contentLayout, mapBean.getHttpCode());
                            if (!status) {
                                doShare(id);
                            }
                        } else {
                            ToastUtils.showToast(mapBean.getMsg());
                        }
                    }
                });
    }

    /**
     * The share content comes entirely from the coupon's share info, and its URL fills two of the
     * fields.
     */
    private void doShare(int id) {
        ShareBean share = new ShareBean(
                coupon.getShareinfo().getTitle(),
                coupon.getShareinfo().getContent(),
                coupon.getShareinfo().getImg(),
                coupon.getShareinfo().getUrl(),
                "",
                coupon.getShareinfo().getUrl(),
                2);
        // The clicked button id picks the target. Any other id builds the bean without launching a
        // share.
        if (id == R.id.coupon_share_wx) {
            share.setShare_direct("1");//强制分享给微信好友
            ShareLauncher.launchWithGoods(share, "", "", "", false);
        } else if (id == R.id.coupon_share_pyq) {
            share.setShare_direct("3");//强制分享给微信朋友圈
            ShareLauncher.launchWithGoods(share, "", "", "", false);
        }
    }
}
