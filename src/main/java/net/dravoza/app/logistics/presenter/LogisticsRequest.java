/*
 * Fetches one package's express data by running LogisticsExpressApi.queryExpress in a
 * MyAsyncTask's background step. The callback is handed to the task's constructor, and the
 * executed task is returned.
 */
package net.dravoza.app.logistics.presenter;

import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.app.ResultCallback;

import net.dravoza.app.logistics.express.LogisticsExpressApi;

public class LogisticsRequest {
    public static MyAsyncTask<Void, Void, MapBean> fetchLogistics(final String packageId, ResultCallback<MapBean> callback) {
        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LogisticsExpressApi.queryExpress(packageId);
            }
        };
        return task.execute();
    }
}
