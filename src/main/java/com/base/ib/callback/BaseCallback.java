/*
 * Adapts a MapBean result callback into a handleResponse call on a subclass. call replaces a null
 * response with an empty MapBean and logs the enclosing instance. It keeps the response in
 * mResponse only while handleResponse runs, so handle, handleCode, handleInner and showMsg work
 * only when called from inside handleResponse. Exceptions from handleResponse are logged, and
 * rethrown only when AppLog.DEBUG is set.
 */
package com.base.ib.callback;

import android.text.TextUtils;

import com.base.app.AppLog;
import com.base.app.MapBean;
import com.base.app.ResultCallback;
import com.base.app.utils.ToastUtils;
import com.common.res.R;

import java.lang.reflect.Field;

/**
 * 数据请求返回结果处理类
 */
public abstract class BaseCallback implements
        ResultCallback<MapBean> {
    private static final String TAG = "BaseCallback";
    protected ResponseHandler mHandler;
    protected MapBean mResponse;

    public interface ResponseHandler {
        /**
         * Returns true when it has dealt with the response.
         */
        boolean onResponse(String code, MapBean response);
    }

    public BaseCallback() {

    }

    public BaseCallback(ResponseHandler handler) {
        mHandler = handler;
    }

    @Override
    public void call(MapBean response) {
        if (response == null) {
            response = new MapBean();
            dumpErrorInfo();
        }
        mResponse = response;
        try {
            handleResponse(response.getCode(), response);
        } catch (Exception ex) {
            AppLog.error(TAG, "call# handleResponse exception=", ex);
            if (AppLog.DEBUG) {
                throw ex;
            }
        }
        // mResponse仅call期间有效，call结束清空
        mResponse = null;
    }

    /**
     * dump错误信息,输出外部类实例(this$0)的信息
     */
    private void dumpErrorInfo() {
        try {
            // this$0 is the field a non-static inner or anonymous subclass uses for its enclosing
            // instance; for other subclasses the lookup fails and the catch logs that failure.
            Field field = getClass().getDeclaredField("this$0");
            field.setAccessible(true);
            AppLog.error(TAG, "dumpErrorInfo# response can't be null, this$0="
                    + field.get(this)
                    .toString());
        } catch (Exception e) {
            AppLog.error(TAG, "dumpErrorInfo#", e);
        }
    }

    public abstract void handleResponse(String code, MapBean response);

    public boolean handle() {
        // Short-circuits, so the ResponseHandler is asked only when the HTTP code is 200.
        return handleCode() || handleInner();
    }

    public boolean handleCode() {
        // Any HTTP status other than 200 counts as handled, which leaves only successful responses
        // to the subclass.
        return 200 != mResponse.getHttpCode();
    }

    public boolean handleInner() {
        if (mHandler != null) {
            return mHandler.onResponse(mResponse.getCode(), mResponse);
        }
        return false;
    }

    public void showMsg() {
        if (!TextUtils.isEmpty(mResponse.getMsg())) {
            ToastUtils.showShortToast(mResponse.getMsg());
        } else {
            ToastUtils.showToastResource(R.string.data_error2);
        }
    }
}
