/*
 * Shows one fan's profile: nickname, income and WeChat card image, plus a VIP icon, label and VIP
 * time for VIP fans only. onCreate binds the views first and then fills them from the FansDataBean
 * passed in the launching intent under the key "data", so the views must exist before setupData
 * runs.
 */
package net.dravoza.app.vip.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.RoundAngleImageView;

import net.dravoza.app.R;
import net.dravoza.app.vip.model.bean.FansListBean;

/**
 * 粉丝详情
 */

public class FansDetailActivity extends RxActivity{

    private JPBaseTitle titleBar;
    private TextView nameText;
    private TextView vipLabelText;
    private TextView vipTimeText;
    private TextView incomeText;
    private TextView weixinCardText;
    private TextView otherInfoText;
    private RoundAngleImageView avatarImage;
    private ImageView avatarVipIcon;
    private ImageView weixinImage;

    //view data
    private FansListBean.FansDataBean fansData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_fans_detail_activity);
        initView();

        // Must follow initView, since setupData writes into the view fields that initView assigns.
        setupData();
    }

    private void initView() {
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        nameText = (TextView) findViewById(R.id.name);
        vipLabelText = (TextView) findViewById(R.id.textView4);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        nameText = (TextView) findViewById(R.id.name);
        vipTimeText = (TextView) findViewById(R.id.vip_time);
        incomeText = (TextView) findViewById(R.id.income);
        weixinCardText = (TextView) findViewById(R.id.weixinCard);
        otherInfoText = (TextView) findViewById(R.id.otherInfo);
        avatarImage = (RoundAngleImageView) findViewById(R.id.image);
        avatarVipIcon = (ImageView) findViewById(R.id.avater_vip_icon);
        weixinImage = (ImageView) findViewById(R.id.weixinImg);

        titleBar.setCenterText("粉丝详情");
    }

    private void setupData(){
        // Requires the launcher to put a Parcelable FansDataBean under "data", as
        // FansFragmentPresenter.openFansDetail does; without it this is null and the next line
        // throws a NullPointerException.
        fansData = getIntent().getParcelableExtra("data");

        nameText.setText(fansData.getNickname());
        vipTimeText.setText(fansData.getVip_time());
        // Income is shown exactly as given with a yuan sign in front, e.g. an income of "12.50"
        // becomes "¥12.50"; no formatting or rounding is applied here.
        incomeText.setText("¥" + fansData.getIncome());
        weixinCardText.setText(fansData.getNickname()+"的微信名片");
        otherInfoText.setText("添加微信好友辅助"+fansData.getNickname()+"做好营销工作");

        // The constant-first equals makes a null is_vip count as non-VIP, so the icon is hidden
        // instead of crashing; only the exact string "1" shows it.
        avatarVipIcon.setVisibility("1".equals(fansData.getIs_vip()) ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance().loadImage(this, fansData.getAvatar(), 0, avatarImage);
        ImageLoader.getInstance().loadImage(this, fansData.getWeixin_pic(), 16, weixinImage);
        // The VIP label and VIP time follow the same "1" rule as the icon, so a non-VIP fan's
        // screen hides all three, even though vipTimeText was already given text above.
        vipLabelText.setVisibility("1".equals(fansData.getIs_vip()) ? View.VISIBLE : View.GONE);
        vipTimeText.setVisibility("1".equals(fansData.getIs_vip()) ? View.VISIBLE: View.GONE);
    }
}
