/*
 * A header card for the customer list that shows the running total of members and the counts for
 * today, the last 7 days and the last 30 days. Both constructors inflate the same layout and look
 * up its child views once. setData then writes the fixed labels and the values of a
 * CustomerListBean.SummaryBean into those views.
 */
package net.dravoza.business.customer.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dravoza.business.R;
import net.dravoza.business.customer.model.bean.CustomerListBean;

public class CustomerHeaderView extends FrameLayout {

    private TextView titleView;
    private TextView totalMoneyView;
    private TextView item1TitleView;
    private TextView item1ContentView;
    private TextView item2TitleView;
    private TextView item2ContentView;
    private TextView item3TitleView;
    private TextView item3ContentView;
    private LinearLayout contentLayout;
    private View lineView;

    public CustomerHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomerHeaderView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflating with a null parent drops the layout root's layout_ attributes. The inflated
        // tree is added as a child of this FrameLayout, so the findViewById calls below search it.
        addView(View.inflate(getContext(), R.layout.customer_header_view, null));
        titleView = (TextView) findViewById(R.id.title);
        contentLayout = (LinearLayout) findViewById(R.id.mLinearLayout);
        lineView = findViewById(R.id.line);
        totalMoneyView = (TextView) findViewById(R.id.total_money);
        item1TitleView = (TextView) findViewById(R.id.item1Title);
        item1ContentView = (TextView) findViewById(R.id.item1Content);
        item2TitleView = (TextView) findViewById(R.id.item2Title);
        item2ContentView = (TextView) findViewById(R.id.item2Content);
        item3TitleView = (TextView) findViewById(R.id.item3Title);
        item3ContentView = (TextView) findViewById(R.id.item3Content);
        // Being clickable makes the header consume touches instead of letting them pass to views
        // behind it.
        this.setClickable(true);
    }

    /**
     * summary must not be null. Each call resets the labels, which read total members, members
     * today, within 7 days and within 30 days, each counted in people. It also makes the row of
     * three counts visible.
     */
    public void setData(CustomerListBean.SummaryBean summary) {
        item1TitleView.setText("今日会员 (人)");
        item2TitleView.setText("7日内会员 (人)");
        item3TitleView.setText("30日内会员 (人)");
        titleView.setText("累计会员 (人)");
        totalMoneyView.setText(summary.getTotal());
        contentLayout.setVisibility(View.VISIBLE);
        item1ContentView.setText(summary.getDay());
        item2ContentView.setText(summary.getWeek());
        item3ContentView.setText(summary.getMonth());
    }
}
