/*
 * Drives the order confirmation screen. On the activity's CREATE event it reads the goods info and
 * pg number from the launching intent, requests the confirm-order data and hands it to the view.
 * It then runs an order check whose msg_code chooses between a dialog, a jump to the cart and the
 * wallet-password step that feeds view.onPasswordConfirmed. createOrder sends the final request,
 * saves the order and pay numbers in PayPrefs and passes payment to the manager. State shared
 * across these calls includes goodsInfo (rewritten by addInviterToGoodsInfo), the last loaded
 * OrderConfirmBean and the creatingOrder, inviterSet and needRefresh flags, while the manager
 * singleton holds the order id that the requests send.
 */
package net.dravoza.app.ordercomfirm.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.base.app.ActivityRouter;
import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.AppUtils;
import com.base.app.utils.DateUtils;
import com.base.app.utils.ToastUtils;
import com.base.app.utils.TrackingData;
import com.base.ib.view.CustomDialog;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.address.gui.AddressDetailOrAddActivity;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.coupon.gui.CouponUseActivity;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.ordercomfirm.adapter.ExpiredGoodsAdapter;
import net.dravoza.app.ordercomfirm.bean.OrderConfirmBean;
import net.dravoza.app.ordercomfirm.gui.OrderConfirmActivity;
import net.dravoza.app.ordercomfirm.view.OrderConfirmView;
import net.dravoza.app.pay.checkout.PasswordDialogManager;
import net.dravoza.app.pay.gui.PayPasswordActivity;
import net.dravoza.app.pay.support.PayPrefs;
import net.dravoza.app.shoppingcart.controller.CartManager;
import net.dravoza.app.shoppingcart.model.bean.ShoppingBagBean;
import net.dravoza.app.thirdlogin.PerformanceStatistic;
import net.dravoza.app.vip.model.RefereeApi;
import net.dravoza.app.vip.model.bean.InviterInfoBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.functions.Action1;

/**
 * 确认订单Presenter
 */

public class OrderConfirmPresenter {

    /**
     * Obtained through getInstance, so the order id it holds is shared with any other user of the
     * same instance.
     */
    private OrderConfirmManager model;
    private OrderConfirmView view;
    /**
     * JSON string taken from the "goods_info" extra and sent with the confirm, check and create
     * requests; addInviterToGoodsInfo replaces it with a copy that carries an "inviter" key.
     */
    private String goodsInfo;
    /**
     * Taken from the "pg_num" extra and sent only with the confirm-order request; it stays null
     * when the activity is launched through openOrderConfirm, which sets no such extra.
     */
    private String pgNum;
    /**
     * Null until a createOrder response with code "1000" sets it, so the tracking calls that read
     * it send null before that.
     */
    private String order_no;
    /**
     * The last successfully loaded order data; fetchInviter reads its wallet amount, so it relies
     * on loadOrderData having succeeded at least once.
     */
    private OrderConfirmBean orderConfirmBean;

    //确认订单创建订单防抖标志位
    private boolean creatingOrder;
    //设置推荐人标志位
    private boolean inviterSet = false;
    //是否需要刷新
    private boolean needRefresh = true;

    /**
     * Passing false makes the next successful loadOrderData skip checkOrderStatus; that load sets
     * the flag back to true, so the skip lasts for exactly one load.
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * Clears the manager's order id so the first requests from this page send an empty one, then
     * subscribes to the activity lifecycle; the CREATE handler does the first load.
     */
    public OrderConfirmPresenter(OrderConfirmView view) {
        this.view = view;
        model = OrderConfirmManager.getInstance();
        model.setOrderId("");
        observeResumeLifecycle();
        observeCreateLifecycle();
    }

    /**
     * 打开确认订单
     */
    public static void openOrderConfirm(Activity activity, String gs) {
        // The given goods string travels under "goods_info", the key readIntentExtras reads back.
        Intent intent = new Intent(activity, OrderConfirmActivity.class);
        intent.putExtra("goods_info", gs);
        activity.startActivity(intent);
    }

    /**
     * 监听onResume
     */
    @SuppressWarnings("rawtypes")
    private void observeResumeLifecycle() {
        view.getActivity().lifecycle().subscribe(new Action1() {
            @Override
            public void call(Object activityEvent) {
                onEvent((ActivityEvent) activityEvent);
            }

            public void onEvent(ActivityEvent activityEvent) {
                if (activityEvent.equals(ActivityEvent.RESUME)) {
                } else if (activityEvent.equals(ActivityEvent.PAUSE)) {
                }
            }
        });
    }

    /**
     * 监听onCreate
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void observeCreateLifecycle() {
        view.getActivity().lifecycle().subscribe(new Action1() {
            @Override
            public void call(Object activityEvent) {
                onEvent((ActivityEvent) activityEvent);
            }

            public void onEvent(ActivityEvent activityEvent) {
                // Only CREATE triggers this; the first load shows the loading layer, sends an
                // empty address id and passes the view's getUseWallet value as the coupon id.
                if (activityEvent.equals(ActivityEvent.CREATE)) {
                    // Extras must be read before loading because loadOrderData sends goodsInfo and
                    // pgNum.
                    readIntentExtras(view.getActivity().getIntent());
                    loadOrderData(true, "", view.getUseWallet());
                }
            }
        });
    }

    /**
     * 读取传参
     */
    private void readIntentExtras(Intent intent) {
        goodsInfo = intent.getStringExtra("goods_info");
        pgNum = intent.getStringExtra("pg_num");
    }

    /*************************************** 接口数据请求接口 start***********************************************/

    /**
     * 加载订单数据
     */
    public void loadOrderData(boolean isShowLoading, String address_id, final int couponId) {
        // Layer 0 is the loading layer and layer 1 the content layer, so a caller passing false
        // keeps the current content visible while the request runs.
        if (isShowLoading) {
            view.setViewLayer(0);
        }
        // Sends the address id, the view's current pay type, goodsInfo, the manager's order id,
        // pgNum and the coupon id; the composed helper ties the response to the content layout.
        model.getConfirmOrder(address_id, view.getPayType(), goodsInfo, model.getOrderId(), pgNum, couponId)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getActivity()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean resultBean) {
                        view.onRefreshComplete();
                        // When setContentLayer returns true for the HTTP code, only the network
                        // toast is shown and markPageLoaded is not reached.
                        if (ContentLayoutHelper.setContentLayer(view.getContentLayout(), resultBean.getHttpCode())) {
                            ToastUtils.showShortToast("你的网络好像不太给力\n请稍后再试");
                        } else {
                            String msg = resultBean.getMsg();
                            String code = resultBean.getCode();
                            // On code "1000" the "data" entry is cast to OrderConfirmBean; a null
                            // bean shows the server error layout instead of the content.
                            if ("1000".equals(resultBean.getCode())) {
                                orderConfirmBean = (OrderConfirmBean) resultBean.get("data");
                                if (orderConfirmBean != null) {
                                    PerformanceStatistic.getInstance().markDataFilled();
                                    view.setViewLayer(1);
                                    view.showOrderData(orderConfirmBean);
                                    // Runs the order check with isCheckLobal "2", using the
                                    // freshly loaded wallet amount and the same coupon id as this
                                    // load.
                                    if (needRefresh) {
                                        checkOrderStatus(getSelectedAddressId(), view.getPayType(), orderConfirmBean.getMoney().getWallet_amount(), "2", couponId);
                                    }
                                    // Reset after each successful load so a single
                                    // setNeedRefresh(false) skips only one check.
                                    needRefresh = true;
                                } else {
                                    view.getContentLayout().showServerError(code, msg);
                                }

                                // A non-empty message inside the loaded bean is also toasted, even
                                // though the load succeeded.
                                if (orderConfirmBean != null && !TextUtils.isEmpty(orderConfirmBean.getMsg())) {
                                    ToastUtils.showShortToast(orderConfirmBean.getMsg());
                                }
                            } else if ("2004".equals(code)) {
                                ToastUtils.showShortToast(msg);
                                DravozaController.startActivity("net.dravoza.app.shoppingcart.gui.ShoppingCartActivity");
                                view.getActivity().finish();
                            } else {
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtils.showShortToast(msg);
                                }
                                view.getContentLayout().showServerError(code, msg);
                            }
                            // Runs for every response that passed the network check, whatever its
                            // code, including the "2004" path that has just finished the activity.
                            PerformanceStatistic.getInstance().markPageLoaded();
                        }
                    }
                });
    }

    /**
     * 检测订单状态
     */
    public void checkOrderStatus(String addressId, final String payType, final String walletAmount, String isCheckLobal, final int couponId) {
        // isCheckLobal is "2" when called after a load and "3" when called after a successful
        // inviter lookup; the loading layer stays on until the response arrives.
        view.setViewLayer(0);//开启Loading
        model.checkOrder(addressId, payType, goodsInfo, model.getOrderId(), isCheckLobal, couponId)
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(final MapBean checkResultBean) {
                        view.setViewLayer(1);//关闭Loading
                        // The result is handled only when checkHttpError returns false for the
                        // HTTP code; otherwise the loading layer is simply removed.
                        if (!ContentLayoutHelper.checkHttpError(view.getActivity().getString(R.string.data_error2),
                                checkResultBean.getHttpCode())) {
                            if ("1000".equals(checkResultBean.getCode())) {
                                int msg_Code = (int) checkResultBean.get("msg_code");
                                String msg = (String) checkResultBean.get("msg");
                                String jumpUrl = checkResultBean.getString("jumpUrl");
                                int is_set_pwd = checkResultBean.getInt("is_set_pwd");
                                List<ShoppingBagBean.GoodsListBean> data = (List<ShoppingBagBean.GoodsListBean>) checkResultBean.getOfType("data");

                                // msg_code selects one action: 3 with goods refreshes and opens
                                // the cart, 2 with goods lists them, 4 clears the order id and
                                // shows a link dialog, 5 with goods offers removal, 6 lists
                                // unsupported goods, and 1 goes to the password step only after an
                                // inviter is set. Any other code, or 2, 3 or 5 with an empty list,
                                // changes nothing but the loading layer.
                                if (msg_Code == 3 && !AppUtils.isListEmpty(data)) {//刷新购物车
                                    CartManager.getInstance().getRxBus().post(String.class, "refresh_shopping_cart_not_scroll_top");
                                    DravozaController.startActivity("net.dravoza.app.shoppingcart.gui.ShoppingCartActivity");
                                } else if (msg_Code == 2 && !AppUtils.isListEmpty(data)) {//下架商品
                                    showExpiredGoodsDialog((Activity) view.getActivity(), data, msg, true, checkResultBean.getString("delParams"));
                                } else if (msg_Code == 4) {//提示信息框中带有跳转链接
                                    // Clearing the order id makes the following requests send an
                                    // empty one.
                                    model.setOrderId("");
                                    showDialogWithLink((Activity) view.getActivity(), msg, jumpUrl);
                                } else if (msg_Code == 5 && !AppUtils.isListEmpty(data)) {
                                    showRemoveGoodsDialog((Activity) view.getActivity(), data, msg, checkResultBean.getString("delParams"));
                                } else if (msg_Code == 6) {//商品不支持某个区域配送
                                    int is_all_limit_province = checkResultBean.getInt("is_all_limit_province");
                                    showUnsupportedGoodsDialog((Activity) view.getActivity(), data, msg, is_all_limit_province);
                                } else if (msg_Code == 1 && inviterSet) {//msg_code=1并且已经设置推荐人时处理支付密码
                                    // is_set_pwd 0 opens PayPasswordActivity, 1 asks for the
                                    // wallet password in a dialog, and any other value confirms at
                                    // once with an empty password.
                                    if (is_set_pwd == 0) {//未设置密码
                                        PayPasswordActivity.launch(1, "", payType);
                                    } else if (is_set_pwd == 1) {//获取钱包支付密码
                                        // Each password the dialog emits is passed to the view
                                        // together with the wallet amount given to this check.
                                        PasswordDialogManager.getInstance().requestPasswordSubject(view.getActivity().getApplication(), walletAmount)
                                                .subscribe(new Action1() {
                                                    @Override
                                                    public void call(Object o) {
                                                        onPassword((String) o);
                                                    }

                                                    public void onPassword(String password) {
                                                        view.onPasswordConfirmed(password, walletAmount);
                                                    }
                                                });
                                    } else {//无需钱包支付密码
                                        view.onPasswordConfirmed("", walletAmount);
                                    }
                                }
                            } else {
                                ToastUtils.showShortToast(checkResultBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 更新收货地址
     */
    public void updateAddress(String id, String isHas) {
        // Code "1000" toasts, enables paying and reloads with the selected address; "3511" shows
        // ID-verification tips; any other code only toasts. An HTTP error just removes the loading
        // layer.
        view.setViewLayer(0);
        model.updateAddress(id, isHas).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                view.setViewLayer(1);
                if (!ContentLayoutHelper.checkHttpError(view.getActivity().getString(R.string.data_error2), mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {
                        ToastUtils.showShortToast(mapBean.getMsg());
                        view.setPayEnabled(true);
                        loadOrderData(true, getSelectedAddressId(), view.getUseWallet());
                    } else if ("3511".equals(mapBean.getCode())) {
                        view.showIdVerifyTips(mapBean.getMsg());
                    } else {
                        ToastUtils.showShortToast(mapBean.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 显示订单中下架的商品
     */
    private void showExpiredGoodsDialog(Activity activity, List<ShoppingBagBean.GoodsListBean> data, final String msg, final boolean isToCart, final String gds) {
        // The list body is built before the finishing check, so it is inflated even when no dialog
        // is shown.
        View messageBodyView = LayoutInflater.from(activity).inflate(R.layout.order_confirm_expiregoods_list, null);
        ListView listView = (ListView) messageBodyView.findViewById(R.id.jp_list);
        AppUtils.disableOverScroll(listView);
        listView.setAdapter(new ExpiredGoodsAdapter(activity, data));
        // Skips the dialog while the activity is finishing.
        if (!activity.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setTitle(msg).setContentView(messageBodyView).setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Posts the cart refresh before opening the cart, so the cart screen gets the
                    // update; tapping outside closes the dialog without this step.
                    CartManager.getInstance().getRxBus().post(String.class, "refresh_shopping_cart_not_scroll_top");
                    DravozaController.startActivity("net.dravoza.app.shoppingcart.gui.ShoppingCartActivity");
                }
            });
            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * 提示信息框中带有跳转链接
     */
    public void showDialogWithLink(Activity activity, String message, final String jumpUrl) {
        // Returns without a dialog when the activity is null or finishing.
        if (activity != null && !activity.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setTitleVisible(false).setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With no link, the dialog closes and the order reloads with the check turned
                    // off for that one load; with a link, the URI is routed and the dialog is not
                    // dismissed here.
                    if (TextUtils.isEmpty(jumpUrl)) {
                        dialog.dismiss();
                        setNeedRefresh(false);
                        loadOrderData(true, getSelectedAddressId(), view.getUseWallet());
                    } else {
                        ActivityRouter.startActivityForUri(jumpUrl);
                    }
                }
            });
            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * 显示将被移除的商品
     */
    private void showRemoveGoodsDialog(Activity activity, List<ShoppingBagBean.GoodsListBean> data, String msg, final String delParams) {
        View messageBodyView = LayoutInflater.from(activity).inflate(R.layout.order_confirm_expiregoods_list, null);
        ListView listView = (ListView) messageBodyView.findViewById(R.id.jp_list);
        AppUtils.disableOverScroll(listView);
        listView.setAdapter(new ExpiredGoodsAdapter(activity, data));
        if (!activity.isFinishing()) {
            // Falls back to a default title when the server sends an empty message.
            msg = TextUtils.isEmpty(msg) ? "以下商品已下架,将会被移出" : msg;
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            // "移除商品" refreshes and opens the cart; "修改地址" closes the dialog and asks the view to
            // update its address section.
            builder.setTitle(msg).setContentView(messageBodyView).setPositiveButton("移除商品", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CartManager.getInstance().getRxBus().post(String.class, "refresh_shopping_cart_not_scroll_top");
                    DravozaController.startActivity("net.dravoza.app.shoppingcart.gui.ShoppingCartActivity");
                }
            }).setNegativeButton("修改地址", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    view.updateAddressView();
                }
            });
            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * 显示该地址不支持配送的商品
     */
    private void showUnsupportedGoodsDialog(Activity activity, List<ShoppingBagBean.GoodsListBean> data, String msg, final int is_all_limit_province) {
        if (!activity.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            // A value of 1 shows only a message with an OK button; any other value lists the goods
            // with "返回", which closes the page, and "一键删除".
            if (is_all_limit_province == 1) {//所有商品都无法配送
                builder.setTitle("提示").setMessageGravity(Gravity.LEFT).setMessage(TextUtils.isEmpty(msg) ?
                        "抱歉，此订单商品在你默认地址所在区域无法发货，请选择其他商品进行购买。" : msg).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            } else {//列出不支持配送的商品，可一键删除
                View messageBodyView = LayoutInflater.from(activity).inflate(R.layout.order_confirm_expiregoods_list, null);
                // The delete parameter is built once from the listed goods, so the delete button
                // removes exactly what the dialog shows.
                final String unSupportData = buildGoodsJson(data);
                ListView listView = (ListView) messageBodyView.findViewById(R.id.jp_list);
                // With more than three goods the list is fixed at 243dp and scrolls; three or
                // fewer keep the layout's own height.
                if (data.size() > 3) {
                    listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(243.0F)));
                }
                AppUtils.disableOverScroll(listView);
                listView.setAdapter(new ExpiredGoodsAdapter(activity, data));
                msg = TextUtils.isEmpty(msg) ? "以下商品不支持配送" : msg;
                builder.setTitle(msg).setContentView(messageBodyView).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        view.getActivity().finish();
                    }
                }).setPositiveButton("一键删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteExpiredGoods(unSupportData);
                    }
                });
            }

            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * 删除商品一键删除
     */
    private void deleteExpiredGoods(String idList) {
        // Shows the loading layer; on code "1000" it reloads with the selected address, and any
        // other code is toasted.
        view.setViewLayer(0);
        model.deleteGoods(idList).compose(HGRxDataHelper.applyBaseMapBeanData(view.getActivity())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                view.setViewLayer(1);
                if (!ContentLayoutHelper.checkHttpError("删除失败，请稍后重试", mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {
                        loadOrderData(true, getSelectedAddressId(), view.getUseWallet());
                    } else {
                        ToastUtils.showToast(mapBean.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 创建订单
     */
    public void createOrder(String addressId, String payType, final String source, String invitation_code, String openid, int couponId) {
        // The flag is raised before the request and lowered when the response arrives, so
        // isCreatingOrder is true for exactly that span.
        creatingOrder = true;
        view.setViewLayer(0);
        model.createOrder(UserStorage.getInstance(AppEngine.getApplication()).getUserName(), addressId, payType,goodsInfo, "", model.getOrderId(),invitation_code,openid,couponId)
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getActivity())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean createOrderResultBean) {
                // Stays false on every path except a full success, and it is reported for every
                // response that reaches the end.
                boolean isSuccess = false;
                view.setViewLayer(1);
                creatingOrder = false;
                String msg = createOrderResultBean.getMsg();
                String code = createOrderResultBean.getCode();
                if (!ContentLayoutHelper.checkHttpError("创建订单失败", createOrderResultBean.getHttpCode())) {
                    if ("1000".equals(code)) {
                        // Keeps the new order number for tracking and stores it in PayPrefs
                        // together with goodsInfo and the pay number before any jump or payment.
                        order_no = (String) createOrderResultBean.get("order_no");
                        PayPrefs payPrefs = PayPrefs.getInstance((Context) view.getActivity());
                        payPrefs.setGoodsInfo(goodsInfo);
                        payPrefs.setOrder_no(order_no);
                        payPrefs.setPay_no(createOrderResultBean.getString("pay_no"));
                        String ispaid = (String) createOrderResultBean.get("is_paid");
                        String jumpUrl = createOrderResultBean.getString("jumpUrl");
                        // A non-empty jumpUrl opens that URI, closes the page and returns early,
                        // skipping payment handling, the refresh broadcasts and the pay-click
                        // report.
                        if (!TextUtils.isEmpty(jumpUrl)) {
                            DravozaController.startActivityForUri(jumpUrl);
                            view.getActivity().finish();
                            return;
                        }
                        // The manager handles payment first; then the view is told the data
                        // changed, the red-count event is posted and the cart refresh is sent.
                        model.handleOrderPayment(createOrderResultBean, (Activity) view.getActivity(), true);
                        view.onDataChanged();
                        EventBus.getDefault().post("orderConfirm", "RefreshRedCount");
                        CartManager.getInstance().getRxBus().post(String.class, "refresh_shopping_cart_not_scroll_top");
                        isSuccess = true;
                    } else if ("2103".equals(code) || "2104".equals(code)) {
                        ToastUtils.showShortToast(msg);
                        view.setPayButtonVisibility(8);
                    } else {
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showShortToast(msg);
                        }
                    }
                }

                reportPayClick(isSuccess, source);
            }
        });
    }

    /**
     * 获取推荐人信息
     */
    public void fetchInviter(String inviter) {
        // Clears any earlier inviter error and shows loading before the lookup.
        view.setInviterError("");
        view.setViewLayer(0);
        RefereeApi.getInviter(inviter).compose(HGRxDataHelper.applyBaseMapBeanData(view.getActivity())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean inviterResultBean) {
                view.setViewLayer(1);
                if (!ContentLayoutHelper.checkHttpError("数据获取错误，稍后再试吧", inviterResultBean.getHttpCode())) {
                    if ("1000".equals(inviterResultBean.getCode())) {
                        JSONObject json = (JSONObject) inviterResultBean.getOfType("data");
                        // A missing "data" entry is replaced with an empty object, so parsing
                        // yields a bean without a code and the failure toast is shown.
                        json = json == null ? new JSONObject() : json;
                        InviterInfoBean inviterInfoBean = JSON.parseObject(json.toString(), InviterInfoBean.class);
                        if (inviterInfoBean != null && !TextUtils.isEmpty(inviterInfoBean.getCode())) {
                            // Sets the flag, adds the code to goodsInfo and reruns the check with
                            // "3", so a msg_code 1 result now reaches the password step.
                            inviterSet = true;
                            addInviterToGoodsInfo(inviterInfoBean.getCode());
                            checkOrderStatus(getSelectedAddressId(), view.getPayType(), orderConfirmBean.getMoney().getWallet_amount(), "3", view.getUseWallet());
                        } else {
                            ToastUtils.showToast("获取推荐人信息失败，请稍后再试");
                        }
                    } else {
                        // A non-"1000" code shows the server message both beside the inviter field
                        // and as a toast.
                        view.setInviterError(inviterResultBean.getMsg());
                        ToastUtils.showToast(inviterResultBean.getMsg());
                    }
                }
            }
        });
    }

    /*************************************** 接口数据请求接口 end***********************************************/

    /**
     * 上报埋点
     */
    private void reportPayClick(boolean isSuccess, String source) {
        // Reports "1" for success and "0" otherwise, with the view's bottom pay text as "etime";
        // if putting that value fails, the data is sent as an empty object.
        String status = isSuccess ? "1" : "0";
        JSONObject data = new JSONObject();
        try {
            data.put("etime", view.getBottomPayText());
        } catch (JSONException e) {
        }
        ActionStatistics.addActionEvent("click_temai_conpage_gotopay", source, DateUtils.getCurrentTimeString(), order_no, status, "", data.toString());
    }

    /**
     * 打开添加地址
     */
    public void openAddAddress() {
        AddressDetailOrAddActivity.start(view.getActivity(), 1, false, null, 9);
    }

    /**
     * 获取地址id
     */
    public String extractAddressId(AddressInfo addressInfo) {
        // Returns an empty string when the info is null or its id is empty, otherwise the id.
        return (addressInfo == null || TextUtils.isEmpty(addressInfo.getId())) ? "" : addressInfo.getId();
    }

    /*************************************** 接口数据处理方法 start***********************************************/

    /**
     * 获取选中地址id
     */
    public String getSelectedAddressId() {
        return view.getAddressId();
    }

    /**
     * 获取选中优惠券id
     */
    public int getSelectedCouponId() {
        // Returns the view's getUseWallet value, the same value the load and check calls send as
        // the coupon id.
        return view.getUseWallet();
    }

    /**
     * 是否正在创建订单
     */
    public boolean isCreatingOrder() {
        return creatingOrder;
    }

    /**
     * 是否已设置推荐人
     */
    public boolean isInviterSet() {
        return inviterSet;
    }

    /**
     * 设置推荐人标志位
     */
    public void setInviterSet(boolean inviterSet) {
        this.inviterSet = inviterSet;
    }

    /*************************************** 接口数据处理方法 end***********************************************/

    /**********************************************埋点处理 start********************************************************/
    public void onPageStart() {
        TrackingData.getInstance().setData(true, "page_temai_orderconfirmation", order_no);
    }

    /**
     * 退出页面统计时长和埋点
     */
    public void reportPageExit(String event_type, String time) {
        // Tracking order: the page timing is marked active, the exit page event is added, the
        // timing is closed with false, and then the performance statistics are sent.
        TrackingData.getInstance().setData(true, "page_temai_orderconfirmation", order_no);
        //离开页面埋点
        ActionStatistics.addPageEvent(event_type, time);
        //结束页面时长统计
        TrackingData.getInstance().setData(false, "page_temai_orderconfirmation", order_no);
        PerformanceStatistic.getInstance().sendStatistic();
    }

    /**********************************************埋点处理 end********************************************************/

    /**
     * 显示订单退出对话框
     */
    public void showBackDialog() {
        // Builds a dialog that back and outside taps cannot cancel; the negative button leaves the
        // page (click value "2") and the positive button stays (click value "1").
        if (!view.getActivity().isFinishing()) {
            View dialog_view = LayoutInflater.from(view.getActivity()).inflate(R.layout.order_confirm_back_dialog, null);
            final Dialog dialog = new Dialog(view.getActivity(), R.style.MyDialog);
            dialog.setContentView(dialog_view);
            dialog.show();
            dialog.setCancelable(false);
            dialog_view.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed and the cart is refreshed before this page finishes.
                    dialog.dismiss();
                    CartManager.getInstance().getRxBus().post(String.class, "refresh_shopping_cart_not_scroll_top");
                    view.getActivity().finish();
                    ActionStatistics.addClickEvent("click_temai_settle_back", "2");
                }
            });
            dialog_view.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ActionStatistics.addClickEvent("click_temai_settle_back", "1");
                }
            });
        }
    }

    /**
     * 打开优惠劵选择Activity
     */
    public void openCouponList() {
        // Passes goodsInfo and the manager's current order id so the coupon screen works on the
        // same order.
        CouponUseActivity.start(goodsInfo, view.getActivity(), 19, model.getOrderId());
    }

    /**
     * 拼接所需参数组装
     */
    public String buildGoodsJson(List<ShoppingBagBean.GoodsListBean> goodsBeanList) {
        // Returns an empty string for an empty list; otherwise it builds a JSON array with one
        // object per item, for example goods 12 with a null sku and quantity 2 gives goods_id 12,
        // sku_id 0, num 2.
        String str = "";
        if (!AppUtils.isListEmpty(goodsBeanList)) {
            JSONArray json = new JSONArray();
            for (int i = 0; i < goodsBeanList.size(); i++) {
                ShoppingBagBean.GoodsListBean iGoodsBean = goodsBeanList.get(i);
                // A JSONException on one item skips only that item; the rest are still added.
                try {
                    JSONObject object = new JSONObject();
                    object.put("goods_id", iGoodsBean.getGoods_id() != null ? iGoodsBean.getGoods_id() : 0);
                    object.put("sku_id", iGoodsBean.getSku_id() != null ? iGoodsBean.getSku_id() : 0);
                    object.put("num", iGoodsBean.getNum());
                    json.put(object);
                } catch (JSONException e) {
                }
            }
            str = json.toString();
        }
        return str;
    }

    /**
     * gs中加入推荐人inviter字段
     */
    public void addInviterToGoodsInfo(String inviter) {
        // An empty inviter leaves goodsInfo unchanged.
        if (TextUtils.isEmpty(inviter)) {
            return;
        }
        try {
            // goodsInfo must parse as a JSON object; if it fails to parse, goodsInfo stays as it
            // was and the stack trace is printed.
            JSONObject jsonObject = new JSONObject(goodsInfo);
            jsonObject.put("inviter", inviter);
            goodsInfo = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
