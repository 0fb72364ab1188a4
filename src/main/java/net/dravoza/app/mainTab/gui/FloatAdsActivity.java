/*
 * Shows a full-screen popup advertisement from a locally downloaded image and reacts to a close
 * button or an image tap. launch packs the file path and the ad bean into an intent, and initView
 * reads them back to display the bitmap and keep the ad id for tracking. onResume and onPause
 * bracket the visible period with timestamps for page-time statistics. Back presses are ignored,
 * so only the two views can dismiss it, and every exit goes through finish with transitions
 * disabled.
 */
package net.dravoza.app.mainTab.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.base.app.Prefs;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.BitmapUtils;
import com.base.app.utils.DateUtils;
import com.base.app.utils.TrackingData;
import com.umeng.analytics.MobclickAgent;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.start.modle.bean.AdsBean;

public class FloatAdsActivity extends Activity implements View.OnClickListener {

    private String localFileUrl;
    private AdsBean.PopupAdsBean popupAdsBean;
    private String starttime, endtime;
    /**
     * Empty until a bean is found in the intent; used as the tracking id.
     */
    private String id = "";

    /**
     * The bean is read back with getSerializableExtra, so it travels as a Serializable extra.
     */
    public static void launch(String sdCardUrl, AdsBean.PopupAdsBean adsBean) {
        Intent intent = DravozaController.createIntent(FloatAdsActivity.class.getName());
        intent.putExtra("localFileUrl", sdCardUrl);
        intent.putExtra("popupAdsBean", adsBean);
        DravozaController.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.float_ads_layout);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start of the visible period; paired with endtime in onPause.
        starttime = DateUtils.getCurrentTimeString();
        TrackingData.getInstance().setData(true, "page_ad_popup", id);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        endtime = DateUtils.getCurrentTimeString();
        // Tags the page with the ad id, records the span since onResume, then clears the page tag
        // with an empty id.
        TrackingData.getInstance().setData(true, "page_ad_popup", id);
        ActionStatistics.recordPageTime(starttime, endtime);
        TrackingData.getInstance().setData(false, "page_ad_popup", "");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        ImageView mImageView = (ImageView) findViewById(R.id.float_ads_img);
        ImageView mCloseView = (ImageView) findViewById(R.id.float_ads_close);
        mImageView.setOnClickListener(this);
        mCloseView.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            localFileUrl = intent.getStringExtra("localFileUrl");
            popupAdsBean = (AdsBean.PopupAdsBean) intent.getSerializableExtra("popupAdsBean");
            if (popupAdsBean != null) {
                id = String.valueOf(popupAdsBean.getId());
            }
        }
        // An empty path leaves the image view blank but keeps the activity open; a path that fails
        // to decode closes it.
        if (!TextUtils.isEmpty(localFileUrl)) {
            Bitmap bm = BitmapUtils.decodeFile(localFileUrl);
            if (bm != null) {
                mImageView.setImageBitmap(bm);
            } else {
                finish();
            }
        }
    }

    /**
     * The empty body consumes back presses, so the popup can be closed only through its own views.
     */
    @Override
    public void onBackPressed() {
        // 重写此函数, 屏蔽back键
    }

    @Override
    public void onClick(View v) {
        // Writing "isClickClose" as true marks that the user dismissed the popup with the cross.
        if (v.getId() == R.id.float_ads_close) {
            /**
             * 标记用户点击过叉号
             */
            Prefs.putBoolean("isClickClose", true);
            finish();
        } else if (v.getId() == R.id.float_ads_img) {
            // Without a bean the tap only closes the popup, with no event or navigation.
            if (popupAdsBean != null) {
                ActionStatistics.recordEvent("click_popup", String.valueOf(popupAdsBean.getId()));
                DravozaController.startActivityForUri(popupAdsBean.getJump_url());
            }

            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resources disable the exit animation.
        overridePendingTransition(0, 0);
    }
}
