/*
 * Holds scene constants and a cold Observable that asks the server to send an SMS code. On
 * subscription it posts mobile, the scene as referer and the image code to smscode/send through
 * BSNetEngine.doRequest, which unlike the seller models does not go through
 * doRequestWithCommonParams. It emits the raw bean once and completes.
 */
package net.dravoza.business.login.model;

import com.base.app.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.business.api.ApiUrls;
import net.dravoza.business.common.net.BSNetEngine;

import rx.Observable;
import rx.Subscriber;

/**
 * 短信相关
 */

public class SmsCodeModel {

    /**
     * Scene values are public, mutable ints; SCENE_TYPE_2 equals SCENE_VERIFY_OLD_MOBILE, and
     * SMS_CODE_LOGIN equals SCENE_BIND_NEW_MOBILE.
     */
    public static int SCENE_RESET_PASSWORD = 1;
    public static int SCENE_VERIFY_OLD_MOBILE = 2;
    public static int SCENE_BIND_NEW_MOBILE = 3;
    public static int SCENE_TYPE_2 = 2;
    // The shopping app's SMS login sends referer 3 as well.
    public static int SMS_CODE_LOGIN = 3;

    /**
     * 发送验证码接口
     *
     * @param mobile    手机号
     * @param scene     场景值：本接口根据场景的不同最终发送的是不同的内容
     *                  1：密码重置
     *                  2：验证旧手机号
     *                  3：绑定新手机号
     * @param imageCode 图片验证码
     * @return Observable
     */
    public static Observable<MapBean> sendSmsCode(final String mobile, final int scene, final String imageCode) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                // The scene goes as its decimal string, so SCENE_RESET_PASSWORD is sent as referer
                // "1".
                params.put("referer", String.valueOf(scene));
                // ResetPasswordActivity passes "" when no image code has been entered.
                params.put("imgcode", imageCode);

                MapBean bean = BSNetEngine.doRequest(BSNetEngine.HttpMethod.POST, ApiUrls.getURL("smscode/send"), params);
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
    }
}
