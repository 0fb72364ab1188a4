/*
 * Shows a package's shipping details and wires their actions to a LogisticsPresenter. bindInfo
 * fills the company, tracking number, status and phone texts, rebuilds the tips list, and shows or
 * hides the not-received button. Its click listeners capture the presenter and package bean passed
 * to that call, so binding again replaces them and clicks act on the latest bound package.
 */
package net.dravoza.app.logistics.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.utils.ToastUtils;
import com.base.app.utils.AppUtils;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.logistics.presenter.LogisticsPresenter;
import net.dravoza.app.logistics.bean.MultexpressBean;

public class LogisticsInfoView extends FrameLayout {
    public LogisticsInfoView(Context context){
        super(context);
        init();
    }

    public LogisticsInfoView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public LogisticsInfoView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }

    private TextView stateText, copyButton, companyText, logisticsText, telText, notReceivedText;
    private LinearLayout tipsContainer, tipsList;


    private void init() {
        addView(View.inflate(getContext(), R.layout.logistics_info_layout, null));
        stateText = (TextView) findViewById(R.id.state);
        companyText = (TextView) findViewById(R.id.company);
        logisticsText = (TextView) findViewById(R.id.logistics);
        telText = (TextView) findViewById(R.id.tel);
        copyButton = (TextView) findViewById(R.id.copyButton);
        tipsContainer = (LinearLayout) findViewById(R.id.tipsLayout);
        tipsList = (LinearLayout) findViewById(R.id.tips);
        notReceivedText = (TextView) findViewById(R.id.notReceived);
    }

    /**
     * The bean's info, status, newTips and notReceived parts must all be non-null, since each is
     * dereferenced without a check.
     */
    public void bindInfo(final LogisticsPresenter presenter, final MultexpressBean.ExpressPackageBean packageBean) {
        companyText.setText(packageBean.getInfo().getCompany());
        logisticsText.setText(packageBean.getInfo().getLogistics());
        stateText.setText(packageBean.getStatus().getStatus_value());
        telText.setText(packageBean.getInfo().getTel());

        copyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the tracking text as shown at click time, then confirms with a short
                // toast.
                android.content.ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(logisticsText.getText().toString());
                ToastUtils.showShortToast("复制成功");
            }
        });

        // An empty tips list hides the whole tips section instead of leaving a blank frame.
        if (!packageBean.getNewTips().isEmpty()) {
            tipsContainer.setVisibility(View.VISIBLE);
            List<String> tips = packageBean.getNewTips();
            int size = tips.size();
            // Clearing before adding keeps tips from earlier binds from piling up.
            tipsList.removeAllViews();
            for (int i = 0; i < size; i++) {
                LogisticsInfoTipsItemView view = new LogisticsInfoTipsItemView(getContext());
                view.setInfo(tips.get(i));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each tip gets a 12dp top margin, so three tips add 36dp of spacing.
                params.topMargin = AppUtils.dipToPx(12);
                tipsList.addView(view, params);
            }
        } else {
            tipsContainer.setVisibility(View.GONE);
        }

        // Only the value 1 shows the not-received button; any other value hides it.
        if (packageBean.getNotReceived().getIsShowBtn() == 1) {
            notReceivedText.setVisibility(View.VISIBLE);
            notReceivedText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the bound package to the presenter's service dialog.
                    presenter.showServiceDialog(packageBean);
                }
            });
        } else {
            notReceivedText.setVisibility(View.GONE);
        }

        // Colours the phone number apart from the other texts and makes it open the presenter's
        // phone dialog with the bound number.
        telText.setTextColor(getResources().getColor(R.color.sell_logistics_tel_color));
        telText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showPhoneDialog(packageBean.getInfo().getTel());
            }
        });
    }
}
