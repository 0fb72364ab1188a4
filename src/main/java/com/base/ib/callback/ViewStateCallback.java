/*
 * Extends BaseCallback so that failed responses switch a ViewLayerController to one of its state
 * pages. handleCode handles any non-200 status and picks the page by network availability and by
 * whether the status is 0; when state pages are turned off it shows a toast instead. It also
 * handles code 3006 by filling the layer-3 page with the server message and icon. showError and
 * showPlaceholder read mResponse, so subclasses must call them from inside handleResponse.
 */
package com.base.ib.callback;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.app.AppEngine;
import com.base.app.ViewLayerController;
import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.common.res.R;

/**
 * ViewLayer切换结果处理
 */
public abstract class ViewStateCallback extends BaseCallback {
    protected ViewLayerController stateView;
    private Context mContext;
    private boolean showStateView;

    /**
     * The constructor sets this to true; false turns page switches into toasts, or into nothing in
     * showPlaceholder.
     */
    public void setShowStateView(boolean showMsg) {
        this.showStateView = showMsg;
    }

    public ViewStateCallback(ViewLayerController stateView) {
        this(stateView, null);
    }

    public ViewStateCallback(ViewLayerController stateView, ResponseHandler h) {
        super(h);
        // Strings are read through the application context, not the controller's.
        mContext = AppEngine.getApplication();
        this.stateView = stateView;
        this.showStateView = true;
    }

    @Override
    public boolean handleCode() {
        if (200 != mResponse.getHttpCode()) {
            if (showStateView) {
                // The order matters: no network is checked before a status of 0, so an offline
                // failure never shows layer 4.
                if (!AppUtils.isNetworkAvailable())  // 无可用网络
                {
                    stateView.setViewLayer(5);
                } else if (mResponse.getHttpCode() == 0) {
                    // httpcode 为0的情况, 访问出错
                    stateView.setViewLayer(4);
                } else {
                    // The layer-3 page must hold an errorTextdes TextView; the status is formatted
                    // into it, e.g. 500 as the string "500".
                    TextView errormsg = (TextView) stateView.getPageView(3)
                            .findViewById(R.id.errorTextdes);
                    errormsg.setText(String.format(mContext.getString(R.string.network_error_tryagain),
                            mResponse.getHttpCode() + ""));
                    stateView.setViewLayer(3);
                }
            } else {
                ToastUtils.showToastResource(R.string.network_error2);
            }

            // Returning true keeps handle() from asking the ResponseHandler.
            return true;
        }
        else if ("3006".equals(mResponse.getCode())) {
            // Code 3006 arrives with HTTP 200 and, unlike the branch above, switches to layer 3
            // even when showStateView is false.
            View view = stateView
                    .getPageView(3);
            TextView contentTextView = (TextView) view
                    .findViewById(R.id.errorText);
            if (null != contentTextView) {
                contentTextView.setText(mResponse.getMsg());
            }

            ImageView imageView = (ImageView) view.findViewById(R.id.errorImage);
            if (imageView != null) {
                // The icon URL comes from the KEY_IMG_ICON entry of the response, and the
                // server-error drawable serves as both placeholder and failure image.
                ImageLoader.getInstance().displayImage(imageView.getContext(),
                        mResponse.getString("KEY_IMG_ICON"),
                        R.drawable.ic_empty_server_error,
                        R.drawable.ic_empty_server_error, imageView);
            }

            stateView.setViewLayer(3);

            return true;
        }

        return false;

    }

    public void showError() {
        if (showStateView) {
            View pageview = stateView.getPageView(3);
            // The message text is replaced only when the response has one; otherwise the existing
            // text stays.
            if (!TextUtils.isEmpty(mResponse.getMsg())) {
                TextView contentTextView = (TextView) pageview.findViewById(R.id.errorText);
                if (null != contentTextView) {
                    contentTextView.setText(mResponse.getMsg());
                }
            }
            if (200 != mResponse.getHttpCode()) {
                TextView errormsg = (TextView) pageview.findViewById(R.id.errorTextdes);
                errormsg.setText(String.format(mContext.getString(R.string.network_error_tryagain),
                        mResponse.getHttpCode() + ""));
            }
            stateView.setViewLayer(3);
        }
        // The toast is shown whether or not the state page was switched.
        showMsg();
    }

    public void showPlaceholder() {
        if (showStateView) {
            // The layer-2 page gets the message in tv_main when there is one; with showStateView
            // false this method does nothing.
            if (!TextUtils.isEmpty(mResponse.getMsg())) {
                TextView empty_text = (TextView) stateView
                        .getPageView(2).findViewById(
                                R.id.tv_main);
                if (empty_text != null) {
                    empty_text.setText(mResponse.getMsg());
                }
            }
            stateView.setViewLayer(2);
        }
    }

}
