/*
 * Wraps VersionCheckApi.getVersionCheck in a MyAsyncTask that receives the callback, and returns
 * the task already executed so the caller can hold onto it.
 */
package net.dravoza.business.start.version;

import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.app.ResultCallback;

import java.util.Map;

public class VersionChecker {
     public static MyAsyncTask<Void,Void,MapBean> requestVersionCheck(ResultCallback<MapBean> callback,final String url, final Map<String, String> paramsMap) {
          return new MyAsyncTask<Void, Void, MapBean>(callback) {
               @Override
               protected MapBean doInBackground(Void... voids) {
                    return VersionCheckApi.getVersionCheck(url, paramsMap);
               }
          }.execute();
     }
}
