/*
 * Drives the after-sales refund detail screen. It loads refund trace data into the view and
 * answers the screen's buttons by showing confirm or notice dialogs, sending cancel and submit
 * requests, or opening follow-up screens. The three callbacks are built once in the constructor
 * and reused for every request. Each response goes back through view.getContentLayout() to switch
 * between loading, content and error layers. A successful cancel posts refresh events and then
 * reloads the trace, which runs the load callback again. The static helpers build and handle the
 * customer-service contact list and can be called without an instance.
 */
package net.dravoza.app.aftersales.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.app.MapBean;
import com.base.app.ResultCallback;
import com.base.app.utils.EventBusHolder;
import com.base.app.utils.ToastUtils;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.ViewStateCallback;
import com.base.ib.statist.ActionStatistics;
import com.base.ib.view.CustomDialog;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesRefundInfoBean;
import net.dravoza.app.aftersales.bean.AftersalesTopNoticeBean;
import net.dravoza.app.aftersales.gui.AftersalesLotterInfoActivity;
import net.dravoza.app.aftersales.gui.AftersalesRightsActivity;
import net.dravoza.app.aftersales.gui.AftersalesTypeActivity;
import net.dravoza.app.aftersales.gui.AftersalesWriteDeliveryActivity;
import net.dravoza.app.aftersales.gui.adapter.ContactListAdapter;
import net.dravoza.app.common.controller.DravozaController;

import org.simple.eventbus.EventBus;

public class AftersalesRefundPresenter {
    /**
     * Supplies the content layout that shows loading and error states, and through getData() the
     * activity used as dialog context, for starting screens and for finishing.
     */
    private AftersalesRefundInfoView2 view;

    /**
     * Each callback is created once per presenter and reused, so repeated loads all pass through
     * the same handler, which updates boid.
     */
    private ResultCallback<MapBean> loadCallback;
    private ResultCallback<MapBean> cancelCallback;
    private ResultCallback<MapBean> submitCallback;

    private String sgid;
    /**
     * Starts from the constructor, is replaced by the boid of each successful load response and
     * can be set through setBoid; reloadRefundInfo always sends its current value.
     */
    private String boid;
    /**
     * When non-empty, starting a new application also finishes the current activity (see
     * startApply).
     */
    private String applyFrom;

    public AftersalesRefundPresenter(AftersalesRefundInfoView2 view, String sgid, String boid, String applyFrom) {
        this.view = view;
        this.sgid = sgid;
        this.boid = boid;
        this.applyFrom=applyFrom;
        // The callbacks are built after view is assigned because createLoadCallback reads
        // view.getContentLayout() at once.
        loadCallback = createLoadCallback();
        cancelCallback = createCancelCallback();
        submitCallback = createErrorCallback();
    }

    public ResultCallback<MapBean> createLoadCallback() {
        return new ViewStateCallback(view.getContentLayout()) {
            @Override
            public void handleResponse(String code, MapBean bean) {
                // This handler looks at the response only when the inherited handleCode() returns
                // false. A success code with data shows layer 1 and fills the view. A success
                // without data, or any failing code, falls back to showError().
                if (!handleCode()) {
                    if (bean.isCodeSuccess()) {
                        view.getContentLayout().setViewLayer(1);
                        AftersalesRefundInfoBean data = (AftersalesRefundInfoBean) bean.get("data");
                        if (data != null) {
                            // Keeps the server's boid so that the next reload refers to the same
                            // record.
                            boid = data.getBoid();
                            view.showRefundInfo(data);
                            view.showRefundMessage(data.getPageTitle());
                            view.showRefundStatus(data.getHelpurl(), "帮助");
                            if (data.getPopupBean() != null) {
                            }
                        } else showError();
                    } else {
                        showError();
                    }
                }
            }
        };
    }

    public void confirmCancel(AftersalesRefundInfoBean bean) {
        showCancelConfirm(bean);
    }

    private void showCancelConfirm(final AftersalesRefundInfoBean bean) {
        String msg = "确定要撤销本次申请吗？";
        // A left_num of zero or below means the limit is reached, so the prompt adds a warning
        // that no new application can follow; for example, left_num 0 picks the longer text.
        if (bean.getLeft_num() <= 0) {
            msg = "确定要撤销本次申请吗？(申请次数已达5次，取消后将无法再次申请)";
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(view.getData());
        builder.setMessage(msg);
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("撤销申请", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cancel request is sent only after the user confirms.
                cancelRefund(bean);
            }
        });
        builder.create().show();
    }

    private void cancelRefund(AftersalesRefundInfoBean bean) {
        // Loading stays visible until cancelCallback hides it. The request uses the bean's type
        // and boid, not the presenter's fields.
        view.getContentLayout().showLoading(0);
        AftersalesActions.loadRefundLog(bean.getType(), bean.getBoid(), cancelCallback);
    }

    private ResultCallback<MapBean> createCancelCallback() {
        return new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean bean) {
                view.getContentLayout().hideLoading(0);
                // Only code "1000" counts as success; any other code only shows a message.
                if ("1000".equals(code)) {//成功
                    // Two events on the holder's bus and one on the default bus tell other screens
                    // to refresh. The detail itself reloads on the UI thread with false, so it
                    // shows a loading indicator instead of switching to layer 0.
                    EventBusHolder.getInstance().getEventBus().post(String.class, "refresh");
                    EventBusHolder.getInstance().getEventBus().post(Boolean.class, true);
                    EventBus.getDefault().post("updateAftersalesList", "updateAftersalesList");//刷新售后列表
                    view.getData().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reloadRefundInfo(false);
                        }
                    });
                } else {
                    showMsg();
                }
            }
        };
    }

    /**
     * Used for submit: every response, whatever its code, hides loading and shows a message, with
     * no branch on success.
     */
    private ResultCallback<MapBean> createErrorCallback() {
        return new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean bean) {
                view.getContentLayout().hideLoading(0);
                showMsg();
            }
        };
    }

    /**
     * true switches the layout to layer 0, while false calls showLoading(0) and leaves the layer
     * as it is; either way the result arrives in loadCallback.
     */
    public void reloadRefundInfo(boolean isloading) {
        if (isloading) {
            view.getContentLayout().setViewLayer(0);
        } else {
            view.getContentLayout().showLoading(0);
        }
        AftersalesActions.loadRefundTrace(sgid, boid, loadCallback);
    }

    public void onNoticeClick(AftersalesRefundInfoBean bean) {
    }

    public void submitRefund(AftersalesRefundInfoBean bean) {
        view.getContentLayout().showLoading(0);
        // Sends the presenter's sgid with the bean's type; the boid is not part of this request.
        AftersalesActions.loadCancelAction(view.getData(), sgid, bean.getType(), submitCallback);
    }

    public void showSelectDialog(String services, String extra, AftersalesRefundInfoBean bean) {
        showServiceList(view.getData(), services, extra, bean.getBoid());
    }

    public void handleApply(String services, String extra, String goodsName, AftersalesRefundInfoBean bean) {
        // An expire value of zero or below means the application period is over. In that case the
        // server's reapplyErr text replaces the default message when present, and the positive
        // button offers the contact dialog. Otherwise startApply checks how many applications are
        // left.
        if (bean.getExpire() <= 0) {
            String msg = "已经超出申请售后的时段(商品送达14天内)，如有疑问，你可以联系客服。";
            if (!TextUtils.isEmpty(bean.getReapplyErr())) {
                msg = bean.getReapplyErr();
            }
            CustomDialog.Builder builder = new CustomDialog.Builder(view.getData());
            builder.setMessage(msg);
            builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("联系客服", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AftersalesApplyPresenter.showContactDialog(view.getData(), services, extra);
                }
            });
            builder.create().show();
        } else startApply(view.getData(), bean, sgid, goodsName);
    }

    public void handleCustomerIntervention(String services, String extra, AftersalesRefundInfoBean bean) {
        // Same pattern as handleApply, gated on customer_deal_time and using cusSerInterErr as the
        // server-side override for the message.
        if (bean.getCustomer_deal_time() <= 0) {
            String msg = "已经超出申请橙页客服介入的时段(卖家拒绝3天内)，如有疑问，你可以联系客服。";
            if (!TextUtils.isEmpty(bean.getCusSerInterErr())) {
                msg = bean.getCusSerInterErr();
            }
            CustomDialog.Builder builder = new CustomDialog.Builder(view.getData());
            builder.setMessage(msg);
            builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton("联系客服", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AftersalesApplyPresenter.showContactDialog(view.getData(), services, extra);
                }
            });
            builder.create().show();
        } else {
            // The rights screen gets the bean's intervention notice and boid together with the
            // presenter's sgid.
            AftersalesRightsActivity.start(view.getData(), bean.getCusSerInterApplyNotice(), sgid, bean.getBoid());
        }
    }


    public void openWriteDelivery(String type, AftersalesRefundInfoBean bean) {
        AftersalesWriteDeliveryActivity.start(view.getData(), sgid, bean.getBoid());
    }

    public void handleAction(String type, String url, AftersalesRefundInfoBean bean) {
        // Comment actions are recorded for statistics before any navigation, with the bean's boid
        // as the record key.
        if (type != null && "comment".equals(type)) {//评价
            ActionStatistics.recordClick("AftersalesStatisticalMark.CLICK_TEMAI_RETURNGOODS_EVALUATION", bean.getBoid());
        }
        // Web URLs open in the in-app web view with request code 3, and dravoza-scheme URIs go
        // through the controller. Any other URL is ignored.
        if (url.startsWith("http")) {//H5
            Intent intent = DravozaController.createIntent("net.dravoza.app.webview.gui.WebViewActivity");
            intent.putExtra("content", url);
            intent.putExtra("push_noti", 0);
            intent.putExtra("canShowMenu", false);
            intent.putExtra("flag", -1);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            view.getData().startActivityForResult(intent, 3);
        } else if (url.startsWith("dravoza")) {
            DravozaController.startActivityForUri(url);
        }
    }

    public void onTipClick(AftersalesRefundInfoBean bean) {
    }

    public void handleTopNotice(AftersalesTopNoticeBean noticeBean, String orderId) {
        if (noticeBean != null) {
            // Type "1" opens the lottery info screen with the given orderId. Any other type
            // follows jumpUrl only when it is non-empty. getType() must not return null here.
            if (noticeBean.getType().equals("1")) {
                AftersalesLotterInfoActivity.start(view.getData(), sgid, orderId);
            } else {
                if (!TextUtils.isEmpty(noticeBean.getJumpUrl()))
                DravozaController.startActivityForUri(noticeBean.getJumpUrl());
            }
        }
    }

    public void showNotice(String info) {
        showNoticeDialog(info);
    }

    public void showNoticeDialog(String info) {
        CustomDialog.Builder builder = new CustomDialog.Builder(view.getData());
        builder.setTitleVisible(false).setMessage(info);

        // The positive listener is empty, so the button adds no action of its own; canceling by
        // touching outside is enabled below.
        builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void startApply(Context context, AftersalesRefundInfoBean bean, String sgid, String goods_name) {
        if (bean != null) {
            // A left_num above zero allows another application. The type screen opens with a final
            // argument of 0, and this activity finishes only when applyFrom is set and it is not
            // already finishing. At zero or below, the server's applyMaxErr text is shown as a
            // toast, or the default limit message when that text is empty.
            if (bean.getLeft_num() > 0) {
                AftersalesTypeActivity.start(context, applyFrom, bean.getBoid(), sgid, goods_name, 0);
                if (!TextUtils.isEmpty(applyFrom)&& !view.getData().isFinishing()){
                    view.getData().finish();
                }
            } else {
                if (!TextUtils.isEmpty(bean.getApplyMaxErr())) {
                    ToastUtils.showToast(bean.getApplyMaxErr());
                } else {
                    ToastUtils.showToast("最多只能申请5次售后信息");
                }
            }
        } else {
            ToastUtils.showToast("暂无售后信息");
        }
    }

    /**
     * type is one entry from the services list. "1" calls the service phone and "2" opens extra as
     * a URI, and both are recorded with boid. "8" opens the contact URI. Any other value does
     * nothing.
     */
    public static void handleServiceContact(Context context, String type, String extra, String boid) {
        if ("1".equals(type)) {//电话
            AftersalesApplyPresenter.callAftersalesTel(context);
            ActionStatistics.recordClick("AftersalesStatisticalMark.CLICK_CLAIMDETAILS_POPUP_SERVICEPHONE",boid);
        } else if ("2".equals(type)) {//在线
            AftersalesApplyPresenter.openActivityForUri(extra);
            ActionStatistics.recordClick("AftersalesStatisticalMark.CLICK_CLAIMDETAILS_POPUP_SERVICEONLINE",boid);
        } else if ("8".equals(type)) {//联系客服
            AftersalesApplyPresenter.openContactUri(context);
        }
    }

    public static CustomDialog showServiceList(final Context context, String services, final String extra, final String boid) {
        // The dialog appears only if at least one comma-separated entry passes isContactOption;
        // otherwise null is returned and nothing is shown. The adapter receives the full split
        // list.
        if (isServiceAvailable(context, services, extra)) {//客服服务
            final CustomDialog dialog = new CustomDialog(context, R.style.MyDialog);
            View titleView = LayoutInflater.from(context).inflate(R.layout.aftersales_dialog_list, null);
            ListView listView = (ListView) titleView.findViewById(R.id.list);
            listView.setAdapter(new ContactListAdapter(context, services.split(",")));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (dialog != null)
                        dialog.dismiss();
                    // The tapped item is read back as a String type code and routed to
                    // handleServiceContact after the dialog is dismissed.
                    String type = (String) parent.getItemAtPosition(position);
                    handleServiceContact(context, type, extra, boid);
                }
            });
            dialog.setContentView(titleView);
            dialog.show();
            return dialog;
        }
        return null;
    }

    /**
     * An empty or null services string yields false. Entries are checked in order, and the loop
     * returns true at the first accepted one; for "1,2", accepting "1" skips the check of "2".
     */
    public static boolean isServiceAvailable(Context context, String services, String extra) {
        if (!TextUtils.isEmpty(services)) {
            String[] serviceList = services.split(",");
            for (int i = 0; i < serviceList.length; i++) {
                if (AftersalesApplyPresenter.isContactOption(context, serviceList[i], extra))
                    return true;
            }
        }
        return false;
    }

    public void openUri(String uri) {
        DravozaController.startActivityForUri(uri);
    }

    public void setBoid(String boid) {
        this.boid = boid;
    }
}
