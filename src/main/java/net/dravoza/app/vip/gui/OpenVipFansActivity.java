/*
 * Shows one fan's profile from the parcelable "data" extra and lets the user open VIP for that fan
 * with a single request. The progress bar doubles as the in-flight flag: openVip shows it before
 * calling FansApi.openVip, the response hides it, and openVip and onBackPressed both check it. The
 * subscription is cancelled on destroy or on back, and a response coded "1000" posts a fan-list
 * refresh event through EventBusHolder and closes the screen.
 */
package net.dravoza.app.vip.gui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.RoundAngleImageView;
import com.base.ib.view.RoundProgressBar;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vip.model.bean.FansListBean;
import net.dravoza.app.vip.model.FansApi;
import net.dravoza.app.vip.presenter.EventBusHolder;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 开通VIP页面
 */

public class OpenVipFansActivity extends Activity {

    private TextView nameText;
    private TextView vipTimeText;
    private RoundAngleImageView avatarImage;
    private ImageView avatarVipIcon;
    private TextView openVipButton;
    private ImageView weixinImage;
    private RoundProgressBar progressBar;
    private FansListBean.FansDataBean fanData;
    private Subscription subscription;

    @Override
    public void finish() {
        super.finish();
        // Closing uses no exit animation.
        this.overridePendingTransition(0,0);
    }

    @Override
    protected void onDestroy() {
        if(subscription != null){
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a request is running; otherwise the request is cancelled before
        // closing.
        if(progressBar.getVisibility() == View.GONE){
            if(subscription != null){
                subscription.unsubscribe();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_vip_fans_detail_activity);
        nameText = (TextView) findViewById(R.id.name);
        vipTimeText = (TextView) findViewById(R.id.vip_time);
        avatarImage = (RoundAngleImageView) findViewById(R.id.image);
        avatarVipIcon = (ImageView) findViewById(R.id.avater_vip_icon);
        weixinImage = (ImageView) findViewById(R.id.weixinImg);
        openVipButton = (TextView) findViewById(R.id.openVip);
        progressBar = (RoundProgressBar) findViewById(R.id.mRoundProgressBar);
        // The caller must put a FansDataBean under "data"; every view below reads from it.
        fanData = getIntent().getParcelableExtra("data");
        nameText.setText(fanData.getNickname());
        vipTimeText.setText(fanData.getVip_time());
        // The VIP badge shows only when getIs_vip equals "1"; a null value hides it.
        avatarVipIcon.setVisibility("1".equals(fanData.getIs_vip()) ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance().loadImage(this, fanData.getAvatar(), 0, avatarImage);
        ImageLoader.getInstance().loadImage(this, fanData.getWeixin_pic(), 16, weixinImage);
        // Replaces the vip_time text set above with the trial-days message built from getTry_date.
        vipTimeText.setText("VIP体验时间"+fanData.getTry_date()+"天");
        openVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openVip(fanData.getUid());
            }
        });
    }

    public void openVip(String uid){
        // A tap while a request is in flight is ignored, so that subscription is never overwritten.
        if(progressBar.getVisibility() == View.VISIBLE){
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        subscription = FansApi.openVip(uid)
                .compose(HGRxDataHelper.applyBaseMapBeanData(this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        progressBar.setVisibility(View.GONE);
                        // When showErrorToast handles the HTTP code, nothing else happens;
                        // otherwise the server message is toasted whatever the code.
                        if(!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试",bean.getHttpCode())){
                            ToastUtils.showToast(bean.getMsg());
                            if("1000".equals(bean.getCode())){
                                // Only code "1000" notifies listeners with
                                // "refresh_shopper_fan_list" and closes the screen; other codes
                                // leave it open for another try.
                                EventBusHolder.getInstance().getEventBus().post(String.class,"refresh_shopper_fan_list");
                                finish();
                            }
                        }
                    }
                });
    }
}
