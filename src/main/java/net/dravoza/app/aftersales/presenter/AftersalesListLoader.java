/*
 * Starts paged requests for the two after-sales lists, each inside a MyAsyncTask whose MapBean
 * goes to the caller's callback. The sales-back list is paged by page number alone. The apply list
 * also sends the page-index string kept from the previous response.
 */
package net.dravoza.app.aftersales.presenter;

import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.app.ResultCallback;

import net.dravoza.app.aftersales.refund.SalesBackApi;

public class AftersalesListLoader {
    public static MyAsyncTask<Void, Void, MapBean> loadSalesBackPage(final int page, final int pageSize, ResultCallback<MapBean> resultCallback) {
        return new MyAsyncTask<Void, Void, MapBean>(resultCallback) {
            @Override
            protected MapBean doInBackground(final Void... params) {
                return SalesBackApi.fetchSalesBackList(page, pageSize);
            }
        }.execute(new Void[0]);
    }

    /**
     * current_pagesIndex is the cursor AftersalesListPresenter keeps from the last apply response,
     * or "0" after a reset.
     */
    public static MyAsyncTask<Void, Void, MapBean> loadApplyPage(final int page, final int pagesize, final String current_pagesIndex, ResultCallback<MapBean> resultCallback) {
        return new MyAsyncTask<Void, Void, MapBean>(resultCallback) {
            @Override
            protected MapBean doInBackground(final Void... params) {
                return SalesBackApi.fetchCanApplyList(page, pagesize, current_pagesIndex);
            }
        }.execute(new Void[0]);
    }
}
