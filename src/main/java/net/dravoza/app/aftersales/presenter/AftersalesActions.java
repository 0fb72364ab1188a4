/*
 * Holds the after-sales operation keys and three static helpers. Each helper wraps one
 * RefundInfoApi call in a MyAsyncTask built around the caller's ResultCallback, starts it with
 * execute and returns what execute gives back. The helpers share no state, and each callback gets
 * whatever MapBean its API call returns.
 */
package net.dravoza.app.aftersales.presenter;

import android.content.Context;

import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.app.ResultCallback;

import net.dravoza.app.aftersales.refund.RefundInfoApi;

public class AftersalesActions {
    // operation keys the after-sales pages know how to handle
    public static String[] actions = new String[]{"moneyTrace", "cancel", "urgeProcess","delivView", "cusSerInter", "reapply", "contactCusSer", "inputDeliv", "h5Jump", "cancelSample", "update_refund", "alert","goPay"};

    public static MyAsyncTask<Void, Void, MapBean> loadRefundTrace(final String sgid, final String boid, ResultCallback<MapBean> resultCallback) {
        return new MyAsyncTask<Void, Void, MapBean>(resultCallback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return RefundInfoApi.fetchRefundInfo(sgid, boid);
            }
        }.execute(new Void[0]);
    }

    public static MyAsyncTask<Void, Void, MapBean> loadRefundLog(final String refund_id, final String token, ResultCallback<MapBean> resultCallback) {
        return new MyAsyncTask<Void, Void, MapBean>(resultCallback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // The task sends the refund id and token to RefundInfoApi.cancelRefund.
                return RefundInfoApi.cancelRefund(refund_id, token);
            }
        }.execute(new Void[0]);
    }

    public static MyAsyncTask<Void, Void, MapBean> loadCancelAction(final Context context, final String sgid, final String refund_id, ResultCallback<MapBean> resultCallback) {
        return new MyAsyncTask<Void, Void, MapBean>(resultCallback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // The context is passed through to the API call together with both ids.
                return RefundInfoApi.urgeRefund(context,sgid,refund_id);
            }
        }.execute(new Void[0]);
    }

    /**
     * Matches by a linear, exact and case-sensitive scan of actions, so "Cancel" returns false. A
     * null action throws NullPointerException because equals is called on it.
     */
    public static boolean isKnownAction(String action) {
        boolean result = false;
        for (String known : actions) {
            if(action.equals(known)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
