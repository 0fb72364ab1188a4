/*
 * Shows the seller's bank card inside a ContentLayout, reloading it from
 * BankCardApi.getBankCardList every time the screen resumes. The response leads to one of three
 * outcomes. The first is the first card's bank, holder name and masked number with a modify
 * button. The second is an empty view whose button starts adding a card, and the third is an error
 * view with a toast. Both buttons call BankCardPresenter.startAddConfirm, and because loading
 * happens in onResume, coming back to this activity fetches the list again.
 */
package net.dravoza.business.cash.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.business.R;
import net.dravoza.business.cash.api.BankCardApi;
import net.dravoza.business.cash.bean.BackCardBean;
import net.dravoza.business.cash.presenter.BankCardPresenter;
import net.dravoza.business.common.view.BaseTitle;

import rx.functions.Action1;

public class BankCardActivity extends RxActivity {

    private ContentLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set once here, while view lookup and loading happen in onResume.
        setContentView(R.layout.activity_backcard);
        BaseTitle baseTitle = (BaseTitle) findViewById(R.id.mJPBaseTitle);
        baseTitle.setCenterText("我的银行卡");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView must run before loadBankCards, which uses the contentLayout field it assigns.
        // It runs on every resume, so the reload listener is set again each time.
        initView();
        loadBankCards();
    }


    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadBankCards();
            }
        });

    }

    /**
     * Reuses ContentLayout's empty view for the no-card case. The message comes from the server,
     * the retry button is relabelled and restyled to add a card, and the tips line is hidden. The
     * click listener is replaced on each call, so repeated calls do not stack handlers.
     */
    private void showEmptyView(String msg) {
        View errorView = contentLayout.getEmptyView();
        TextView tv = (TextView) errorView.findViewById(R.id.tv_main);
        tv.setText(msg);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.bankcard_empty_icon, 0, 0);

        TextView refresh_try_again = (TextView) errorView.findViewById(R.id.refresh_try_again);
        refresh_try_again.setText("添加银行卡");
        refresh_try_again.setBackgroundResource(R.drawable.common_app_2radius_btn);
        refresh_try_again.setTextColor(getResources().getColor(R.color.white));
        refresh_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankCardPresenter.startAddConfirm(BankCardActivity.this, 1, "");
            }
        });

        View tv_tips = errorView.findViewById(R.id.tv_tips);
        tv_tips.setVisibility(View.GONE);

    }

    /***
     * 获取银行卡信息
     */
    private void loadBankCards() {
        // Layer 0 is set before the request and layer 1 once a response arrives.
        contentLayout.setViewLayer(0);
        BankCardApi.getBankCardList()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean obj) {
                        contentLayout.setViewLayer(1);
                        // The response code is read only when ContentLayoutHelper.setContentLayer
                        // returns false for the HTTP code; when it returns true, the layout goes
                        // straight to layer 3.
                        if (!ContentLayoutHelper.setContentLayer(contentLayout, obj.getHttpCode())) {
                            if ("1000".equals(obj.getCode())) {
                                BackCardBean backCardBean = (BackCardBean) obj.getOfType("bankinfo");
                                // A "1000" reply with an empty list is handled like the "3090"
                                // branch below: both fill the empty view before switching to layer
                                // 2.
                                if (backCardBean.getList().isEmpty()){
                                    showEmptyView(obj.getMsg());
                                    contentLayout.setViewLayer(2);
                                }else {
                                    //银行卡存在
                                    showBankCard(backCardBean);
                                }
                            } else if ("3090".equals(obj.getCode())) {
                                //银行卡不存在
                                showEmptyView(obj.getMsg());
                                contentLayout.setViewLayer(2);
                            } else {
                                ToastUtils.showShortToast(obj.getMsg());
                                ContentLayoutHelper.showErrorView(contentLayout, obj);
                            }
                        }else {
                            contentLayout.setViewLayer(3);
                        }
                    }
                });
    }

    private void showBankCard(BackCardBean bean) {
        // Only the first card is shown. Modify opens startAddConfirm with 3 and this card's id,
        // while the empty view's button passes 1 and an empty id.
        final BackCardBean.BackCardListItemBean itemBean = bean.getList().get(0);
        TextView bankcard_bankname = (TextView) findViewById(R.id.bankcard_bankname);
        bankcard_bankname.setText(itemBean.getBank_name());
        TextView bankcard_username = (TextView) findViewById(R.id.bankcard_username);
        bankcard_username.setText(itemBean.getName());
        TextView bankcard_bankId = (TextView) findViewById(R.id.bankcard_bankId);
        bankcard_bankId.setText(maskCardNo(itemBean.getCard_no()));

        TextView bankcard_modify = (TextView) findViewById(R.id.bankcard_modify);
        bankcard_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankCardPresenter.startAddConfirm(BankCardActivity.this, 3, itemBean.getId());
            }
        });

    }

    /**
     * Keeps the first and last four characters with a fixed run of ten asterisks between them,
     * whatever the length; "1234567890123456" becomes "1234 ********** 3456". Numbers of nine
     * characters or fewer, and empty ones, are returned unchanged.
     */
    private String maskCardNo(String cardno) {
        String result = cardno;
        if (!TextUtils.isEmpty(cardno) && cardno.toCharArray().length > 9) {
            result = cardno.substring(0, 4) + " ********** " + cardno.substring(cardno.length() - 4);
        }
        return result;
    }



}
