/*
 * Loads one order's details, keyed by the order number from the launching activity's intent, and
 * hands them to an OrderDetailView. onCreate calls loadOrderDetail, which cancels any earlier
 * request before subscribing to a new one, and only a response code of "1000" reaches setData. As
 * the OrderActionListener it turns goods buttons into screen launches by matching their btn
 * string, opens operate jump URLs, and reports through canOperate which button strings it
 * recognises. Eight of the listener callbacks have empty bodies, so those actions do nothing
 * through this presenter.
 */
package net.dravoza.app.vip_1700.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.ToastUtils;

import net.dravoza.app.aftersales.gui.AftersalesRefundInfoActivity;
import net.dravoza.app.aftersales.gui.AftersalesTypeActivity;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.order.presenter.OrderActionListener;
import net.dravoza.app.vip_1700.model.OrderGodDetailModel;
import net.dravoza.app.vip_1700.view.OrderDetailView;
import net.dravoza.app.webview.gui.WebViewActivity;

import rx.Subscription;
import rx.functions.Action1;

public class OrderDetailPresenter extends ActivityLifecycleBinder implements OrderActionListener{

    /**
     * The "0" default is replaced in the constructor by the intent extra, which is null when the
     * activity was started without "order_no".
     */
    private String order_no = "0";

    private OrderDetailView view;

    /**
     * canOperate accepts exactly these strings; onOperateGoods has its own branches for three of
     * them and sends every other button to its jump URL.
     */
    private String buttonTypes[] = {"reBuy", "refundBeforeDelivery", "refundAfterDelivery", "refunded", "refundH5", "reissueOrder","showAfterSale"};

    private Subscription subscription;

    public OrderDetailPresenter(RxActivity activity, OrderDetailView view) {
        super(activity);
        this.view = view;
        // Read once here, so each reload through loadOrderDetail asks for the same order.
        order_no = activity.getIntent().getStringExtra("order_no");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadOrderDetail(true);
    }

    public void loadOrderDetail(boolean showLoading) {

        // Cancelling keeps a stale response from overwriting the result of a newer reload.
        if (subscription != null)
            subscription.unsubscribe();

        if (showLoading) view.setLayer(0);
        subscription = OrderGodDetailModel.fetchOrderDetail(order_no)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean data) {

                        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), data.getHttpCode())) {

                            if ("1000".equals(data.getCode())) {
                                OrderDetailBean  orderDetailBean = (OrderDetailBean) data.getOfType("data");
                                if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), data.getHttpCode())) {
                                    view.setLayer(1);
                                    view.setData(orderDetailBean);
                                }
                            } else {
                                ContentLayoutHelper.showErrorView(view.getContentLayout(), data);
                            }

                        } else {
                            view.setLayer(3);

                        }
                    }
                });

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
    public void onOrderAction(OrderDetailBean orderDetailBean) {

    }

    @Override
    public void onOrderRefresh(OrderDetailBean orderDetailBean) {

    }

    @Override
    public void onOrderShare(OrderDetailBean orderDetailBean) {

    }

    @Override
    public void handleOperate(String s, OrderDetailBean.OperateBean operateBean) {

    }

    @Override
    public void onOpenUrl(String s) {

    }

    @Override
    public void onOperateConfirm(OrderDetailBean.OperateBean operateBean) {
        // Links starting with http open in the in-app web view; anything else goes to
        // DravozaController as a URI.
        if(operateBean!=null && !TextUtils.isEmpty(operateBean.getJumpUrl())){
            String jumpUrl = operateBean.getJumpUrl();
            if (jumpUrl.startsWith("http"))
                WebViewActivity.start(view.getData(), jumpUrl);
            else
                DravozaController.startActivityForUri(jumpUrl);
        }
    }

    @Override
    public void onOperateGoods(OrderDetailBean.OperateBean operateBean, OrderDetailBean.GoodsBean goodsBean) {
        // operateBean is dereferenced at once, so it must not be null; goodsBean is also required
        // by the refund branches, which serialise it to JSON and pass its boid and sgid, the sgid
        // turned into a string.
        String button = operateBean.getBtn();
        if ("refunded".equals(button)) {
            AftersalesRefundInfoActivity.launchWithGoods(JSON.toJSONString(goodsBean),goodsBean.getBoid(), String.valueOf(goodsBean.getSgid()), 0);
        }
        else if ("showAfterSale".equals(button)) {
            String jumpUrl = operateBean.getJumpUrl();
            DravozaController.start(jumpUrl);
        }
        else if ("refundAfterDelivery".equals(button)) {
            String goodsInfo = JSON.toJSONString(goodsBean);
            // 售后退货退款
            AftersalesTypeActivity.start(view.getData(), goodsInfo,
                    goodsBean.getBoid(), String.valueOf(goodsBean.getSgid()),operateBean.getComParam(),
                    0);
            // The click is recorded after the after-sales screen is started and is keyed by the
            // goods id.
            ActionStatistics.recordClick("click_temai_returngoods",goodsBean.getGoods_id());
        } else {
            if (!TextUtils.isEmpty(operateBean.getJumpUrl()))
                DravozaController.start(operateBean.getJumpUrl());
        }
    }

    @Override
    public void onOperateClick(OrderDetailBean.OperateBean operateBean) {

    }

    @Override
    public void onCopyText(String s) {

    }

    @Override
    public void onRetry() {

    }

    // true when the button type is one this presenter knows
    @Override
    public boolean canOperate(String orderStatus) {
        // Linear, case-sensitive exact match: "refunded" gives true, "Refunded" or null gives
        // false. Despite the parameter name, it is compared with the button-type strings.
        boolean supported = false;
        for (int i = 0; i < buttonTypes.length; i++) {
            if (buttonTypes[i].equals(orderStatus)) {
                supported = true;
                break;
            }
        }
        return supported;
    }

    @Override
    public void onGoodsClick(OrderDetailBean.GoodsBean goodsBean) {
        // The goods id is put inside a JSON content parameter; an id of 123 gives
        // content={"goods_id":"123"}.
        if (goodsBean!=null)
            DravozaController.start("dravoza://jump?type=6&content={\"goods_id\":\"" + goodsBean.getGoods_id() + "\"}");
        else{
            ToastUtils.showShortToast("商品不存在或已下架");
        }
    }

    public void jumpToExpress(OrderDetailBean orderDetailBean) {
        // getExpress() is used without a null check, so the bean must carry express data; an empty
        // jump URL does nothing.
        if(orderDetailBean!=null && !TextUtils.isEmpty(orderDetailBean.getExpress().getJump_url())){
            DravozaController.start(orderDetailBean.getExpress().getJump_url());
        }
    }
}
