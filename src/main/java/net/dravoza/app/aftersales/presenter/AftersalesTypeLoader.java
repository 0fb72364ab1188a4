/*
 * Wraps two LogisticsApi calls in MyAsyncTasks that hand their MapBean to the caller's callback.
 * One call fetches the express company list; the other sends a delivery's id, company name and
 * number.
 */
package net.dravoza.app.aftersales.presenter;

import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.app.ResultCallback;

import net.dravoza.app.aftersales.refund.LogisticsApi;

public class AftersalesTypeLoader {
    /**
     * Takes no input; the list request needs only the callback.
     */
    public static MyAsyncTask<Void, Void, MapBean> loadTypes(ResultCallback<MapBean> resultCallback) {
        return new MyAsyncTask<Void, Void, MapBean>(resultCallback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LogisticsApi.fetchExpressCompanies();
            }
        }.execute(new Void[0]);
    }

    public static MyAsyncTask<Void, Void, MapBean> loadReasons(final String deliveryId, final String deliveryCompany, final String deliveryNo, final String sgid, final String boid, ResultCallback<MapBean> resultCallback) {
        return new MyAsyncTask<Void, Void, MapBean>(resultCallback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LogisticsApi.submitDelivery(deliveryId, deliveryCompany, deliveryNo);
            }
        }.execute(new Void[0]);
    }
}
