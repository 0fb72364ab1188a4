/*
 * Posts an old and a new password to the password-change endpoint with a signed request, emits the
 * resulting MapBean once and then completes. The reply's data object is stored back under the data
 * key, or an empty JSONObject when the body or data is absent.
 */
package net.dravoza.business.setting.model;

import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class PasswordModel {

    public static Observable<MapBean> changePassword(final String oldPassword, final String newPassword) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // Only the two passwords go into the form. Unlike the feedback and seller info
                // requests, no seller id is added here.
                Map<String, String> kv = new HashMap<>();
                kv.put("oldpassword", oldPassword);
                kv.put("newpassword", newPassword);
                MapBean container = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("seller/changepwd"), kv);
                JSONObject json = container.popJson();
                if (json == null) {
                    json = new JSONObject();
                }
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                container.put("data", data);
                subscriber.onNext(container);
                subscriber.onCompleted();
            }
        });
    }
}
