/*
 * Drives the multi-package logistics screen for one package through its LogisticsView, whose
 * getData() is the host RxActivity. Two subscriptions to that activity's lifecycle stream load the
 * express data on CREATE and record page tracking on RESUME and PAUSE. loadExpressInfo turns HTTP
 * and business codes into numbered showError types. The public methods handle user actions:
 * dialogs for a missing parcel, calling or copying a phone number, picking a contact, urging
 * delivery and opening service links. Most of them also record a click through ActionStatistics.
 */
package net.dravoza.app.logistics.presenter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.DeviceUtil;
import com.base.app.utils.TrackingData;
import com.base.app.utils.ToastUtils;
import com.base.app.utils.AppUtils;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.CustomDialog.Builder;

import java.net.HttpURLConnection;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.logistics.bean.MultexpressBean;
import net.dravoza.app.logistics.express.MultexpressApi;
import net.dravoza.app.logistics.gui.PackageInfoActivity;
import net.dravoza.app.logistics.gui.adapter.ContactAdapter;
import net.dravoza.app.logistics.view2.LogisticsView;

import rx.functions.Action1;

public class LogisticsPresenter {
    private LogisticsView view;
    /**
     * Page name sent to TrackingData on resume and pause.
     */
    private String pageName = "page_temai_multi_logistics";
    /**
     * Always empty here; it is passed as the referer when page time is recorded.
     */
    private String referer = "";
    private String packageId;

    /**
     * Both subscriptions are set up here, so the first load is triggered by the CREATE lifecycle
     * event rather than by the constructor itself.
     */
    public LogisticsPresenter(LogisticsView view, String packageId) {
        this.packageId = packageId;
        this.view = view;
        bindCreateEvent();
        bindResumePauseEvents();
    }

    private void bindCreateEvent() {
        view.getData().lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                // The first load passes true, so it uses the full-page loading layer instead of
                // the progress indicator.
                if (activityEvent.equals(ActivityEvent.CREATE)) {
                    loadExpressInfo(packageId, true);
                }
            }
        });
    }

    private void bindResumePauseEvents() {
        view.getData().lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                if (activityEvent.equals(ActivityEvent.RESUME)) {
                    TrackingData.getInstance().setData(true, pageName, "");
                } else if (activityEvent.equals(ActivityEvent.PAUSE)) {
                    // On pause the tracking data is set, the time between the activity's starttime
                    // and endtime is recorded, and then the tracking flag is switched off.
                    TrackingData.getInstance().setData(true, pageName, "");
                    ActionStatistics.recordPageTime(view.getData().starttime,
                            view.getData().endtime, referer);
                    TrackingData.getInstance().setData(false, pageName, "");
                }
            }
        });
    }

    /**
     * @param packageId 包裹ID
     * @param withPage  true:显示content Page false：不显示
     */
    public void loadExpressInfo(String packageId, boolean withPage) {
        // withPage true shows loading layer 0. False shows the smaller request progress, as for a
        // reload.
        if (withPage)
            view.setLayer(0);
        else
            view.showRequestProgress();
        MultexpressApi.loadMultexpress(packageId).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean bean) {
                // Both loading indicators are cleared whichever one was used, before the result is
                // examined.
                view.setLayer(1);
                view.hideRequestProgress();
                // isResponseOk already puts an error view in place for a non-200 status. This
                // branch only adds the network toast.
                if (!isResponseOk(bean.getHttpCode(), bean.getMsg())) {
                    ToastUtils.showToastResource(R.string.network_error2);
                } else {
                    // Business code 1000 with a data object shows the express info. Code 1000
                    // without data gives error type 2, and any other code gives type 3.
                    if ("1000".equals(bean.getCode())) {
                        MultexpressBean data = bean.getOfType("data");
                        if (data == null) {
                            view.showError(2, bean.getMsg());
                        } else {
                            view.setLayer(1);
                            view.showExpress(data);
                        }
                    } else {
                        view.showError(3, bean.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Returns true only for HTTP 200, and otherwise picks an error type. No network gives 5
     * whatever the code. Code 0 with a network gives 4, and any other status, such as 500, gives
     * 3.
     */
    public boolean isResponseOk(int code, String msg) {
        boolean res = false;
        if (HttpURLConnection.HTTP_OK != code) {
            if (!AppUtils.isNetworkAvailable())
                view.showError(5, msg);
            else if (code == 0)
                view.showError(4, msg);
            else
                view.showError(3, msg);
        } else
            res = true;
        return res;
    }

    /**
     * 未收到包裹时的咨询弹窗
     *
     * @param expressPackge
     */
    public void showServiceDialog(final MultexpressBean.ExpressPackageBean expressPackge) {
        // The click is recorded with the package id before the dialog is built.
        ActionStatistics.recordClick("click_temai_logisticsdetails_noreceipt", packageId);
        Builder builder = new Builder(view.getData());
        builder.setTitleVisible(false);
        // The message text, the positive button label and the number to dial all come from the
        // package's not-received info.
        builder.setMessage(expressPackge.getNotReceived().getTxt());
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(expressPackge.getNotReceived().getTelBtnTxt(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL only opens the dialer with the number filled in. Any failure to
                // start it is ignored, and the consult click is still recorded.
                try {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + expressPackge.getNotReceived().getTel()));
                    view.getData().startActivity(dialIntent);
                } catch (Exception e) {
                }
                ActionStatistics.recordClick("click_temai_logisticsdetails_noreceipt_consult", packageId);
            }
        });
        CustomDialog dialog = builder.create();
        // The dialog can also be dismissed by a touch outside it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 打开包裹信息，如图
     */
    public void openPackageInfo(String count, MultexpressBean.ExpressPackageBean expressPackage) {
        // Opens the package detail screen with the given count and package.
        PackageInfoActivity.start(view.getData(), count, expressPackage);
    }

    /**
     * 电话弹窗：拨打或复制
     */
    public void showPhoneDialog(final String phone) {
        Builder builder = new Builder(view.getData());
        builder.setTitleVisible(false);
        // Reuses a two-option layout and relabels its gallery and photograph items as dial and
        // copy.
        View contentView = LayoutInflater.from(view.getData()).inflate(R.layout.sell_upload_documents_dailog, null);
        ((TextView) contentView.findViewById(R.id.gallery)).setText("拨打电话");
        ((TextView) contentView.findViewById(R.id.photograph)).setText("复制电话");
        builder.setContentView(contentView);
        builder.setCancelable(true);
        // The dialog is final so both item listeners can dismiss it before acting.
        final Dialog dialog = builder.create();
        //拨打电话
        contentView.findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + phone));
                    view.getData().startActivity(dialIntent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        contentView.findViewById(R.id.photograph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Uses the older android.text ClipboardManager, whose setText replaces the
                // clipboard content with the number.
                ClipboardManager cmb = (ClipboardManager) view.getData().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(phone);
                ToastUtils.showShortToast("复制成功");
            }
        });
        dialog.show();
    }

    /**
     * 显示当前包裹联系方式
     */
    public void showContactList(final List<MultexpressBean.Contact> contact) {
        // A null list returns without recording the click. An empty list skips all dialing but
        // still records it.
        if (contact == null) return;
        if (!contact.isEmpty()) {
            // With more than one contact a list dialog is shown. The tapped row's position indexes
            // straight into the same list.
            if (contact.size() > 1) {
                Builder builder = new Builder(view.getData());
                builder.setTitleVisible(false);
                View contentView = LayoutInflater.from(view.getData()).inflate(R.layout.sell_multdex_express_list, null);
                ListView listView = (ListView) contentView.findViewById(R.id.multdex_express_list);
                listView.setAdapter(new ContactAdapter(view.getData(), contact));
                builder.setContentView(contentView);
                builder.setCancelable(true);
                final Dialog dialog = builder.create();
                dialog.show();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        dialog.dismiss();
                        MultexpressBean.Contact c = contact.get(position);
                        try {
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + c.getTel()));
                            view.getData().startActivity(dialIntent);
                        } catch (ActivityNotFoundException e) {
                        }

                    }
                });
            } else if (contact.size() == 1) {

                // A single contact is dialed directly, without a chooser.
                try {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + contact.get(0).getTel()));
                    view.getData().startActivity(dialIntent);
                } catch (ActivityNotFoundException e) {
                }

            }
        }
        ActionStatistics.recordClick("click_temai_logisticsdetails_express", "");
    }

    /**
     * 催促发货
     */
    public void urgeDelivery() {
        // The progress indicator is shown now. The callback reports both onPressRequestDone and
        // onPressRequestFinished whatever the result.
        view.showRequestProgress();
        MultexpressApi.urgeDeliver(packageId).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean result) {
                view.onPressRequestDone();
                view.onPressRequestFinished();
                // When setContentLayer returns true for the HTTP code, a generic network toast is
                // shown. Otherwise the server's message is shown.
                if (ContentLayoutHelper.setContentLayer(view.getContentLayout(), result.getHttpCode()))
                    ToastUtils.showToastResource(R.string.network_error2);
                else
                    ToastUtils.showShortToast(result.getMsg());
            }
        });
        // The press click is recorded as soon as the request is subscribed, without waiting for
        // its result.
        ActionStatistics.recordClick("click_temai_logisticsdetails_press", "");
    }

    /**
     * 服务操作点击
     */
    public void handleOperate(MultexpressBean.OperateBean operate) {
        // Only the first comma-separated part of the entry decides the action. For example, "2,x"
        // opens the jump URL, "8" opens the device service URL, and "1" or any other value does
        // nothing. An empty entry splits to a single empty string, which the check skips.
        String[] type = operate.getEntry().split(",");
        if (!TextUtils.isEmpty(type[0])) {
            if ("1".equals(type[0])) {
            } else if ("2".equals(type[0])) {
                DravozaController.startActivityForUri(operate.getJumpUrl());
            } else if ("8".equals(type[0])) {
                DravozaController.startActivityForUri(DeviceUtil.getInstance(view.getData())
                        .getServiceUrl());
            }
        }
        // The service click is recorded for every entry, including those that trigger no action.
        ActionStatistics.recordClick("click_temai_logisticsdetails_service", "");
    }
}
