/*
 * Shows the user's default bank card inside a ContentLayout, or an empty state with an add button
 * when there is none. Each onResume rebinds the views and re-requests the card through
 * BankCardApi.getDefaultBankCard, so the screen reloads whenever it returns to the foreground. The
 * ContentLayout's reload action repeats the same request. The add and modify buttons both call
 * BankCardPresenter.startAddConfirm, passing 1 and 3, which are the values
 * BankCardAddConfirmActivity.setStep uses for its add and modify titles.
 */
package net.dravoza.app.cash.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.cash.api.BankCardApi;
import net.dravoza.app.cash.bean.BackCardBean;
import net.dravoza.app.cash.presenter.BankCardPresenter;
import net.dravoza.app.common.HGRxDataHelper;

import rx.functions.Action1;

public class BankCardActivity extends RxActivity {

    private ContentLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bankcard_activity);
        getTitleBar().setTitle("银行卡");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView runs here rather than in onCreate, so the views and reload listener are bound
        // again on every resume, before loadBankCard uses contentLayout.
        initView();
        loadBankCard();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(new ContentLayout.ContentLayoutListener() {
            @Override
            public void onReload() {
                loadBankCard();
            }
        });
    }

    private void showEmptyView(String msg) {
        View emptyView = contentLayout.getEmptyView();
        TextView tvMsg = (TextView) emptyView.findViewById(R.id.tv_main);
        tvMsg.setText(msg);
        tvMsg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.bankcard_empty_icon, 0, 0);

        TextView addBtn = (TextView) emptyView.findViewById(R.id.refresh_try_again);
        addBtn.setText("添加银行卡");
        addBtn.setBackgroundResource(R.drawable.common_app_2radius_btn);
        addBtn.setTextColor(getResources().getColor(R.color.white));

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BankCardPresenter.startAddConfirm(BankCardActivity.this, 1);
            }
        });
        emptyView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
    }

    private void loadBankCard() {
        // The layer is set to 0 before subscribing and to 1 once a result arrives.
        // ContentLayoutHelper.setContentLayer judges the HTTP code first. Only when it returns
        // false is the business code examined; otherwise layer 3 is set.
        contentLayout.setViewLayer(0);
        BankCardApi.getDefaultBankCard().compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        contentLayout.setViewLayer(1);
                        if (!ContentLayoutHelper.setContentLayer(contentLayout, mapBean.getHttpCode())) {
                            //判断是否1000
                            if ("1000".equals(mapBean.getCode())) {
                                // The cast relies on getDefaultBankCard having stored a
                                // BackCardBean under "bankinfo" for this same "1000" code.
                                BackCardBean backCardBean = (BackCardBean) mapBean.getOfType("bankinfo");
                                showBankCard(backCardBean);
                            } else if ("3090".equals(mapBean.getCode())) {
                                // Code "3090" leads to the empty view: the server's message fills
                                // it, its button is turned into an add-card button, and layer 2 is
                                // shown.
                                showEmptyView(mapBean.getMsg());
                                contentLayout.setViewLayer(2);
                            } else {
                                ToastUtils.showShortToast(mapBean.getMsg());
                                ContentLayoutHelper.showErrorView(contentLayout, mapBean);

                            }
                        } else {
                            contentLayout.setViewLayer(3);
                        }
                    }
                });
    }

    private void showBankCard(BackCardBean bankinfo) {
        ((TextView) findViewById(net.dravoza.app.R.id.bankcard_bankname)).setText(bankinfo.getBank_name());
        ((TextView) findViewById(net.dravoza.app.R.id.bankcard_username)).setText(bankinfo.getName());
        ((TextView) findViewById(R.id.bankcard_bankId)).setText(maskCardNo(bankinfo.getCard_no()));
        ((TextView) findViewById(R.id.bankcard_modify)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BankCardPresenter.startAddConfirm(BankCardActivity.this, 3);
            }
        });
    }

    /**
     * Masks only numbers longer than nine characters, keeping the first four and last four. For
     * example, "1234567890" becomes "1234 ********** 7890". Shorter, empty or null values are
     * returned unchanged.
     */
    private String maskCardNo(String cardNo) {
        if (!TextUtils.isEmpty(cardNo) && cardNo.toCharArray().length > 9) {
            return cardNo.substring(0, 4) + " ********** " + cardNo.substring(cardNo.length() - 4);
        }
        return cardNo;
    }
}
