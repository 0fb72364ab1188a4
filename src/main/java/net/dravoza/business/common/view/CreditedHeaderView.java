/*
 * A clickable header card that shows a total and a row of three figures: today, within 7 days and
 * within 30 days. Two setCreditedData overloads take a type code string and a bean of either money
 * amounts or order counts; they fill the values, choose the detail row's visibility, then set the
 * labels matching the code. setData instead shows fan counts and picks its layout from the stored
 * user level. The labels and visibility one call sets stay in place until a later call overwrites
 * them, so calls on the same instance interact.
 */
package net.dravoza.business.common.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.AppEngine;

import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.vip.model.bean.FansListBean;
import net.dravoza.app.vipTap.model.bean.CreditedBean;
import net.dravoza.business.R;
import net.dravoza.business.typeOrder.model.bean.TypeOrderBean;

public class CreditedHeaderView extends FrameLayout {


    private TextView titleText;
    private LinearLayout contentLayout;
    private View dividerLine;
    private TextView totalText;
    private TextView item1TitleText, item1ContentText;
    private TextView item2TitleText, item2ContentText;
    private TextView item3TitleText, item3ContentText;

    public CreditedHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CreditedHeaderView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        // Children are found with findViewById on this view, so the lookups below only work after
        // the inflated tree has been added.
        addView(View.inflate(getContext(), R.layout.vip_credited_header_view, null));
        titleText = (TextView) findViewById(R.id.title);
        contentLayout = (LinearLayout) findViewById(R.id.mLinearLayout);
        dividerLine = findViewById(R.id.line);

        totalText = (TextView) findViewById(R.id.total_money);

        item1TitleText = (TextView) findViewById(R.id.item1Title);
        item1ContentText = (TextView) findViewById(R.id.item1Content);

        item2TitleText = (TextView) findViewById(R.id.item2Title);
        item2ContentText = (TextView) findViewById(R.id.item2Content);

        item3TitleText = (TextView) findViewById(R.id.item3Title);
        item3ContentText = (TextView) findViewById(R.id.item3Content);

        // A clickable view consumes the touches that land on it.
        setClickable(true);
    }

    /**
     * 设置界面数据
     *
     * @param type
     * @param infoBean
     */
    public void setCreditedData(String type, CreditedBean.InfoBean infoBean) {
        totalText.setTextColor(Color.parseColor("#C43636"));
        totalText.setText(infoBean.getTotal_money());
        // The row and divider hide only when all three values are empty (null or ""). For example,
        // today "1.00" with week and month empty keeps both visible.
        if (TextUtils.isEmpty(infoBean.getMonth_money()) && TextUtils.isEmpty(infoBean.getToday_money()) && TextUtils.isEmpty(infoBean.getWeek_money())) {
            contentLayout.setVisibility(GONE);
            dividerLine.setVisibility(GONE);
        } else {
            contentLayout.setVisibility(VISIBLE);
            dividerLine.setVisibility(VISIBLE);
        }
        item1ContentText.setText(infoBean.getToday_money());
        item2ContentText.setText(infoBean.getWeek_money());
        item3ContentText.setText(infoBean.getMonth_money());
        // type must be non-null. Codes that match no branch still update the amounts and
        // visibility but keep the labels from the previous call. Code "0" hides the row regardless
        // of the amounts while leaving the divider as set above.
        if (type.equals("0")) {
            item1TitleText.setText("");
            item2TitleText.setText("");
            item3TitleText.setText("");
            contentLayout.setVisibility(GONE);
            titleText.setText("待收收益 (元)");
        } else if (type.equals("1")) {//佣金
            // Code "1" labels the card as commission, "2" as cashback, "3" as income and "4" as
            // order counts. Every code except "0" keeps the row visibility chosen above.
            item1TitleText.setText("今日佣金 (元)");
            item2TitleText.setText("7天内佣金 (元)");
            item3TitleText.setText("30天内佣金 (元)");
            titleText.setText("累计佣金金额 (元)");
        } else if (type.equals("2")) {//返现
            item1TitleText.setText("今日返现 (元)");
            item2TitleText.setText("7天内返现 (元)");
            item3TitleText.setText("30天内返现 (元)");
            titleText.setText("累计返现金额 (元)");
        } else if (type.equals("3")) {//收入
            item1TitleText.setText("今日收入 (元)");
            item2TitleText.setText("7日内收入 (元)");
            item3TitleText.setText("30日内收入 (元)");
            titleText.setText("累计金额 (元)");
        } else if (type.equals("4")) {
            item1TitleText.setText("今日订单 (笔)");
            item2TitleText.setText("7日内订单 (笔)");
            item3TitleText.setText("30日内订单 (笔)");
            titleText.setText("累计订单 (笔)");
        } else if (type.equals("5")) {//配送
            item1TitleText.setText("今日订单 (笔)");
            item2TitleText.setText("7日内订单 (笔)");
            item3TitleText.setText("30日内订单 (笔)");
            titleText.setText("配送订单 (笔)");
        } else if (type.equals("5")) {//积分
            item1TitleText.setText("今日订单 (笔)");
            item2TitleText.setText("7日内订单 (笔)");
            item3TitleText.setText("30日内订单 (笔)");
            titleText.setText("积分订单 (笔)");
        }
    }

    /**
     * The same card for order counts. Here the codes mean something different from the other
     * overload: "1" is cumulative orders, "2" is delivery orders and "4" is points orders, whereas
     * "2" means cashback there.
     */
    public void setCreditedData(String type, TypeOrderBean.InfoBean infoBean) {
        totalText.setTextColor(Color.parseColor("#C43636"));
        totalText.setText(infoBean.getTotal_num());
        // The hide rule is the same as in the other overload, applied to the count fields.
        if (TextUtils.isEmpty(infoBean.getMonth_num()) && TextUtils.isEmpty(infoBean.getToday_num()) && TextUtils.isEmpty(infoBean.getWeek_num())) {
            contentLayout.setVisibility(GONE);
            dividerLine.setVisibility(GONE);
        } else {
            contentLayout.setVisibility(VISIBLE);
            dividerLine.setVisibility(VISIBLE);
        }
        item1ContentText.setText(infoBean.getToday_num());
        item2ContentText.setText(infoBean.getWeek_num());
        item3ContentText.setText(infoBean.getMonth_num());
        if (type.equals("1")) {
            item1TitleText.setText("今日订单 (笔)");
            item2TitleText.setText("7日内订单 (笔)");
            item3TitleText.setText("30日内订单 (笔)");
            titleText.setText("累计订单 (笔)");
        } else if (type.equals("2")) {//配送
            item1TitleText.setText("今日订单 (笔)");
            item2TitleText.setText("7日内订单 (笔)");
            item3TitleText.setText("30日内订单 (笔)");
            titleText.setText("配送订单 (笔)");
        } else if (type.equals("4")) {//积分
            item1TitleText.setText("今日订单 (笔)");
            item2TitleText.setText("7日内订单 (笔)");
            item3TitleText.setText("30日内订单 (笔)");
            titleText.setText("积分订单 (笔)");
        }
    }

    public void setData(FansListBean fansListBean) {
        // The level is read from UserStorage on each call. Level 1 gets a two-column breakdown
        // into vip and ordinary fans; any other level sees only the total.
        if (UserStorage.getInstance(AppEngine.getApplication()).getUser_level() == 1) {//vip
            item1TitleText.setText("vip粉丝(个)");
            item2TitleText.setText("普通粉丝(个)");
            // Only this line touches item3Layout, so after setData the third column stays hidden
            // even if setCreditedData is called later on the same instance.
            findViewById(R.id.item3Layout).setVisibility(GONE);
            titleText.setText("粉丝总数 (个)");
            totalText.setText(fansListBean.getTotal());
            contentLayout.setVisibility(VISIBLE);
            // Concatenating with "" yields a String, so setText receives text whatever type the
            // getter returns.
            item1ContentText.setText(fansListBean.getVip_total() + "");
            item2ContentText.setText(fansListBean.getNormal_total() + "");
        } else {
            // setData never changes dividerLine, so the divider keeps the visibility from the
            // layout or from an earlier setCreditedData call.
            contentLayout.setVisibility(GONE);
            titleText.setText("粉丝总数 (个)");
            totalText.setText(fansListBean.getTotal());
        }
    }
}
