/*
 * Presenter for the bank-card screen: reads "type" from the launching intent (default 1), then on
 * create loads identity info and, for types 2 and 3, the current bank card. It updates the view
 * through layers, steps and toasts as results arrive. The two start-up requests share the loading
 * layer: each callback hides it only when the other's subscription is null or unsubscribed, so it
 * stays up while the other may still be running. The bank list is fetched on demand, cached in
 * bankList and shown through BankListActivtiy with bankListRequestCode.
 */
package net.dravoza.app.cash.presenter;

import android.content.Context;
import android.content.Intent;

import com.base.app.MapBean;
import com.base.app.utils.ToastUtils;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;

import java.util.ArrayList;

import net.dravoza.app.cash.api.BankCardApi;
import net.dravoza.app.cash.bean.BackCardBean;
import net.dravoza.business.cash.bean.BankListBean;
import net.dravoza.app.cash.gui.BankCardAddConfirmActivity;
import net.dravoza.app.cash.gui.BankListActivtiy;
import net.dravoza.app.cash.view2.BankCardView;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.personalcenter.model.VipCertApi;
import net.dravoza.app.vip.presenter.EventBusHolder;

import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 银行卡
 */
public class BankCardPresenter extends ActivityLifecycleBinder {
    /**
     * Request code 11 passed to the bank-list picker; the activity that reads the picker's result
     * must use the same value.
     */
    public static int bankListRequestCode = 11;//拿到选择的bankList

    private BankCardView view;
    /**
     * Read once in the constructor; addBankCard acts differently for 1 and 2, and onCreate loads
     * the current card for 2 and 3.
     */
    private int type;
    private ArrayList<BankListBean> bankList = new ArrayList<>();

    /**
     * 0 until onCreate sets it to 1; raised to 2 by a loaded card or a type-2 add.
     */
    private int verifyState;//2已认证
    private Subscription identitySubscription;
    private Subscription bankInfoSubscription;

    /**
     * Reads the intent at construction, so the activity's intent must already be set.
     */
    public BankCardPresenter(RxActivity activity, BankCardView view) {
        super(activity);
        this.view = view;
        type = activity.getIntent().getIntExtra("type", 1);
    }

    public int getType() {
        return type;
    }

    public int getVerifyState() {
        return verifyState;
    }

    /**
     * p becomes the "type" extra that the new screen's presenter reads in its constructor;
     * BankCardResultRelay passes 2.
     */
    public static void startAddConfirm(Context context, int p) {
        Intent intent = new Intent(context, BankCardAddConfirmActivity.class);
        intent.putExtra("type", p);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "";
    }

    /**
     * Statistics are off for this page, and getPageName returns an empty name.
     */
    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    @Override
    public void onCreate() {
        // The lifecycle base is set up before any request starts; identity info loads for every
        // type.
        super.onCreate();
        loadIdentityInfo();
        if (type == 2 || type == 3) {//添加银行卡编辑银行卡获取详情
            loadBankInfo();
        }
        // Set after the requests start; a later successful card load or add raises it to 2.
        verifyState = 1;

    }

    /**
     * With progress true, shows the loading layer and opens the picker once the list arrives; with
     * false, it only refreshes the cache.
     */
    public void loadBankList(final boolean progress) {
        if (progress) {
            view.setLayer(0);
        }
        BankCardApi.getBankList()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        if (progress) {
                            view.setLayer(1);
                        }
                        // The body is checked only when showErrorToast returns false for the HTTP
                        // code; the code "1000" counts as success.
                        if (!ContentLayoutHelper.showErrorToast("银行列表获取失败，请点击重试", bean.getHttpCode())) {
                            if ("1000".equals(bean.getCode())) {
                                // A successful load caches the list. With progress, the picker
                                // opens right away.
                                bankList = (ArrayList<BankListBean>) bean.getOfType("bankList");
                                if (progress) {
                                    BankListActivtiy.start(view.getData(), bankList, bankListRequestCode);
                                }
                            } else {
                                // Any other code shows the server's message and leaves the cache
                                // as it was.
                                ToastUtils.showToast(bean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Shows the loading layer and keeps the subscription so the identity callback can tell whether
     * this request is still running.
     */
    public void loadBankInfo() {
        view.setLayer(0);
        bankInfoSubscription = BankCardApi.getDefaultBankCard()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        if (identitySubscription == null || identitySubscription.isUnsubscribed()) {//此頁面沒有頁面请求控制
                            view.setLayer(1);
                        }
                        if (!ContentLayoutHelper.showErrorToast("银行卡信息获取失败，请稍后重试", bean.getHttpCode())) {
                            if ("1000".equals(bean.getCode())) {
                                BackCardBean backCardBean = (BackCardBean) bean.getOfType("bankinfo");
                                view.showBankCard(backCardBean);
                                verifyState = 2;
                            } else if ("3090".equals(bean.getCode())) {
                                ToastUtils.showShortToast(bean.getMsg());
                                view.setStep(1);
                            } else {
                                ToastUtils.showShortToast(bean.getMsg());
                            }
                        } else {
                            // On the HTTP-error branch the server message is also toasted.
                            ToastUtils.showShortToast(bean.getMsg());
                        }
                    }
                });
    }

    /**
     * Arguments go unchanged to BankCardApi; for type 3, success only shows the message.
     */
    public void addBankCard(String cardType, String userName, String phone, String cardNo, String from, String to) {
        view.setLayer(0);
        BankCardApi.addBankCard(cardType, userName, phone, cardNo, from, to)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        view.setLayer(1);
                        if (!ContentLayoutHelper.showErrorToast("银行卡添加失败，请稍后重试", bean.getHttpCode())) {
                            if ("1000".equals(bean.getCode())) {
                                if (type == 1) {//商家认证中添加的银行卡
                                    // Posts the "refresh_shopper_vip_tab" string event on the
                                    // shared bus, then finishes the activity.
                                    EventBusHolder.getInstance().getEventBus().post(String.class, "refresh_shopper_vip_tab");
                                    view.getData().finish();
                                } else if (type == 2) {//提现样本添加的银行卡
                                    view.setStep(2);
                                    // After a type-2 add the view moves to step 2 with submit
                                    // disabled, and the page counts as verified.
                                    view.setSubmitEnabled(false);
                                    verifyState = 2;
                                }
                            }
                            // The server message is toasted whenever the HTTP check passes,
                            // success included.
                            ToastUtils.showToast(bean.getMsg());
                        }
                    }
                });
    }

    /**
     * Like addBankCard, but on success it always finishes the activity, whatever the type.
     */
    public void updateBankCard(String cardType, String userName, String phone, String cardNo, String bankType, String from, String to) {
        view.setLayer(0);
        BankCardApi.updateBankCard(cardType, userName, phone, cardNo, bankType, from, to)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        view.setLayer(1);
                        if (!ContentLayoutHelper.showErrorToast("银行卡修改失败，请稍后重试", bean.getHttpCode())) {
                            if ("1000".equals(bean.getCode())) {
                                view.getData().finish();
                            }
                            ToastUtils.showToast(bean.getMsg());
                        }
                    }
                });
    }

    /**
     * Called first in onCreate; its subscription is checked by the bank-info callback to decide
     * when to hide the loading layer.
     */
    private void loadIdentityInfo() {
        view.setLayer(0);
        identitySubscription = VipCertApi.getCert()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        if (bankInfoSubscription == null || bankInfoSubscription.isUnsubscribed()) {//此頁面沒有頁面请求控制
                            view.setLayer(1);
                        }
                        if (!ContentLayoutHelper.showErrorToast("身份证信息获取失败，请手动输入或稍后重试", bean.getHttpCode())) {
                            if ("1000".equals(bean.getCode())) {
                                JSONObject jsonObject = bean.popJson();
                                JSONObject jsonData = jsonObject.optJSONObject("data");
                                // optString gives "" for a missing name or cert_no, so the view
                                // may receive empty strings.
                                String name = jsonData.optString("name");
                                String cardNo = jsonData.optString("cert_no");
                                view.showIdentity(name, cardNo);
                            } else {
                                ToastUtils.showShortToast(bean.getMsg());
                            }
                        } else {
                            ToastUtils.showShortToast(bean.getMsg());
                        }
                    }
                });
    }

    /**
     * Uses the cached list if it is non-empty; otherwise it fetches with progress. Example: the
     * first tap finds an empty cache, so loadBankList(true) caches the list on "1000" and opens
     * the picker; a second tap opens straight from the cache.
     */
    public void showBankList() {
        if (bankList.size() > 0) {
            BankListActivtiy.start(view.getData(), bankList, bankListRequestCode);
        } else {
            loadBankList(true);
        }
    }
}
