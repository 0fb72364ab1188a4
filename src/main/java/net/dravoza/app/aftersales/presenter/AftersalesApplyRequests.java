/*
 * Wraps each RefundApi call in a MyAsyncTask that is executed at once and returned to the caller.
 * The RefundApi call runs in doInBackground, and the callback is passed to the task's constructor.
 * The parameters are final so the anonymous task can capture them. No state is kept between calls,
 * so every method can be called independently.
 */
package net.dravoza.app.aftersales.presenter;

import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.app.ResultCallback;

import java.util.List;

import net.dravoza.app.aftersales.bean.ImgItemBean;
import net.dravoza.app.aftersales.refund.RefundApi;

public class AftersalesApplyRequests {
    /**
     * 图片上传
     *
     * @param filePath 图片路径
     */
    public static MyAsyncTask<Void, Void, MapBean> uploadImage(final String filePath, final String fileName,
                                                               ResultCallback<MapBean> callback) {
        // RefundApi takes fileName before filePath, the reverse of this method's own parameter
        // order.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return RefundApi.uploadRefundImage(fileName, filePath);
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> getAftersalesInfo(final String ref_id,
                                                                     ResultCallback<MapBean> callback) {
        // Fetches data for ref_id through fetchRefundType; the presenter shown here does not call
        // it.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return RefundApi.fetchRefundType(ref_id);
            }
        }.execute();
    }

    /**
     * 获取申请售后的信息
     */
    public static MyAsyncTask<Void, Void, MapBean> submitRefundApply(final String comParam, final String extraParam,
                                                                     final int applyNum,
                                                                     ResultCallback<MapBean> callback) {
        // Despite its name, this fetches the application details that fill the apply screen, and
        // applyNum is passed through unchanged.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return RefundApi.fetchRefundInfo(comParam, extraParam, applyNum);
            }
        }.execute();
    }

    /**
     * 提交换货申请
     */
    public static MyAsyncTask<Void, Void, MapBean> submitExchangeApply(final int goods_nums, final String sku_id,
                                                                       final String backreason,
                                                                       final List<ImgItemBean> imgItems,
                                                                       final String comParam,
                                                                       ResultCallback<MapBean> callback) {
        // The presenter passes its live imgItems list here, along with the comParam taken from
        // applyBean.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return RefundApi.applyRefund(goods_nums, sku_id, backreason, imgItems, comParam);
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> submitReturnApply(final List<ImgItemBean> imgItems,
                                                                     final String sgid, final String boid,
                                                                     final String backreason, final String section,
                                                                     ResultCallback<MapBean> callback) {
        // The only request here that sends sgid, boid and section, through consultRefund.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return RefundApi.consultRefund(imgItems, sgid, boid, backreason, section);
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> getAftersalesConfig(ResultCallback<MapBean> callback) {
        // Takes no arguments; the presenter shows its result list in the detail popup.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return RefundApi.fetchRefundDetail();
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> getAftersalesStatus(final String step, final String refid,
                                                                       ResultCallback<MapBean> callback) {
        // Passes step and refid to fetchRefundReason.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return RefundApi.fetchRefundReason(step, refid);
            }
        }.execute();
    }
}
