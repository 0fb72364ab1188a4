/*
 * A summary header showing a total with its title plus up to three period figures, reused for
 * credited income, income orders and fan counts. init inflates the layout once and caches its
 * views. Each bind method then rewrites titles, values and visibility for its case. Each method
 * leaves some views untouched, so a reused instance keeps what an earlier call set, such as the
 * third item hidden by setData.
 */
package net.dravoza.app.vipTap.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.AppEngine;

import net.dravoza.app.R;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.vip.model.bean.FansListBean;
import net.dravoza.app.vipTap.model.bean.CreditedBean;
import net.dravoza.app.vipTap.model.bean.VipIncomeOrderBean;

public class CreditedHeaderView extends FrameLayout {

    private TextView titleView;
    private TextView totalView;
    private TextView item1TitleView;
    private TextView item1ContentView;
    private TextView item2TitleView;
    private TextView item2ContentView;
    private TextView item3TitleView;
    private TextView item3ContentView;
    private LinearLayout contentLayout;
    private View lineView;

    public CreditedHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CreditedHeaderView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflating with a null root drops the layout root's params. When added here, the child
        // takes this FrameLayout's default params.
        addView(View.inflate(getContext(), R.layout.vip_credited_header_view, null));
        titleView = (TextView) findViewById(R.id.title);
        contentLayout = (LinearLayout) findViewById(R.id.mLinearLayout);
        lineView = findViewById(R.id.line);

        totalView = (TextView) findViewById(R.id.total_money);
        item1TitleView = (TextView) findViewById(R.id.item1Title);
        item1ContentView = (TextView) findViewById(R.id.item1Content);
        item2TitleView = (TextView) findViewById(R.id.item2Title);
        item2ContentView = (TextView) findViewById(R.id.item2Content);
        item3TitleView = (TextView) findViewById(R.id.item3Title);
        item3ContentView = (TextView) findViewById(R.id.item3Content);
        // Being clickable makes the header consume taps, so they do not reach views behind it.
        setClickable(true);
    }

    /**
     * Type "0" shows pending income with only the total. Type "1" shows commission and "2" shows
     * cashback, each with today, 7-day and 30-day values. Any other type updates the values but
     * keeps whatever titles were set before. type must be non-null because equals is called on it.
     */
    public void bindCredited(String type, CreditedBean.InfoBean infoBean) {
        totalView.setText(infoBean.getTotal_money());

        // The period row and the divider show only when at least one of the three amounts is
        // non-empty. With all three null or empty, both are hidden.
        if (TextUtils.isEmpty(infoBean.getMonth_money()) &&TextUtils.isEmpty(infoBean.getToday_money()) && TextUtils.isEmpty(infoBean.getWeek_money())){
            contentLayout.setVisibility(GONE);
            lineView.setVisibility(GONE);
        }else {
            contentLayout.setVisibility(VISIBLE);
            lineView.setVisibility(VISIBLE);
        }

        item1ContentView.setText(infoBean.getToday_money());
        item2ContentView.setText(infoBean.getWeek_money());
        item3ContentView.setText(infoBean.getMonth_money());
        if (type.equals("0")){
            item1TitleView.setText("");
            item2TitleView.setText("");
            item3TitleView.setText("");
            // For type 0 the row is hidden whatever the amounts were. The divider keeps the
            // visibility chosen above.
            contentLayout.setVisibility(GONE);
            titleView.setText("待收收益 (元)");
        }else if (type.equals("1")) {
            item1TitleView.setText("今日佣金 (元)");
            item2TitleView.setText("7天内佣金 (元)");
            item3TitleView.setText("30天内佣金 (元)");
            titleView.setText("累计佣金金额 (元)");
        } else if (type.equals("2")) {
            item1TitleView.setText("今日返现 (元)");
            item2TitleView.setText("7天内返现 (元)");
            item3TitleView.setText("30天内返现 (元)");
            titleView.setText("累计返现金额 (元)");
        }
    }

    /**
     * Order type "1" shows counts from the *_order fields, and "2" shows cashback from the *_money
     * fields. Any other value changes nothing. Unlike bindCredited, this leaves the divider's
     * visibility as it was.
     */
    public void bindIncomeOrder(String orderType, VipIncomeOrderBean.InfoBean infoBean) {
        if (orderType.equals("1")) {
            item1TitleView.setText("今日订单 (个)");
            item2TitleView.setText("7天内订单 (个)");
            item3TitleView.setText("30天内订单 (个)");
            titleView.setText("累计佣金订单 (个)");

            totalView.setText(infoBean.getTotal_order());
            // Same rule as in bindCredited: the row shows only when at least one of the three
            // counts is non-empty.
            if (TextUtils.isEmpty(infoBean.getMonth_order()) &&TextUtils.isEmpty(infoBean.getToday_order()) && TextUtils.isEmpty(infoBean.getWeek_order())){
                contentLayout.setVisibility(GONE);
            }else {
                contentLayout.setVisibility(VISIBLE);
            }
            item1ContentView.setText(infoBean.getToday_order());
            item2ContentView.setText(infoBean.getWeek_order());
            item3ContentView.setText(infoBean.getMonth_order());
        } else if (orderType.equals("2")) {
            item1TitleView.setText("今日返现 (元)");
            item2TitleView.setText("7天内返现 (元)");
            item3TitleView.setText("30天内返现 (元)");
            titleView.setText("累计返现金额 (元)");

            totalView.setText(infoBean.getTotal_money());
            if (TextUtils.isEmpty(infoBean.getMonth_money()) &&TextUtils.isEmpty(infoBean.getToday_money()) && TextUtils.isEmpty(infoBean.getWeek_money())){
                contentLayout.setVisibility(GONE);
            }else {
                contentLayout.setVisibility(VISIBLE);
            }
            item1ContentView.setText(infoBean.getToday_money());
            item2ContentView.setText(infoBean.getWeek_money());
            item3ContentView.setText(infoBean.getMonth_money());
        }
    }

    /**
     * Users whose stored level is 1 see the VIP and regular fan counts in the first two items,
     * with the third item hidden. Every other level sees only the total.
     */
    public void setData(FansListBean mFansListBean) {
        int userLevel = UserStorage.getInstance(AppEngine.getApplication()).getUser_level();
        if (userLevel == 1) {
            item1TitleView.setText("vip粉丝(个)");
            item2TitleView.setText("普通粉丝(个)");
            // Nothing in this class makes the third item visible again.
            findViewById(R.id.item3Layout).setVisibility(View.GONE);
            titleView.setText("粉丝总数 (个)");
            totalView.setText(mFansListBean.getTotal());
            contentLayout.setVisibility(View.VISIBLE);
            // Appending an empty string turns each count into text, so setText receives a
            // CharSequence whatever type the getter returns.
            item1ContentView.setText(mFansListBean.getVip_total() + "");
            item2ContentView.setText(mFansListBean.getNormal_total() + "");
        } else {
            contentLayout.setVisibility(View.GONE);
            titleView.setText("粉丝总数 (个)");
            totalView.setText(mFansListBean.getTotal());
        }
    }
}
