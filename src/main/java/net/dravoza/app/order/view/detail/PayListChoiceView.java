/*
 * Lists payment methods as tappable rows and tracks which one is selected plus a separate wallet
 * checkbox state. setPayMethods rebuilds the rows, hides rows flagged hidden behind a "more"
 * entry, then restores the selection: the last user choice, or the given default before any
 * choice. Row taps either toggle the wallet (type "15") when it is checkable, or move the single
 * selection and notify OnPayChangeListener. The row for type "15" also supplies the password flag
 * and wallet defaults that setPayMethods applies after building.
 */
package net.dravoza.app.order.view.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.pay.bean.MethodBean;
import net.dravoza.app.pay.support.PayMethodHelper;

/**
 * 支付列表布局
 */
public class PayListChoiceView extends FrameLayout implements OnClickListener {
    private TextView otherPayTypeTextView;
    /**
     * Each row's tag is its type string, and selection state is looked up by that tag.
     */
    private String selectedPayType;

    private LinearLayout payListLayout;
    private PayListChoiceView.OnPayChangeListener changeListener;
    /**
     * Stays empty until a row is selected; after that, setPayMethods keeps the current selection
     * instead of taking the default.
     */
    private String lastSelectedPayType = "";
    /**
     * Stays -1 until a type "15" row has been added.
     */
    private int is_set_pwd = -1;

    private TextView payListInfoTextView;

    /**
     * Once true it never turns false, so after the list is expanded, later rebinds show every row.
     */
    private boolean showAllPayList;
    /**
     * 0 before any wallet decision, 1 when the wallet is selected, -1 after the user unticks it.
     */
    private int useWallet = 0;
    private boolean walletCheckEnabled = false;
    private boolean walletSelected = false;

    public interface OnPayChangeListener {
        void onPayMethodSelected(String payType, int isSetPwd, boolean hasDiscount);
    }

    public PayListChoiceView(Context context) {
        super(context);
        init();
    }

    public PayListChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayListChoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TextView getPayListInfoTextView() {
        return payListInfoTextView;
    }

    //初始化view
    private void init() {
        addView(View.inflate(getContext(), R.layout.pay_method_choice_layout, null));
        otherPayTypeTextView = (TextView) findViewById(R.id.otherPaytypeTextView);
        payListLayout = (LinearLayout) findViewById(R.id.payListLayout);
        payListInfoTextView = (TextView) findViewById(R.id.payListInfoTextView);

        // Expands the list for good and reports the placeholder type "-1" with no discount, so the
        // listener learns that the list was expanded rather than that a method was chosen.
        otherPayTypeTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setIsShowAllPayList(true);
                otherPayTypeTextView.setVisibility(View.GONE);
                if (changeListener != null) {
                    changeListener.onPayMethodSelected("-1", is_set_pwd, false);
                }
            }
        });
    }

    public void setPayMethods(List<MethodBean> payList, String defPayType) {
        payListLayout.removeAllViews();
        // These are reset because only a "15" row sets them, so a list without a wallet row leaves
        // them false.
        walletCheckEnabled = false;
        walletSelected = false;
        if (!showAllPayList) {
            showAllPayList = !PayMethodHelper.getInstance().hasHiddenMethod(payList);
        }
        for (int i = 0; i < payList.size(); i++) {
            // Each method needs a non-null is_hidden; a row is hidden only when that value is "1"
            // and the full list is not shown.
            addPayMethodItem(payList.get(i), showAllPayList ? true : !payList.get(i).getIs_hidden().equals("1"));
        }
        if (showAllPayList) {
            otherPayTypeTextView.setVisibility(View.GONE);
        } else {
            otherPayTypeTextView.setVisibility(View.VISIBLE);
        }
        String otherVal = PayMethodHelper.getInstance().joinAliases(payList, getContext());
        if (!TextUtils.isEmpty(otherVal)) {
            // The final character of the joined aliases is dropped before it is placed in the
            // parentheses; an empty result leaves the old label unchanged.
            String val = otherVal.substring(0, otherVal.length() - 1);
            otherPayTypeTextView.setText("更多支付方式(" + val + ")");
        }

        // Example: after the user picks "4", rebinding with default "3" keeps "4" selected,
        // because lastSelectedPayType is no longer empty.
        if (TextUtils.isEmpty(lastSelectedPayType)) {
            selectedPayType = defPayType;
        }
        // If no row has that tag, nothing is marked and the fields keep their values.
        selectPayMethod(true, selectedPayType);

        if (walletCheckEnabled && walletSelected) {
            useWallet = 1;
            // This lookup finds a row because both flags can only be true if a "15" row was added
            // in this pass.
            payListLayout.findViewWithTag("15").findViewById(R.id.pay_method_selected).setSelected(true);
        }
    }

    //添加支付方式项
    private void addPayMethodItem(MethodBean payBean, boolean flag) {
        View view = View.inflate(getContext(), R.layout.pay_method_item, null);
        view.setTag(payBean.getType());
        TextView nameTextView = (TextView) view.findViewById(R.id.pay_name);
        nameTextView.setText(payBean.getName());
        ImageView imageView = (ImageView) view.findViewById(R.id.pay_logo);
        Button selectedBtn = (Button) view.findViewById(R.id.pay_method_selected);
        // The bundled icon shows at once and is also the loader's placeholder and error image for
        // the remote picture.
        imageView.setImageDrawable(getResources().getDrawable(getPayIconRes(payBean.getType())));
        ImageLoader.getInstance().displayImage(getContext(), payBean.getPic_url(), getPayIconRes(payBean.getType()), getPayIconRes(payBean.getType()), imageView);
        TextView msgTextView = (TextView) view.findViewById(R.id.payMsg);
        msgTextView.setText(payBean.getMsg());
        // The bean is kept on the logo so onClick can read has_discount from the tapped row.
        imageView.setTag(payBean);

        TextView descTextView = (TextView) view.findViewById(R.id.pay_method_desc);
        descTextView.setVisibility(View.GONE);

        view.setVisibility(flag ? View.VISIBLE : View.GONE);
        if ("2".equals(payBean.getMsg_type())) {
            msgTextView.setTextColor(getResources().getColor(R.color.common_appcolor_text));
            msgTextView.setBackgroundResource(R.drawable.common_appstroke_transbg_normal);
        }
        // Status 1002 rows get no click listener: with no description they show a disabled button
        // and grey name, otherwise the description replaces the button.
        if (1002 == payBean.getStatus()) {
            if (TextUtils.isEmpty(payBean.getDesc())) {
                selectedBtn.setVisibility(View.VISIBLE);
                selectedBtn.setEnabled(false);
                nameTextView.setTextColor(getResources().getColor(R.color.common_grey_bb));
            } else {
                selectedBtn.setVisibility(View.GONE);
                descTextView.setVisibility(View.VISIBLE);
                descTextView.setText(payBean.getDesc());
            }
        } else {
            view.setOnClickListener(this);
        }
        // The wallet row also gets a checkbox background when checkable, since it toggles instead
        // of taking the single selection.
        if ("15".equals(payBean.getType())) {
            is_set_pwd = payBean.getIs_set_pwd();
            walletCheckEnabled = payBean.getEnable_check() == 1;
            walletSelected = payBean.getWallet_select() == 1;
            if (walletCheckEnabled)
                selectedBtn.setBackgroundResource(R.drawable.pay_list_checkbox);
        }
        payListLayout.addView(view);
    }

    @Override
    public void onClick(View v) {
        String payType = (String) v.getTag();
        // A checkable wallet toggles independently of the selected method and does not notify the
        // listener; a wallet that is not checkable takes the normal single-selection path.
        if (payType.equals("15") && walletCheckEnabled) {
            walletSelected = !walletSelected;
            payListLayout.findViewWithTag("15").findViewById(R.id.pay_method_selected).setSelected(walletSelected);
            useWallet = walletSelected ? 1 : -1;
        } else {
            if (!TextUtils.isEmpty(selectedPayType)) {
                // Tapping the already-selected row does nothing and sends no callback.
                if (selectedPayType.equals(payType)) {
                    return;
                }
                View oldView = payListLayout.findViewWithTag(selectedPayType);
                if (oldView != null) {
                    oldView.findViewById(R.id.pay_method_selected).setSelected(false);
                }
            }
            v.findViewById(R.id.pay_method_selected).setSelected(true);
            selectedPayType = payType;
            lastSelectedPayType = selectedPayType;
            if (changeListener != null) {
                // Reports a discount only when the tapped method's has_discount equals "1"; a null
                // value would fail here.
                changeListener.onPayMethodSelected(payType, is_set_pwd, ((MethodBean) v.findViewById(R.id.pay_logo).getTag()).getHas_discount().equals("1"));
            }
        }
    }

    //返回支付logo类型
    private int getPayIconRes(String type) {
        // Any type other than "3", "4" or "10" gets the default icon.
        int result = R.drawable.default_icon_pic;
        if (type.equals("3")) {
            result = R.drawable.paymethod_alipay_icon;
        } else if (type.equals("4")) {
            result = R.drawable.paymethod_wx_icon;
        } else if (type.equals("10")) {
            result = R.drawable.paymethod_wxfriend_icon;
        }
        return result;
    }

    //设置是否显示全部支付列表
    private void setIsShowAllPayList(boolean boo) {
        showAllPayList = boo;
        for (int i = 0; i < payListLayout.getChildCount(); i++) {
            // The first row stays visible whatever its hidden flag; only later rows follow the
            // flag.
            if (i == 0) {
                payListLayout.getChildAt(i).setVisibility(View.VISIBLE);
            } else {
                payListLayout.getChildAt(i).setVisibility(boo ? View.VISIBLE : View.GONE);
            }
        }
    }


    /**
     * The selection fields change only when marking; unmarking just clears the row's button.
     */
    private void selectPayMethod(boolean isSelected, String isLastSelectedPayType) {
        View view = payListLayout.findViewWithTag(isLastSelectedPayType);
        if (view != null) {
            View selectedView = view.findViewById(R.id.pay_method_selected);
            if (selectedView != null) {
                selectedView.setSelected(isSelected);
            }
            if (isSelected) {
                selectedPayType = isLastSelectedPayType;
                lastSelectedPayType = selectedPayType;
            }
        }

    }

    public int getUse_wallet() {
        return useWallet;
    }

    public int getIs_set_pwd() {
        return is_set_pwd;
    }

    public void setOnChangeListener(PayListChoiceView.OnPayChangeListener changeListener) {
        this.changeListener = changeListener;
    }

}
