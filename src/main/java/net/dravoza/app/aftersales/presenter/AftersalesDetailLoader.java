/*
 * Runs NegotiationApi.fetchNegotiation for one order inside a MyAsyncTask, gives the returned
 * MapBean to the callback and returns what execute gives back.
 */
package net.dravoza.app.aftersales.presenter;

import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.app.ResultCallback;

import net.dravoza.app.aftersales.refund.NegotiationApi;

public class AftersalesDetailLoader {
    public static MyAsyncTask<Void, Void, MapBean> loadDetail(final String boid, final String sgid, ResultCallback<MapBean> resultCallback) {
        return new MyAsyncTask<Void, Void, MapBean>(resultCallback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // The order is boid first, then sgid, the same as loadDetail's parameters.
                return NegotiationApi.fetchNegotiation(boid, sgid);
            }
        }.execute(new Void[0]);
    }
}
