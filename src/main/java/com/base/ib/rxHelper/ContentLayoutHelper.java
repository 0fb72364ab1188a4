/*
 * Chooses which numbered layer a ContentLayout shows, based on a response code, network
 * availability and whether data is empty, and shows toasts for failed codes. Code 200 counts as
 * success throughout; any other code leads to an error layer or toast. The empty and error view
 * helpers switch the layer first and then fill the text view inside that layer's view, so
 * getLayerView must return a view for that layer.
 */
package com.base.ib.rxHelper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;
import com.common.res.R;

import java.util.List;
import java.util.Map;

/**
 * 不同的ContentLayer帮助类
 */
public class ContentLayoutHelper {

    // 未指定覆盖视图层时的标记值
    private static final int OVERRIDE_TYPE_UNSET = -1000;

    //region 根据不同的code获取不同的视图层
    public static int getLayerForCode(Context context, int code) {
        // Example: code 404 with network gives 3, code 0 with network gives 4, any non-200 code
        // without network gives 5, and 200 gives 1 whatever the network state.
        int layer = 1;
        if (code != 200) {
            layer = 3;
            //非200,需要根据网络等进行判断选择是否需要设置其他视图层
            if (!AppUtils.isNetworkAvailable()) {
                //没有网络
                layer = 5;
            } else {
                //有网络
                if (code == 0) {
                    layer = 4;
                }
            }
        }
        return layer;
    }
    //endregion

    //region 给content设置不同的视图层,自己判断code
    public static <E extends ContentLayout> boolean setContentLayer(E content, int code) {
        // Passes the unset marker, so the layer is always the one computed from the code and the
        // network state.
        return setContentLayerWithOverride(content, code, OVERRIDE_TYPE_UNSET);
    }
    //endregion

    //region 给content设置不同的视图层,OVERRIDE_TYPE
    private static <E extends ContentLayout> boolean setContentLayerWithOverride(E content, int code, int overrideType) {
        // Returns true only when the code is not 200 and content is non-null, that is, when a
        // layer was actually set. For 200 nothing changes.
        if (code != 200) {
            int layer = 3;
            //非200,需要根据网络等进行判断选择是否需要设置其他视图层
            if (!AppUtils.isNetworkAvailable()) {
                //没有网络
                layer = 5;
            } else {
                //有网络
                if (code == 0) {
                    layer = 4;
                }
            }
            if (content != null) {
                //并不是所有的code都需要设置为普通的错误页面
                if (overrideType != OVERRIDE_TYPE_UNSET) {
                    layer = overrideType;
                }
                content.setViewLayer(layer);
                return true;
            }
        }
        return false;
    }
    //endregion


    //region 显示错误的Toast,自行根据返回值setContentLayer判断是否需要设置视图层
    public static boolean showErrorToast(String msg, int code) {
        // Without network, the fixed network error string is shown instead of msg. The return
        // value tells the caller whether it should then set an error layer through
        // setContentLayer.
        boolean refreshFlag = false;
        if (200 != code) {
            refreshFlag = true;
            if (AppUtils.isNetworkAvailable()) {
                ToastUtils.showShortToast(msg);
            } else {
                ToastUtils.showToastResource(R.string.network_error);
            }
        }
        return refreshFlag;
    }

    public static boolean checkHttpError(String msg, int code) {
        return showErrorToast(msg, code);
    }
    //endregion

    /**
     * data的状态
     */
    private static final int STATE_NORMAL = 1;
    private static final int STATE_NULL = 2;

    //region 获取ContentData的数据状态
    public static <T> int getDataState(T data) {
        int state;
        // Only List and Map are checked for emptiness. Any other non-null object, even an empty
        // array or string, counts as normal data.
        if (data != null) {
            if (data instanceof List) {
                state = !((List) data).isEmpty() ? STATE_NORMAL : STATE_NULL;
            } else if (data instanceof Map) {
                state = !((Map) data).isEmpty() ? STATE_NORMAL : STATE_NULL;
            } else {
                state = STATE_NORMAL;
            }
        } else {
            state = STATE_NULL;
        }
        return state;
    }
    //endregion


    //region 对于显示EmptyView的
    public static <E, R extends ContentLayout> boolean showEmptyView(R content, String emptyMsg, E data) {
        // Needs both empty data and a non-null content. Otherwise nothing changes and false is
        // returned, so the caller can go on to show the data.
        if (getDataState(data) == STATE_NULL && content != null) {
            content.setViewLayer(2);

            // An empty or null message leaves whatever text the empty layer already has.
            if (!TextUtils.isEmpty(emptyMsg)) {
                View contentView = content.getLayerView(2);
                TextView emptyTv = (TextView) contentView.findViewById(com.common.res.R.id.tv_main);
                if (emptyTv != null) {
                    emptyTv.setText(emptyMsg);
                }
            }
            return true;
        } else {
            return false;
        }
    }
    //endregion

    //region 对于显示EmptyView的,可以设置内容
    public static <E, R extends ContentLayout> boolean showEmptyViewWithId(R content, String emptyMsg, E data, int resId) {
        if (getDataState(data) == STATE_NULL && content != null) {
            content.setViewLayer(2);
            if (!TextUtils.isEmpty(emptyMsg)) {
                View contentView = content.getLayerView(2);
                // Same as showEmptyView, except that the text view is looked up by the caller's
                // resId instead of tv_main.
                TextView emptyTv = (TextView) contentView.findViewById(resId);
                if (emptyTv != null) {
                    emptyTv.setText(emptyMsg);
                }
            }
            return true;
        } else {
            return false;
        }
    }
    //endregion

    //region 对于显示ErrorView的
    public static <T extends ContentLayout> boolean showErrorView(T content,MapBean errorMsg) {
        // Any code other than the string "1000", including a null code, switches to layer 3 and
        // puts the message into errorText.
        if (!"1000".equals(errorMsg.getCode()) && content != null) {
            content.setViewLayer(3);
            if (!TextUtils.isEmpty(errorMsg.getMsg())) {
                View contentView = content.getLayerView(3);
                TextView errorTv = (TextView) contentView.findViewById(R.id.errorText);
                if (errorTv != null) {
                    errorTv.setText(errorMsg.getMsg());
                }
            }
            return true;
        } else {
            return false;
        }
    }
    //endregion
}
