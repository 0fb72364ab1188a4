/*
 * Runs the after-sales type selection flow. loadRefundTypes fetches and shows the types for
 * comParam, and loadReasons fetches the reasons for a chosen type and shows them in a bottom
 * popup. Picking a reason may first show a tip dialog. It then either lists refund types in the
 * same popup or opens AftersalesRefundActivity with the constructor's sgid and boid. The loaded
 * AftersalesTypeBean is kept for contactCustomerService, which picks the first usable contact
 * option. Most popup steps check that the hosting activity still exists and is not finishing
 * before they touch windows.
 */
package net.dravoza.app.aftersales.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.app.ResultCallback;
import com.base.app.utils.AppUtils;
import com.base.app.utils.DeviceUtil;
import com.base.ib.callback.ViewStateCallback;
import com.base.ib.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesReasonBean;
import net.dravoza.app.aftersales.bean.AftersalesTypeBean;
import net.dravoza.app.aftersales.gui.AftersalesRefundActivity;
import net.dravoza.app.aftersales.gui.adapter.ReasonAdapter;
import net.dravoza.app.aftersales.gui.adapter.RefundTypeAdapter;

public class AftersalesTypePresenter {
    private AftersalesTypeView2 view;
    /**
     * sgid and boid go to the refund page, and comParam is the parameter for loading types. The
     * constructor's is_pay argument is stored in extraParam.
     */
    private String sgid,boid,comParam,extraParam;
    /**
     * Set by the type response and null until then, so getTypeBean and contactCustomerService need
     * a loaded response.
     */
    private AftersalesTypeBean typeBean;

    private ResultCallback<MapBean> typeCallback;
    private ResultCallback<MapBean> reasonCallback;

    public AftersalesTypePresenter(AftersalesTypeView2 view, String sgid, String boid, String comParam, String is_pay) {
        this.view = view;
        setParams(sgid, boid, comParam, is_pay);
        // The callbacks are created once here and reused by every request.
        initCallbacks();
    }

    private void setParams(String sgid, String boid, String comParam, String extra) {
        this.sgid = sgid;
        this.boid = boid;
        this.comParam = comParam;
        this.extraParam = extra;
    }

    private void initCallbacks() {
        createTypeCallback();
        createReasonCallback();
    }

    public void loadRefundTypes(boolean isRetry) {
        // A retry switches back to layer 0 instead of showing the loading layer.
        if(isRetry) {
            view.getContentLayout().setViewLayer(0);
        }else{
            view.getContentLayout().showLoading(0);
        }
        AftersalesApplyRequests.getAftersalesInfo(comParam,typeCallback);
    }

    private void createTypeCallback() {
        typeCallback = new ViewStateCallback(view.getContentLayout()) {
            @Override
            public void handleResponse(String status, MapBean response) {
                if (handleCode()) {
                    return;
                }
                if(response.isCodeSuccess()) {
                    // The content layer is shown before the empty check, so an empty or missing
                    // list still ends in the placeholder.
                    view.getContentLayout().setViewLayer(1);
                    typeBean = (AftersalesTypeBean) response.get("data");
                    if(typeBean==null||(AppUtils.isListEmpty(typeBean.getList()))) {
                        showPlaceholder();
                    }else{
                        // The state view is hidden only when at least one type exists.
                        setShowStateView(false);
                        view.showTypes(typeBean);
                    }
                }else{
                    if("2002".equals(status)) {
                        showPlaceholder();
                    }else{
                        showError();
                    }
                }
            }
        };
    }

    /**
     * comParam here is the caller's value, not the field. The chosen type's extraParam selects the
     * reasons.
     */
    public void loadReasons(final String comParam, final AftersalesTypeBean.ListBean.RefundTypeBean refundType) {
        view.getContentLayout().showLoading(0);
        AftersalesApplyRequests.getAftersalesStatus(comParam, refundType.getExtraParam(), reasonCallback);
    }

    private void createReasonCallback() {
        reasonCallback = new ViewStateCallback(view.getContentLayout()) {
            @Override
            public void handleResponse(String status, MapBean response) {
                // Loading is dismissed for every outcome.
                view.getContentLayout().dismissLoading(0);
                if (response.isCodeSuccess()) {
                    final AftersalesReasonBean reasonBean = (AftersalesReasonBean) response.getOfType("data");
                    if (reasonBean != null) {
                        showReasonPopup(reasonBean);
                    } else {
                        // A success without data is treated like a failure and only shows the
                        // response message.
                        showMsg();
                    }
                } else {
                    showMsg();
                }
            }
        };
    }

    private PopupWindow createPopup(View popview) {
        PopupWindow popup = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        return popup;
    }

    /**
     * Both the close icon and the jp_share_bg view dismiss the popup, but only while the activity
     * is alive.
     */
    private void bindPopupButtons(final PopupWindow popup, View popview) {
        ((ImageView) popview.findViewById(R.id.close_pop)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null&&!isActivityGone()) {
                    popup.dismiss();
                }
            }
        });
        (popview.findViewById(R.id.jp_share_bg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null&&!isActivityGone()) {
                    popup.dismiss();
                }
            }
        });
    }

    private boolean isActivityGone() {
        // True when there is no view, no activity, or the activity is finishing. Each dismiss call
        // and showPopup check it first.
        return view==null||view.getData()==null||view.getData().isFinishing();
    }

    private void showPopup(final PopupWindow popup) {
        if (!isActivityGone()) {
            // Anchored to the content layout at the bottom with no offset.
            popup.showAtLocation(view.getContentLayout(), Gravity.BOTTOM, 0, 0);
            popup.update();
        }
    }

    private void showReasonPopup(final AftersalesReasonBean reasonBean) {
        // The response can arrive after the activity has closed; nothing is inflated in that case.
        if (view.getData() == null || view.getData().isFinishing()) {
            return;
        }
        final View popview = View.inflate(view.getData(), R.layout.aftersales_type_reason_pop, null);
        final PopupWindow popup = createPopup(popview);
        bindPopupButtons(popup, popview);
        ReasonAdapter reasonAdapter = new ReasonAdapter(view.getData(), reasonBean);
        LinearLayout layout = (LinearLayout) popview.findViewById(R.id.jp_share_content);
        // Content height is 65% of AppUtils.getHeight(), truncated by the int cast: 1920 gives
        // 1248.
        int height = (int) (AppUtils.getHeight() * 0.65);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        TextView titleView = (TextView) popview.findViewById(R.id.title);
        if (!TextUtils.isEmpty(reasonBean.getTitle())) {
            titleView.setText(reasonBean.getTitle());
        } else {
            titleView.setText("");
        }
        ListView listView = (ListView) popview.findViewById(R.id.list);
        listView.setAdapter(reasonAdapter);
        showPopup(popup);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getItemAtPosition(position);
                // Rows that are not a ReasonsBean, including a null item, are ignored.
                if (obj == null || !(obj instanceof AftersalesReasonBean.ReasonsBean)) {
                    return;
                }
                AftersalesReasonBean.ReasonsBean reason = (AftersalesReasonBean.ReasonsBean) obj;
                // A reason with tips waits for the tip dialog's confirm button before the
                // selection goes on.
                if (!TextUtils.isEmpty(reason.getTips())) {
                    showTipDialog(popup, popview, reasonBean, reason);
                } else {
                    onReasonSelected(popup, popview, reasonBean, reason);
                }
            }
        });
    }

    private void onReasonSelected(final PopupWindow popup, View popview, AftersalesReasonBean reasonBean, AftersalesReasonBean.ReasonsBean reason) {
        // With refund types present, the same popup is reused for a second step. Without them, the
        // popup is dismissed and the refund page opens with the reason's own extraParam.
        if (reasonBean.getRefundType() != null && reasonBean.getRefundType().size() > 0) {
            List<AftersalesReasonBean.RefundTypeBean> refundTypes = buildRefundTypes(reasonBean, reason);
            showRefundTypes(popup, popview, reasonBean.getTypeTitle(), reasonBean.getComParam(), refundTypes);
        } else {
            // Exceptions from dismiss are swallowed, so the refund page still opens.
            try{
                if (popup != null&&!isActivityGone()) {
                    popup.dismiss();
                }
            }catch (Exception e) {
            }
            openRefundPage(reasonBean.getComParam(), reason.getExtraParam());
        }
    }

    /**
     * Maps each of the reason's types to the refund type at its index and sets that refund type's
     * extraParam to the reason type's value, keeping the reason's order. Null entries are skipped,
     * and so is any index whose get throws: indexes 0 and 3 over three refund types yield only the
     * one at 0. Returns an empty list when the reason has no types.
     */
    public List<AftersalesReasonBean.RefundTypeBean> buildRefundTypes(AftersalesReasonBean reasonBean, AftersalesReasonBean.ReasonsBean reason) {
        List<AftersalesReasonBean.RefundTypeBean> result = new ArrayList<AftersalesReasonBean.RefundTypeBean>();
        List<AftersalesReasonBean.ReasonTypeBean> reasonTypeBeans = reason.getType();
        if (reasonTypeBeans != null && reasonTypeBeans.size() > 0) {
            AftersalesReasonBean.ReasonTypeBean reasonType;
            int index;
            String newExtra;
            for (int i = 0; i < reasonTypeBeans.size(); i++) {
                reasonType = reasonTypeBeans.get(i);
                if (reasonType != null) {
                    index = reasonType.getIndex();
                    newExtra = reasonType.getExtraParam();
                    try {
                        AftersalesReasonBean.RefundTypeBean refundType = reasonBean.getRefundType().get(index);
                        refundType.setExtraParam(newExtra);
                        result.add(refundType);
                    } catch (Exception e) {
                    }
                }
            }
        }
        return result;
    }

    private void showTipDialog(final PopupWindow popup, final View popview, final AftersalesReasonBean reasonBean, final AftersalesReasonBean.ReasonsBean reason) {
        // The dialog has no title. Confirming goes on with onReasonSelected, while touching
        // outside closes the dialog and leaves the popup as it was.
        CustomDialog.Builder builder = new CustomDialog.Builder(view.getData());
        builder.setTitleVisible(false).setMessage(reason.getTips());
        builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onReasonSelected(popup, popview, reasonBean, reason);
            }
        });
        CustomDialog dialog2 = builder.create();
        dialog2.setCanceledOnTouchOutside(true);
        dialog2.show();
    }

    /**
     * Turns the open reason popup into the refund type list. The same views get a new adapter and
     * a new item listener that replaces the reason listener. The title changes only when typeTitle
     * is non-empty, otherwise the reason title stays.
     */
    private void showRefundTypes(final PopupWindow popup, View popview, String typeTitle, final String comParam, List<AftersalesReasonBean.RefundTypeBean> refundTypes) {
        if (view.getData() == null || view.getData().isFinishing()) {
            return;
        }
        TextView titleView = (TextView) popview.findViewById(R.id.title);
        LinearLayout layout = (LinearLayout) popview.findViewById(R.id.jp_share_content);
        // Height is recomputed with the same 65% rule as the reason list.
        int height = (int) (AppUtils.getHeight() * 0.65);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        ListView listView = (ListView) popview.findViewById(R.id.list);
        if (!TextUtils.isEmpty(typeTitle)) {
            titleView.setText(typeTitle);
        }
        listView.setAdapter(new RefundTypeAdapter(view.getData(), refundTypes));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before the row check, so even a tap on a row that is not
                // a RefundTypeBean closes it.
                try {
                    if (popup != null&&!isActivityGone()) {
                        popup.dismiss();
                    }
                } catch (Exception e) {
                }
                Object obj = parent.getItemAtPosition(position);
                if (obj == null || !(obj instanceof AftersalesReasonBean.RefundTypeBean)) {
                    return;
                }
                AftersalesReasonBean.RefundTypeBean refundType = (AftersalesReasonBean.RefundTypeBean) obj;
                // This extraParam is the value that buildRefundTypes set from the chosen reason.
                openRefundPage(comParam, refundType.getExtraParam());
            }
        });
        // Refreshes the popup that is already showing after its content changed.
        popup.update();
    }

    public AftersalesTypeBean getTypeBean() {
        return typeBean;
    }

    private void openRefundPage(String comParam, String extraParam) {
        // sgid and boid come from the constructor, while comParam and extraParam come from the
        // reason response.
        AftersalesRefundActivity.launch(view.getData(), sgid, boid, comParam, extraParam);
    }

    /**
     * Needs a loaded typeBean, because both values are read from it before the dialog is built.
     * The confirm button's listener is empty; the other button opens customer service with the two
     * values read here.
     */
    public void contactCustomerService() {
        final String canSelectCustomer = getTypeBean().getCustomerServiceEntry();
        final String customerServiceUrl = getTypeBean().getCustomerServiceUrl();
        CustomDialog.Builder builder = new CustomDialog.Builder(view.getData());
        builder.setTitleVisible(false).setMessageRes(R.string.contact_customer_service_dialog_msg);
        builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setNegativeButton(R.string.contact_customer_service, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openCustomerService(canSelectCustomer, customerServiceUrl);
            }
        });
        CustomDialog dialog2 = builder.create();
        dialog2.setCanceledOnTouchOutside(true);
        dialog2.show();
    }

    private void openCustomerService(String serviceNumbers, String h5ServiceUrl) {
        // pickServiceNumber returns null when no option is usable, and that null is passed on as
        // it is.
        String serviceNumberToUse = pickServiceNumber(view.getData(), serviceNumbers, h5ServiceUrl);
        AftersalesApplyPresenter.handleContactOption(view.getData(), serviceNumberToUse, h5ServiceUrl);
    }

    /**
     * Returns the first usable option in the server's order. For "8,2,1" with an empty H5 URL and
     * no device customer service id, the result is "1".
     */
    private String pickServiceNumber(Context context, String serviceNumbers, String h5ServiceUrl) {
        List<String> serviceNumberList = filterServiceNumbers(context, serviceNumbers, h5ServiceUrl);
        return serviceNumberList.isEmpty() ? null : serviceNumberList.get(0);
    }

    private List<String> filterServiceNumbers(Context context, String serviceNumbers, String h5ServiceUrl) {
        List<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(serviceNumbers)) {
            // Entries are compared exactly, so " 2" with a leading space matches nothing.
            for (String serviceNumber : serviceNumbers.split(",")) {
                if (isServiceOptionAvailable(context, serviceNumber, h5ServiceUrl))
                    result.add(serviceNumber);
            }
        }
        return result;
    }

    /**
     * Option "1" needs nothing, "2" needs a non-empty H5 URL and "8" needs a non-empty customer
     * service id from DeviceUtil. Any other code is not usable.
     */
    private boolean isServiceOptionAvailable(Context context, String serviceNumber, String h5ServiceUrl) {
        return "1".equals(serviceNumber)
                || ("2".equals(serviceNumber) && !TextUtils.isEmpty(h5ServiceUrl))
                || ("8".equals(serviceNumber) && !TextUtils.isEmpty(DeviceUtil.getInstance(context).getCustomerServiceId()));
    }

}
