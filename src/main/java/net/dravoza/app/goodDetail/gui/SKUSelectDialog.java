/*
 * Offers an SKU picker as a bottom dialog fragment and reports the choice through the
 * SkuSelectRequest emitter when the dialog is dismissed. show() packs the SKU data and any prior
 * selection into arguments. createView wraps an SKUView in a tall layout and defers loading it
 * with post(). Taps on the empty area or close control dismiss directly, while SKUView's confirm
 * callback records its flag first. In each case onDismiss builds the result, unless onDestroyView
 * has seen that the dismissal comes from a configuration change.
 */
package net.dravoza.app.goodDetail.gui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.app.utils.AppUtils;

import net.dravoza.app.common.view.BaseBottomDialog;
import net.dravoza.app.goodDetail.helper.SkuSelectRequest;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;
import net.dravoza.app.goodDetail.model.bean.SelectSkuDataBean;
import net.dravoza.app.goodDetail.view.SKUView;

/**
 * 封装了SKU选择逻辑
 *
 */
public class SKUSelectDialog extends BaseBottomDialog implements View.OnClickListener, SKUView.SkuConfirmListener {

    private SKUView skuView;

    /**
     * Set only by onConfirm; it stays false when the empty area or close control closes the
     * dialog, so the result then reports no confirmation.
     */
    private boolean confirmed;

    /**
     * Captured in onDestroyView, because onDismiss runs later when getActivity() is null.
     */
    private boolean changingConfigurations;

    public static void show(Activity activity, SKUInfoBean sku, SelectSkuDataBean skuDataBean) {
        SKUSelectDialog dialog = new SKUSelectDialog();
        Bundle args = new Bundle();
        args.putParcelable("SKUSelectDialog", sku);
        args.putParcelable("default", skuDataBean);
        dialog.setArguments(args);
        // For an activity that is already finishing no dialog appears, so no result is ever
        // emitted for this call.
        if (!activity.isFinishing())
            dialog.show(activity.getFragmentManager(), "sku_dialog");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        skuView = new SKUView(getActivity(), this);
        LinearLayout layout = new LinearLayout(getActivity());
        // AppUtils.getHeight() is used as a minimum height, so the wrapper keeps that height even
        // when the SKU content is short.
        layout.setMinimumHeight(AppUtils.getHeight());
        layout.addView(skuView, new ViewGroup.LayoutParams(-1, -1));
        // initSkuView runs on a later main-thread pass, after createView has returned the layout
        // that holds skuView.
        layout.post(new Runnable() {
            @Override
            public void run() {
                initSkuView();
            }
        });
        return layout;
    }

    private void initSkuView() {
        skuView.setSKUData((SKUInfoBean) getArguments().getParcelable("SKUSelectDialog"));
        // A prior selection wins; without one, setSelectIfHaveOnlyOneSkuData gets the SKU data
        // read again from the arguments.
        SelectSkuDataBean skuDataBean = getArguments().getParcelable("default");
        if (skuDataBean != null) {
            skuView.setNowSelectData(skuDataBean);
        } else {
            skuView.setSelectIfHaveOnlyOneSkuData((SKUInfoBean) getArguments().getParcelable("SKUSelectDialog"));
        }
        skuView.getEmptyView().setOnClickListener(this);
        skuView.getClose().setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        // Read here: the dismissal callback arrives later, when getActivity() is already null.
        changingConfigurations = getActivity() != null && getActivity().isChangingConfigurations();
        // The flag must be read before super.onDestroyView(), while the activity is still
        // reachable.
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        //点击空白或关闭按钮关闭对话框
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dismissal caused by a configuration change is not a user action; the dialog is recreated.
        if (changingConfigurations) {
            // Returning here sends no result, so a rotation does not count as the user closing the
            // picker.
            return;
        }
        //回传选择结果
        notifySelectionResult();
    }

    private void notifySelectionResult() {
        // The result carries the SKUView's current choice and the stock, and nowSelectNum becomes
        // a String, e.g. 2 gives "2".
        SelectSkuDataBean skuData = new SelectSkuDataBean();
        skuData.selectSKUBean = skuView.getNowSelectSku();
        //是否点击确定
        skuData.isClickOkButton = confirmed;
        skuData.nowSelectZavID = skuView.getNowSelectZavID();
        skuData.nowSelectFavID = skuView.getNowSelectFavID();
        skuData.nowSelectZavName = skuView.getNowSelectZavName();
        skuData.nowSelectFavName = skuView.getNowSelectFavName();
        skuData.nowSelectNum = skuView.getNowSelectNum() + "";
        skuData.stock = skuView.getStock();
        // With no registered emitter the selection is dropped silently.
        if (SkuSelectRequest.getInstance().getEmitter() != null) {
            SkuSelectRequest.getInstance().getEmitter().onSuccess(skuData);
        }
    }

    @Override
    public void onConfirm(boolean isConfirm) {
        //SkuView回调，记录是否确定后关闭
        confirmed = isConfirm;
        dismiss();
    }

}
