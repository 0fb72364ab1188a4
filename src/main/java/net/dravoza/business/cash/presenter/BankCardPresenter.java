/*
 * Drives the bank-card screen from an entry type and card id read from the launching intent. It
 * fetches card info for types 2 and 3, loads the bank list on demand, and submits add or modify
 * requests. Each request sets the view's layer to 0 while pending and back to 1 on response.
 * Server code "1000" counts as success. cardStatus is set to 1 in onCreate and becomes 2 when card
 * info is shown, or when a card is added under type 2. The bank picker opens through
 * BankListActivtiy with requestCode, reusing the cached list when it has entries.
 */
package net.dravoza.business.cash.presenter;

import android.content.Context;
import android.content.Intent;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.ToastUtils;

import java.util.ArrayList;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.business.cash.api.BankCardApi;
import net.dravoza.business.cash.bean.BackCardInfoBean;
import net.dravoza.business.cash.bean.BankListBean;
import net.dravoza.business.cash.gui.BankCardAddConfirmActivity;
import net.dravoza.business.cash.gui.BankListActivtiy;
import net.dravoza.business.cash.view2.BackCardView;

import rx.Subscription;
import rx.functions.Action1;

public class BankCardPresenter extends ActivityLifecycleBinder {
    /**
     * Request code 11, handed to BankListActivtiy.start on each picker launch.
     */
    public static int requestCode = 11;
    private BackCardView view;
    private Subscription bankListSubscription, cardInfoSubscription;

    /**
     * Empty until a loadBankList call succeeds; openBankList relies on its size to decide between
     * reuse and a fetch.
     */
    private ArrayList<BankListBean> bankList = new ArrayList<>();

    /**
     *表示进入的来源
     */
    private int type;
    /**
     * Taken from the "id" extra and passed to getBankCardInfo; null if the extra is absent.
     */
    private String id;
    /**
     * 银行卡信息的tab的内容是否已经显示
     * 为1表示银行卡信息没有显示，为2则已显示
     */
    private int cardStatus;

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public BankCardPresenter(RxActivity activity, BackCardView view) {
        super(activity);
        this.view = view;
        // A missing extra defaults to 1. Type 1 closes the screen after a successful add, type 2
        // moves to step 2, and types 2 and 3 fetch card info on create.
        this.type = activity.getIntent().getIntExtra("type", 1);
        this.id = activity.getIntent().getStringExtra("id");
    }



    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if(type==2 || type==3){
            loadBackCardInfo();
        }
        cardStatus = 1;
    }

    /**
     * The fetched list is stored here. With showLoading, the picker opens right away.
     */
    public void loadBankList(final boolean showLoading) {
        // With showLoading false, the list is fetched quietly into the cache: the layer is left
        // alone and no picker opens.
        if (showLoading)
            view.setLayer(0);
        // Kept so loadBackCardInfo can tell whether a bank-list request is still subscribed.
        bankListSubscription = BankCardApi.getBankList()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (showLoading)
                            view.setLayer(1);
                        // When showErrorToast reports an HTTP failure, the cache and picker are
                        // left untouched.
                        if (!ContentLayoutHelper.showErrorToast("银行列表获取失败，请点击重试", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                //列表数据处理
                                bankList = (ArrayList<BankListBean>) mapBean.getOfType("bankList");
                                if (showLoading) BankListActivtiy.start(view.getData(), bankList, requestCode);
                            } else ToastUtils.showToast(mapBean.getMsg());
                        }
                    }
                });
    }

    /**
     * 网路请求，加载银行卡信息
     */
    public void loadBackCardInfo() {
        view.setLayer(0);
        cardInfoSubscription = BankCardApi.getBankCardInfo(id)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // If the bank-list request is still subscribed, the layer is left for its
                        // callback to restore.
                        if (bankListSubscription == null || bankListSubscription.isUnsubscribed())
                            view.setLayer(1);
                        if (!ContentLayoutHelper.showErrorToast("银行卡信息获取失败，请稍后重试", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                BackCardInfoBean infoBean = (BackCardInfoBean) mapBean.getOfType("bankinfo");
                                view.showBackCardInfo(infoBean);
                                cardStatus =2;
                            } else if("3090".equals(mapBean.getCode())){
                                ToastUtils.showShortToast(mapBean.getMsg());
                                view.showStep(1);
                            }else {
                                ToastUtils.showShortToast(mapBean.getMsg());
                            }
                        } else {
                            // Also reached after an HTTP failure, so the server message is toasted
                            // after the error toast.
                            ToastUtils.showShortToast(mapBean.getMsg());
                        }
                    }
                });
    }

    /**
     * 添加银行卡
     */
    public void addBankCard(final String owner, String bank, String bank_detail, String bank_card, String card_phone, String verify_code) {
        view.setLayer(0);
        // An empty id here is what separates an add from modifyBankCard, which sends the real card
        // id to the same API.
        BankCardApi.setBankCard("", owner, bank, bank_detail, bank_card, card_phone, verify_code)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        view.setLayer(1);
                        if (!ContentLayoutHelper.showErrorToast("银行卡添加失败，请稍后重试", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                // Type 1 closes the screen; type 2 moves to step 2, locks the card
                                // fields and marks the card shown; any other type stays put.
                                if (type == 1){
                                    view.getData().finish();
                                }else if(type==2){
                                    view.showStep(2);
                                    view.setCardEditable(false);
                                    cardStatus = 2;
                                }
                            }
                            // Runs for success and failure alike once the HTTP check passes, so
                            // the server message is always shown.
                            ToastUtils.showToast(mapBean.getMsg());
                        }
                    }
                });
    }

    public void modifyBankCard(String id, String owner, String bank, String bank_detail, String bank_card, String card_phone, String verify_code) {
        view.setLayer(0);
        BankCardApi.setBankCard(id, owner, bank, bank_detail, bank_card, card_phone, verify_code)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        view.setLayer(1);
                        if (!ContentLayoutHelper.showErrorToast("银行卡修改失败，请稍后重试", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                // On success the screen closes whatever the entry type.
                                view.getData().finish();
                            }
                            ToastUtils.showToast(mapBean.getMsg());
                        }
                    }
                });
    }

    public void openBankList() {
        // Fetches with showLoading true only when the cache is empty, so that fetch opens the
        // picker when it succeeds.
        if (bankList.size() > 0) BankListActivtiy.start(view.getData(), bankList, requestCode);
        else loadBankList(true);
    }

    /**
     * 进入银行卡添加界面
     */
    public static void startAddConfirm(Context context,int type,String id) {
        // The extras become type and id in the constructor; RxEmitterHelper calls this with type 2
        // and an empty id.
        Intent intent = new Intent(context, BankCardAddConfirmActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }


}
