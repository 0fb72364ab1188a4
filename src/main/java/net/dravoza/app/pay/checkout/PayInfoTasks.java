/*
 * Wraps two wallet password requests in MyAsyncTask instances that start at once. Each factory
 * captures its arguments, runs the WalletPasswordRequest call in doInBackground, and passes the
 * callback to MyAsyncTask for the returned MapBean. The caller gets the running task back so it
 * can check its status or cancel it.
 */
package net.dravoza.app.pay.checkout;

import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.app.ResultCallback;
import net.dravoza.app.pay.request.WalletPasswordRequest;

public class PayInfoTasks {

    /**
     * The user token, code and type go unchanged to verifyPayPassword.
     */
    public static MyAsyncTask<Void, Void, MapBean> fetchPayInfo(final String userToken, final String strVCode, final String type, ResultCallback<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return WalletPasswordRequest.verifyPayPassword(userToken, strVCode, type);
            }
        }.execute();
    }

    /**
     * All three password values go unchanged to changePayPassword, in the same order.
     */
    public static MyAsyncTask<Void, Void, MapBean> fetchPayInfoWithType(final String oldPassword, final String password, final String newPassword, final String type, ResultCallback<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return WalletPasswordRequest.changePayPassword(oldPassword, password, newPassword, type);
            }
        }.execute();
    }
}
