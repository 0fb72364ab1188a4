/*
 * Header of the VIP tab, filled from one VIPTabBean by setData. It shows the avatar, nickname,
 * card number, expiry text, card-upload button, total income and a row of income items. is_expire
 * and user_level choose the background, text colors and arrows. setData makes a single
 * HeaderClickListener for the copy, upload, income and become-VIP taps and tells them apart by
 * view id. The income row is rebuilt from VipItemView children in a wrapping flexbox on every
 * call.
 */
package net.dravoza.app.vipTap.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.vipTap.model.bean.VIPTabBean;

public class VipTabHeaderView extends FrameLayout {

    private ImageView avatar;
    private ImageView headerState;
    private ImageView vipStateIcon;

    private TextView vipNo;
    private TextView copyNo;
    private TextView wxQrcode;
    private TextView vipNickname;
    private TextView becomeVip;
    private TextView expireTime;

    private TextView vipMoney;
    private TextView moneyLabel;

    private FlexboxLayout flexboxLayout;

    public VipTabHeaderView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Looks up every child view once after inflation, so setData can be called as often as needed
     * afterwards.
     */
    private void init() {
        addView(View.inflate(getContext(), R.layout.vip_tab_header_view, null));

        vipNo = (TextView) findViewById(R.id.vip_no);
        becomeVip = (TextView) findViewById(R.id.becomeVip);
        expireTime = (TextView) findViewById(R.id.time);
        copyNo = (TextView) findViewById(R.id.copy_no);
        wxQrcode = (TextView) findViewById(R.id.wx_qrcode);
        vipMoney = (TextView) findViewById(R.id.vip_money);
        moneyLabel = (TextView) findViewById(R.id.money_label);
        avatar = (ImageView) findViewById(R.id.image);

        vipStateIcon = (ImageView) findViewById(R.id.vip_state_icon);
        headerState = (ImageView) findViewById(R.id.headerState);
        vipNickname = (TextView) findViewById(R.id.vip_nickname);
        flexboxLayout = (FlexboxLayout) findViewById(R.id.mFlexboxLayout);
        setClickable(true);
    }

    /**
     * user_info, total_income and income_money are dereferenced without checks, so each must be
     * non-null. Every branch sets both states of what it changes, so calling it again on the same
     * view restyles it correctly.
     */
    public void setData(final VIPTabBean vipTabBean) {


        // The listener keeps the bean itself, so the card number and links are read from it at tap
        // time.
        HeaderClickListener headerClickListener = new HeaderClickListener(vipTabBean);
        final VIPTabBean.UserInfoBean userInfo = vipTabBean.getUser_info();


        becomeVip.setOnClickListener(headerClickListener);
        copyNo.setOnClickListener(headerClickListener);
        wxQrcode.setOnClickListener(headerClickListener);

        ImageLoader.getInstance().loadImage(getContext(), userInfo.getAvatar(), 3, avatar);
        vipNickname.setText(userInfo.getNick_name());
        vipNo.setText(userInfo.getCard_no());

        // A null or empty expiry hides the row; otherwise the text may carry HTML markup and is
        // rendered through Html.fromHtml.
        if (TextUtils.isEmpty(userInfo.getExpire_time())) {
            expireTime.setVisibility(View.GONE);
        } else {
            expireTime.setVisibility(View.VISIBLE);
            expireTime.setText(Html.fromHtml(userInfo.getExpire_time()));
        }

        //是否上传微信名片 1=已上传
        if (userInfo.getHas_upload_card() == 1) {
            // The arrow is removed explicitly because an earlier setData may have set it in the
            // other branch.
            wxQrcode.setText("已上传名片");
            wxQrcode.setTextColor(getResources().getColor(R.color.common_app_text_2));
            wxQrcode.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            wxQrcode.setBackgroundResource(R.drawable.vip_uploaded_qrcode);
        } else {
            wxQrcode.setText("上传名片");
            wxQrcode.setTextColor(getResources().getColor(R.color.price_color));
            Drawable rightDrawable = getContext().getResources().getDrawable(R.mipmap.vip_upload_qrcode_arrow);
            wxQrcode.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
            wxQrcode.setBackgroundResource(R.drawable.vip_unupload_qrcode);
        }

        //总收益
        vipMoney.setText(vipTabBean.getTotal_income().getContent());
        moneyLabel.setText(vipTabBean.getTotal_income().getTitle());
        vipMoney.setOnClickListener(headerClickListener);
        moneyLabel.setOnClickListener(headerClickListener);

        // 是否过期  1=已过期

        if (userInfo.getIs_expire() == 1) {  //已过期
            headerState.setBackgroundResource(R.mipmap.vip_tab_state3_bg);
            vipMoney.setTextColor(getResources().getColor(R.color.vip_color));
            moneyLabel.setTextColor(getResources().getColor(R.color.vip_color));
            Drawable rightDrawable = getContext().getResources().getDrawable(R.mipmap.vip_money_arrow);
            moneyLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
            becomeVip.setVisibility(View.VISIBLE);
            vipStateIcon.setVisibility(View.GONE);
        } else {  //未过期
            if (userInfo.getUser_level() == 1) { //SVIP用户
                headerState.setBackgroundResource(R.mipmap.vip_tab_state1_bg);
                vipMoney.setTextColor(getResources().getColor(R.color.svip_card_text));
                moneyLabel.setTextColor(getResources().getColor(R.color.svip_card_text));
                Drawable rightDrawable = getContext().getResources().getDrawable(R.mipmap.svip_money_arrow);
                moneyLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);

                becomeVip.setVisibility(View.GONE);
                vipStateIcon.setVisibility(View.GONE);
            } else if (userInfo.getUser_level() == 2) {
                headerState.setBackgroundResource(R.mipmap.vip_tab_state2_bg);
                vipMoney.setTextColor(getResources().getColor(R.color.vip_color));
                moneyLabel.setTextColor(getResources().getColor(R.color.vip_color));
                Drawable rightDrawable = getContext().getResources().getDrawable(R.mipmap.vip_money_arrow);
                moneyLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
                // Inside the not-expired branch, is_expire 2 still shows the become-VIP button.
                // For example, is_expire 0 with level 2 gives the state2 background and the state
                // icon instead.
                if (userInfo.getIs_expire() == 2) {
                    becomeVip.setVisibility(View.VISIBLE);
                    vipStateIcon.setVisibility(View.GONE);
                } else {
                    becomeVip.setVisibility(View.GONE);
                    vipStateIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        // 收益项，按数量均分宽度
        flexboxLayout.setFlexWrap(FlexWrap.WRAP);
        // A vertical divider is drawn only between items, not at the ends.
        Drawable drawable = getResources().getDrawable(R.drawable.vip_vertical_diver);
        flexboxLayout.setDividerDrawableVertical(drawable);
        flexboxLayout.setShowDividerVertical(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
        int count = vipTabBean.getIncome_money().size();
        // Screen width is split by the item count, then 1 is taken off for each of the count-1
        // dividers and 2 dp more. Example: width 1080 and count 3 gives 360 - 2 = 358, and if 2 dp
        // is 4 px, 354.
        int itemWidth = (int) (AppUtils.getWidth() / count - 1f * (count - 1)) - AppUtils.dipToPx(2.0F);

        // Clearing first keeps repeated setData calls from piling up old income items.
        flexboxLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            VipItemView itemView = new VipItemView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            flexboxLayout.addView(itemView, layoutParams);

            VIPTabBean.IncomeMoneyBean bean = vipTabBean.getIncome_money().get(i);
            // Arguments follow VipItemView's order of content, then title. The empty color keeps
            // the layout's color.
            itemView.bindData(bean.getContent(), bean.getTitle() , bean.getLink(), "14", "");
        }
    }


    /**
     * Routes a tap by the clicked view's id. Ids not listed in the switch do nothing.
     */
    class HeaderClickListener implements OnClickListener {

        private VIPTabBean bean;

        public HeaderClickListener(VIPTabBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.copy_no:  //复制卡号
                    // android.text.ClipboardManager is the older text-only clipboard. setText
                    // replaces whatever it held with the card number.
                    ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    String text = bean.getUser_info().getCard_no();
                    cm.setText(text);
                    ToastUtils.showShortToast("复制成功");
                    break;
                case R.id.wx_qrcode:   //上传名片
                    // The activity is named by a string, so renaming that class breaks this tap
                    // without any compile error.
                    DravozaController.startActivity("net.dravoza.app.personalcenter.gui.WeiXinCardActivity");
                    break;
                case R.id.vip_money://总收益
                // The amount and its label share one handler. An empty link makes the tap do
                // nothing.
                case R.id.money_label: {
                    if (!TextUtils.isEmpty(bean.getTotal_income().getLink())) {
                        DravozaController.start(bean.getTotal_income().getLink());
                    }
                }
                break;
                case R.id.becomeVip: //去开通
                    // An empty jump_url leaves the tap without effect.
                    if (!TextUtils.isEmpty(bean.getUser_info().getJump_url())) {
                        DravozaController.start(bean.getUser_info().getJump_url());
                    }
                    break;
            }
        }
    }
}
