/*
 * Runs the order-confirmation screen: it wires up the views, then hands loading and order actions
 * to OrderConfirmPresenter, which calls back through OrderConfirmView methods such as
 * showOrderData, setViewLayer and onRefreshComplete. showOrderData switches the page between a
 * VIP-goods layout and a normal goods-list layout, and can block the bottom pay button until an
 * identity number is entered. Payment starts in onClick or on the "onRefeshPay" event and goes
 * through goPay, which asks the presenter to check order status. onPasswordConfirmed then creates
 * the order, but only while the presenter's inviter flag is set. Reloads come from
 * pull-to-refresh, the reload listener, EventBus address events, a broadcast receiver and activity
 * results, and each passes the current address id and wallet flag.
 */
package net.dravoza.app.ordercomfirm.gui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.app.utils.DateUtils;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.PullToRefreshLayout;
import com.base.ib.view.RoundAngleImageView;

import java.util.List;

import io.reactivex.functions.Consumer;

import net.dravoza.app.R;
import net.dravoza.app.thirdlogin.PerformanceStatistic;
import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.address.gui.AddressDetailOrAddActivity;
import net.dravoza.app.common.view.noticeview.NoticeBean;
import net.dravoza.app.common.view.noticeview.NoticeView;
import net.dravoza.app.ordercomfirm.bean.OrderConfirmBean;
import net.dravoza.app.ordercomfirm.bean.OrderConfirmGoods;
import net.dravoza.app.ordercomfirm.manager.OrderConfirmPresenter;
import net.dravoza.app.ordercomfirm.view.OrderConfirmView;
import net.dravoza.app.ordercomfirm.view.SellOrderComfirmAddressView;
import net.dravoza.app.ordercomfirm.view.SellOrderComfirmAmountView;
import net.dravoza.app.ordercomfirm.view.SellOrderComfirmPayView;
import net.dravoza.app.ordercomfirm.view.SellOrderGoodsListView;
import net.dravoza.app.ordercomfirm.view.SellOrderVIPGoodsView;
import net.dravoza.app.vip.presenter.InviterInfoSource;
import net.dravoza.app.vip.model.bean.InviterInfoBean;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 提交订单页Activity
 */
public class OrderConfirmActivity extends RxActivity implements ContentLayout.ContentLayoutListener,
        PullToRefreshLayout.OnRefreshListener, OrderConfirmView {
    // 数据
    private OrderConfirmBean confirmBean;
    /**
     * Registered in init and unregistered in onDestroy only when non-null; it finishes or reloads
     * the page on the two actions added in registerActionReceiver.
     */
    private OrderActionReceiver actionReceiver;
    private OrderConfirmPresenter presenter;
    // 视图
    private ContentLayout contentLayout;
    private NoticeView noticeView;
    private PullToRefreshLayout refreshLayout;
    private SellOrderComfirmAddressView addressView;
    private SellOrderVIPGoodsView vipGoodsView;
    private SellOrderComfirmAmountView amountView;
    private TextView bottomPayButton;
    private RelativeLayout vipPayLayout;
    private TextView bottomPriceText;
    private LinearLayout referenceLayout;
    private ImageView referenceCheck;
    private TextView vipPayButton;
    private EditText referenceEdit;
    private TextView referenceTips;
    private SellOrderComfirmPayView payView;
    private SellOrderGoodsListView goodsListView;
    private RelativeLayout inviterInfoLayout;
    private RoundAngleImageView inviterImage;
    private TextView inviterNameText;
    private TextView inviterEditButton;
    /**
     * Refreshed from the current time string on every pay-button attempt, then passed to
     * createOrder in onPasswordConfirmed, so each attempt carries its own id.
     */
    private String requestId;
    /**
     * Stays null until updateIdVerify first needs the identity panel; after that it is only shown
     * or hidden, never inflated again.
     */
    private View idVerifyView;
    private TextView idVerifyTips;
    /**
     * Mirrors the identity input on every text change and is sent with the selected address's
     * username in updateAddress.
     */
    private String cert_no = "";
    /**
     * Passed as the first argument to loadOrderData on the reload, event and broadcast paths;
     * onRefreshComplete sets it back to true.
     */
    private boolean shouldReload = true;

    @Override
    public Object getHost() {
        // The presenter side reaches this activity through getActivity.
        return getActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting the page statistic before setContentView means the measured span includes
        // layout inflation.
        PerformanceStatistic.getInstance().startPage("page_temai_orderconfirmation");
        setContentView(R.layout.order_confirm_activity);
        initViews();
        // Views must exist before init, and init registers the event bus and receiver before the
        // presenter is built on the next line.
        init();
        presenter = new OrderConfirmPresenter(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reuses this instance, so the order is reloaded with the first flag true and
        // the currently selected address and wallet choice.
        presenter.loadOrderData(true, getAddressId(), getUseWallet());
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        getTitleBar().setTitle(R.string.order_confirm_title);
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        noticeView = (NoticeView) findViewById(R.id.order_confirm_notice);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDownFlexibly(false);   //下拉不需要回弹效果
        addressView = (SellOrderComfirmAddressView) findViewById(R.id.order_confirm_addressView);
        vipGoodsView = (SellOrderVIPGoodsView) findViewById(R.id.order_confirm_vipGoodsView);
        amountView = (SellOrderComfirmAmountView) findViewById(R.id.order_confirm_amountView);
        bottomPayButton = (TextView) findViewById(R.id.orderconfirm_bottom_gopay);
        bottomPayButton.setOnClickListener(this);
        vipPayLayout = (RelativeLayout) findViewById(R.id.orderconfirm_vip_gopayLy);
        referenceLayout = (LinearLayout) findViewById(R.id.reference_confirm_ly);
        referenceLayout.setOnClickListener(this);
        //隐藏推荐人信息
        referenceLayout.setVisibility(View.GONE);
        referenceCheck = (ImageView) findViewById(R.id.user_reference_check);
        // Starts unchecked; on the VIP path the pay click is refused with a toast while the
        // inviter card is shown and this stays unchecked.
        referenceCheck.setSelected(false);
        bottomPriceText = (TextView) findViewById(R.id.orderconfirm_vip_bottom_price);
        vipPayButton = (TextView) findViewById(R.id.orderconfirm_vip_gopay);
        vipPayButton.setOnClickListener(this);
        referenceEdit = (EditText) findViewById(R.id.user_reference_none_edit);
        referenceTips = (TextView) findViewById(R.id.reference_tips);
        // INVISIBLE rather than GONE keeps the tip's space, so showing an error later in
        // setInviterError does not shift the layout.
        referenceTips.setVisibility(View.INVISIBLE);
        payView = (SellOrderComfirmPayView) findViewById(R.id.order_confirm_payView);
        goodsListView = (SellOrderGoodsListView) findViewById(R.id.jp_goods_list);
        inviterInfoLayout = (RelativeLayout) findViewById(R.id.order_confirm_inviterinfo);
        inviterImage = (RoundAngleImageView) findViewById(R.id.order_confirm_inviterImage);
        inviterNameText = (TextView) findViewById(R.id.order_confirm_inviterName);
        inviterEditButton = (TextView) findViewById(R.id.order_confirm_inviterEdit);
        inviterEditButton.setOnClickListener(this);
        setSwipeBackEnable(false);
    }

    /**
     * 初始化数据和事件
     */
    private void init() {
        // Registration lets the @Subscriber methods below receive tagged events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        // 注册事件Receiver
        registerActionReceiver();
    }

    @Override
    public void showOrderData(OrderConfirmBean bean) {
        // Kept for goPay, which reads the wallet amount from it, and for setViewLayer, which
        // checks whether any data has loaded yet.
        confirmBean = bean;
        // 通知栏
        showNotice(bean.getNoticeBean());
        addressView.bindAddress(bean, presenter);
        // 字段中vip商品的size>0，显示vip商品订单页
        if (bean.getVip_goods() != null && bean.getVip_goods().size() > 0) {
            // The VIP layout replaces the bottom pay button with the VIP pay bar and inviter card,
            // hides the goods list and binds the amount with the VIP flag true.
            vipGoodsView.setVisibility(View.VISIBLE);
            vipPayLayout.setVisibility(View.VISIBLE);
            inviterInfoLayout.setVisibility(View.VISIBLE);
            bottomPayButton.setVisibility(View.GONE);
            bindVipGoods(bean);
            OrderConfirmBean.InviterInfo inviterInfo = bean.getInviter_info();
            if (inviterInfo != null) {
                // Inviter views are rebound only when inviter info is present; otherwise they keep
                // whatever state the last bind left.
                bindInviter(inviterInfo.getIs_default(), inviterInfo.getAvatar(), inviterInfo.getNick_name());
            }
            goodsListView.setVisibility(View.GONE);
            amountView.bindMoney(bean.getMoney(), true);
        } else {
            bottomPayButton.setVisibility(View.VISIBLE);
            vipGoodsView.setVisibility(View.GONE);
            vipPayLayout.setVisibility(View.GONE);
            inviterInfoLayout.setVisibility(View.GONE);
            goodsListView.setVisibility(View.VISIBLE);
            bindGoodsList(bean.getGoodsList());
            amountView.bindMoney(bean.getMoney(), false);
        }
        // Coupon, pay methods and identity check apply to both layouts; updateIdVerify runs last
        // in this method, so its setPayEnabled call comes after the other binders.
        amountView.bindCoupon(bean.getSelectedCouponBean(), presenter);
        payView.bindPayMethods(bean, presenter);
        updateIdVerify(bean);
    }

    //身份验证信息绑定和事件处理
    private void updateIdVerify(OrderConfirmBean bean){
        OrderConfirmBean.CertInfo certInfo = bean.getCert_info();
        // Identity entry is required only when cert info exists, the warehouse flag is nonzero and
        // no cert number is on file. For example, a warehouse flag of 1 with an empty number
        // disables pay and shows the panel, while a flag of 0 hides the panel and enables pay.
        if (certInfo!=null && bean.getIs_warehouse()!=0 && TextUtils.isEmpty(certInfo.getCert_no())){
            setPayEnabled(false);
            if (idVerifyView == null){
                // ViewStub.inflate works only once and removes the stub from the hierarchy, so
                // later binds reuse the stored view instead of looking up the stub again.
                idVerifyView = ((ViewStub) findViewById(R.id.viewstub)).inflate();
            } else {
                idVerifyView.setVisibility(View.VISIBLE);
            }
            // Stored so that showIdVerifyTips can change the message after a presenter response;
            // it stays null until the panel is inflated.
            idVerifyTips = (TextView) idVerifyView.findViewById(R.id.confirm_indentifyid_tips);
            if (TextUtils.isEmpty(certInfo.getTips())){
                idVerifyTips.setText(R.string.confirm_id_empty_tips);
            } else {
                idVerifyTips.setText(certInfo.getTips());
            }
            final TextView submitButton = (TextView) idVerifyView.findViewById(R.id.confirm_indentifyid_submit);
            // Submit stays disabled until the watcher below sees a well-formed number.
            submitButton.setEnabled(false);
            submitButton.setOnClickListener(this);
            EditText idCardEdit = (EditText) idVerifyView.findViewById(R.id.confirm_indentifyid_input);
            // Each bind starts the input empty.
            idCardEdit.setText("");
            idCardEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus){
                        AppUtils.hideKeyboard(v);
                    }
                }
            });
            idCardEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    cert_no = s.toString();
                    // The number must be exactly 18 characters: 17 digits followed by a digit or
                    // X/x. "12345678901234567X" enables submit, and the same 17 digits alone do
                    // not.
                    submitButton.setEnabled(cert_no.matches("^\\d{17}[0-9Xx]$"));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            if (idVerifyView!=null){
                idVerifyView.setVisibility(View.GONE);
            }
            // With no identity requirement the panel is hidden, if it was ever inflated, and
            // paying is allowed.
            setPayEnabled(true);
        }
    }

    private void bindVipGoods(OrderConfirmBean dataBean) {
        // Only the first VIP item is shown; the caller has already checked that the list is
        // non-empty, but a null first item leaves the view and price unchanged.
        OrderConfirmBean.VIPGoods vipGoods = dataBean.getVip_goods().get(0);
        if (vipGoods != null) {
            vipGoodsView.setData(vipGoods);
            bottomPriceText.setText("¥" + vipGoods.getCprice());
        }
    }

    private void bindInviter(int isDelfault, String image, String name) {
        // A default flag of 1 switches to manual entry: the inviter card and confirm row are
        // hidden, which makes onClick take the typed-inviter branch because the card is no longer
        // shown. Any other value shows the avatar and name.
        if (isDelfault == 1) {
            referenceEdit.setVisibility(View.VISIBLE);
            inviterInfoLayout.setVisibility(View.GONE);
            referenceLayout.setVisibility(View.GONE);
        } else {
            referenceEdit.setVisibility(View.GONE);
            inviterInfoLayout.setVisibility(View.VISIBLE);
            referenceLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(this, image, 3, inviterImage);
            inviterNameText.setText(name);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both subscriptions made in init are released here.
        EventBus.getDefault().unregister(this);
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        presenter.onPageStart();
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // The start and end times are inherited fields passed through for the exit report.
        presenter.reportPageExit(starttime,endtime);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so pressing back only asks the presenter to show its
        // dialog.
        if (presenter!=null){
            presenter.showBackDialog();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.orderconfirm_bottom_gopay) {
            // The presenter's creating flag blocks a second submit while an order is in progress.
            if (!presenter.isCreatingOrder()) {
                requestId = DateUtils.getCurrentTimeString();
                if (addressView.getSelectAddress() == null) {
                    showAddressRequiredDialog(this);
                } else {
                    // The inviter flag must be set before goPay, because onPasswordConfirmed
                    // creates the order only while it is true.
                    presenter.setInviterSet(true);
                    goPay("3");
                }
            }
        } else if (v.getId() == R.id.orderconfirm_vip_gopay) {
            if (!presenter.isCreatingOrder()) {
                requestId = DateUtils.getCurrentTimeString();
                if (addressView.getSelectAddress() == null) {
                    showAddressRequiredDialog(this);
                } else {
                    // VIP pay rules: a shown and checked inviter card pays at once, and a shown
                    // but unchecked card gives a toast. With no card shown, the typed inviter must
                    // be at least 7 characters after trimming, so "1234567" is looked up and
                    // "123456" gives a toast.
                    if (inviterInfoLayout.isShown() && referenceCheck.isSelected()) {
                        presenter.setInviterSet(true);
                        goPay("3");
                    } else if (inviterInfoLayout.isShown() && !referenceCheck.isSelected()) {
                        ToastUtils.showToast("\u8bf7\u786e\u8ba4\u63a8\u8350\u4eba\u4fe1\u606f");
                    } else {
                        String inviter = referenceEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(inviter) && inviter.length() >= 7) {
                            presenter.fetchInviter(inviter);
                        } else if (TextUtils.isEmpty(inviter) || inviter.length() < 7) {
                            ToastUtils.showToast("\u8bf7\u6b63\u786e\u586b\u5199\u63a8\u8350\u4eba\u7684\u624b\u673a\u53f7\u6216VIP\u5361\u53f7");
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.confirm_indentifyid_submit){
            AppUtils.hideKeyboard(v);
            if (addressView.getSelectAddress() != null){
                // Sends the selected address's username with the entered cert number; the
                // presenter handles the result, for example through showIdVerifyTips.
                presenter.updateAddress(addressView.getSelectAddress().getUsername(),cert_no);
            } else {
                ToastUtils.showToast("\u8bf7\u5148\u6dfb\u52a0\u6536\u8d27\u5730\u5740");
            }
        } else if (v.getId() == R.id.order_confirm_inviterEdit) {
            // The raw Consumer receives Object, so the value is cast to InviterInfoBean.
            // bindInviter with 0 shows the card, and the inviter code is attached to the goods
            // info.
            InviterInfoSource.getInstance().requestInviterInfo()
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object inviterInfoBean) throws Exception {
                            if (inviterInfoBean!=null) {
                                InviterInfoBean bean = (InviterInfoBean) inviterInfoBean;
                                bindInviter(0,bean.getAvatar(),bean.getNick_name());
                                presenter.addInviterToGoodsInfo(bean.getCode());
                            }
                        }
                    });
        } else if (v.getId() == R.id.reference_confirm_ly) {
            // Clicking the confirm row toggles the check that the VIP pay branch reads.
            if (referenceCheck.isSelected()) {
                referenceCheck.setSelected(false);
            } else {
                referenceCheck.setSelected(true);
            }
        }
    }

    /**
     * This event starts payment the same way the pay button does, but without the creating-order
     * guard or the address check.
     */
    @Subscriber(tag = "onRefeshPay")
    private void onRefeshPay(String obj) {
        presenter.setInviterSet(true);
        goPay("3");
    }

    private void goPay(String payType){
        // confirmBean must already be set by showOrderData, because the wallet amount is read from
        // its money data.
        presenter.checkOrderStatus(getAddressId(), payView.getPayType(), confirmBean.getMoney().getWallet_amount(), payType,getUseWallet());
    }

    @Override
    public void updateAddressView() {
        addressView.showAddressList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 is the one showAddressRequiredDialog passes to
        // AddressDetailOrAddActivity.start; a matching result code carries the new address in the
        // "AddressInfo" extra. Codes 19/19 trigger a full reload instead.
        if (requestCode == 9 && resultCode == 9) {
            if (data != null) {
                addressView.setSelectAddress((AddressInfo) data.getSerializableExtra("AddressInfo"));
            }
        } else if (requestCode == 19 && resultCode == 19) {
            presenter.loadOrderData(true, getAddressId(), getUseWallet());
        }
    }

    private void registerActionReceiver() {
        actionReceiver = new OrderActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // These two actions are the ones OrderActionReceiver checks for: one finishes the page and
        // the other reloads it.
        intentFilter.addAction("android.intent.action.order.finish_action");
        intentFilter.addAction("android.intent.action.orderconfirm.refresh_action");
        registerReceiver(actionReceiver, intentFilter);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh clears the presenter's refresh and inviter flags, then loads with the
        // first flag false, unlike the other reload paths.
        presenter.setNeedRefresh(false);
        presenter.setInviterSet(false);
        presenter.loadOrderData(false, getAddressId(), getUseWallet());
    }

    @Override
    public String getBottomPayText() {
        // Only the bracketed part of the pay button's label is returned to the presenter.
        return AppUtils.extractBracketContent(bottomPayButton.getText().toString());
    }

    @Override
    public void setInviterError(String obj) {
        // An empty message hides the tip but keeps its space; any other text is shown under the
        // inviter field.
        if (TextUtils.isEmpty(obj)) {
            referenceTips.setVisibility(View.INVISIBLE);
        } else {
            referenceTips.setVisibility(View.VISIBLE);
            referenceTips.setText(obj);
        }
    }

    @Override
    public String getPayType() {
        return payView.getPayType();
    }

    @Override
    public void onReload() {
        presenter.loadOrderData(shouldReload, getAddressId(), getUseWallet());
    }

    @Subscriber(tag = "JPDeliverInfo")
    private void updateJPDeliverByIdWithTag(String addressId) {
        presenter.setInviterSet(false);
        // The event carries the address id to load with; the inviter flag is cleared so no order
        // is created until a new pay click.
        presenter.loadOrderData(shouldReload, addressId,getUseWallet());
    }

    @Subscriber(tag = "JPDelDeliverInfo")
    private void delJPDeliverByIdWithTag(String tagSet) {
        // If the deleted address is the selected one, the page reloads with an empty id. With "12"
        // selected, deleting "12" loads "", while deleting "15" keeps "12"; with nothing selected
        // the id is "".
        String defaultId = "";
        AddressInfo addressInfo = addressView.getSelectAddress();
        if (addressInfo != null) {
            defaultId = addressInfo.getId();
            if (defaultId.equals(tagSet)) {
                defaultId = "";
            }
        }
        presenter.setInviterSet(false);
        presenter.loadOrderData(shouldReload, defaultId,getUseWallet());
    }

    @Override
    public void setViewLayer(int type) {
        // For layer 0, setViewLayer is used while no order data has arrived and switchViewLayer
        // once it has; other layers always go through setViewLayer.
        if (type == 0) {
            if (confirmBean == null) {
                contentLayout.setViewLayer(0);
            } else {
                contentLayout.switchViewLayer(0);
            }
        } else {
            contentLayout.setViewLayer(type);
        }
    }

    public RxActivity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onRefreshComplete() {
        // Ends the pull animation and restores the reload flag for the next reload.
        refreshLayout.finishRefresh();
        shouldReload = true;
    }

    private void bindGoodsList(List<OrderConfirmGoods> goodsList) {
        // This activity handles clicks on the list and its items through the shared onClick.
        goodsListView.setOnClickListener(this);
        goodsListView.setItemOnClickListener(this);
        goodsListView.setData(goodsList);
    }

    @Override
    public void onDataChanged() {
    }

    /**
     * 展示通知信息
     */
    private void showNotice(NoticeBean noticeBean) {
        // The notice is shown only when it has non-empty text; otherwise it is hidden.
        if (noticeBean != null && !TextUtils.isEmpty(noticeBean.getTxt())) {
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setData(noticeBean);
        } else {
            noticeView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getAddressId() {
        // The presenter turns the selected address, which may be null, into the id sent with every
        // load and payment call.
        return presenter.extractAddressId(addressView.getSelectAddress());
    }

    @Override
    public void onPasswordConfirmed(String tag, String payType) {
        // The order is created only once per pay click: the flag is cleared after createOrder, so
        // a later confirmation without a new click does nothing.
        if (presenter.isInviterSet()){
            //创建订单，并重置标志
            presenter.createOrder(getAddressId(), payView.getPayType(), requestId, tag, payType,getUseWallet());
            presenter.setInviterSet(false);
        }
    }

    @Override
    public void showIdVerifyTips(String msg) {
        // Stays a no-op until the identity panel has been inflated.
        if(idVerifyTips!=null){
            idVerifyTips.setText(msg);
        }
    }

    @Override
    public int getUseWallet() {
        // Falls back to 0 when the pay view is missing.
        if (payView != null) {
            return payView.getUse_wallet();
        }
        return 0;
    }

    @Override
    public void setPayEnabled(boolean canPay) {
        bottomPayButton.setEnabled(canPay);
    }

    @Override
    public void setPayButtonVisibility(int visiblity) {
        bottomPayButton.setVisibility(visiblity);
    }

    public void showAddressRequiredDialog(Activity activity) {
        // A finishing or null activity gets no dialog, so nothing is attached to a window that is
        // going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitleVisible(false)
                .setMessage("\u8bf7\u586b\u5199\u6536\u8d27\u5730\u5740")
                .setPositiveButton("\u53bb\u586b\u5199", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses request code 9, which onActivityResult matches to apply the
                        // returned address.
                        AddressDetailOrAddActivity.start(activity,
                                1,
                                false,
                                null,
                                9);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog customDialog = builder.create();
        // Touching outside dismisses the dialog like the cancel button does.
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.show();
    }

    class OrderActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored.
            if (intent == null) {
                return;
            }
            if ("android.intent.action.order.finish_action".equals(intent.getAction())) {
                finish();
            } else if ("android.intent.action.orderconfirm.refresh_action".equals(intent.getAction())) {
                // Reloads with the current address and wallet choice, the same as onReload.
                presenter.loadOrderData(shouldReload, getAddressId(),getUseWallet());
            }
        }
    }
}
