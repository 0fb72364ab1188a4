/*
 * Two factories for one-shot background requests in the SMS code flow. createMobileLoginTask sends
 * a code request for a mobile, region, type and openId, and createAccountLoginTask checks the code
 * against the given url. Each task starts before it is returned and delivers its MapBean to the
 * callback.
 */
package net.dravoza.app.login.account;

import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.app.ResultCallback;

import net.dravoza.app.login.api.VerifyCodeApi;

public class VerifyCodeTasks {
    public static MyAsyncTask<Void, Void, MapBean> createMobileLoginTask(
            final String mobile,
            final String region,
            final String type,
            final String openId,
            ResultCallback<MapBean> c) {
        return new MyAsyncTask<Void, Void, MapBean>(c) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return VerifyCodeApi.sendMsgCodeRequest(mobile, region, type, openId);
            }
        }.execute();
    }

    /**
     * All arguments are final so the anonymous task can read them on its worker thread.
     */
    public static MyAsyncTask<Void, Void, MapBean> createAccountLoginTask(
            final String url,
            final String mobile,
            final String region,
            final String type,
            ResultCallback<MapBean> c) {
        return new MyAsyncTask<Void, Void, MapBean>(c) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return VerifyCodeApi.checkMsgCodeRequest(url, mobile, region, type);
            }
        }.execute();
    }
}
