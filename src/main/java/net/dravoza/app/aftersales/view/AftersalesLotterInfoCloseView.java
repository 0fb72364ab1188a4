/*
 * A notice shown when after-sales is closed for a lottery purchase. bind rebuilds the view with
 * the given close text and wires the contact button. A tap passes the entry and jump URL captured
 * at bind time to the apply presenter's static contact dialog, so this view needs no presenter
 * instance.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.presenter.AftersalesApplyPresenter;

/**
 * 抽奖购商品售后关闭时显示的提示
 */
public class AftersalesLotterInfoCloseView extends LinearLayout {
    TextView contactView;
    TextView closeTxtView;

    public AftersalesLotterInfoCloseView(Context context) {
        super(context);
    }

    public AftersalesLotterInfoCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AftersalesLotterInfoCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reassigns both text fields to the new layout without attaching it. bind removes the previous
     * layout first and attaches this one after filling it, so repeated calls do not stack.
     */
    public View createView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_lotter_info_close_view, null);
        contactView = (TextView) view.findViewById(R.id.aftersales_contact_customer_service);
        closeTxtView = (TextView) view.findViewById(R.id.aftersales_close_txt);
        return view;
    }

    public void bind(final String entry, final String jumpUrl, String closeTxt) {
        removeAllViews();
        View view = createView();
        closeTxtView.setText(closeTxt);
        contactView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                contactCustomerService(entry, jumpUrl);
            }

        });
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void contactCustomerService(String entry, String jumpUrl) {
        AftersalesApplyPresenter.showContactDialog(getContext(), entry, jumpUrl);
    }
}
