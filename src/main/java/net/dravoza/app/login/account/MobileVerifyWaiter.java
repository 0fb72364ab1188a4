/*
 * Carries a result from the mobile verification screen back into an Rx chain. The Maybe from
 * waitForVerify stores its emitter and opens VerifyMobileCodeActivity on the main thread. Whoever
 * has the result fetches the emitter through getVerifyEmitter and delivers a string. The emitter
 * is never cleared here, and the latest subscription replaces any earlier one.
 */
package net.dravoza.app.login.account;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.gui.VerifyMobileCodeActivity;

public class MobileVerifyWaiter {
    private static MobileVerifyWaiter instance;
    private MaybeEmitter<String> verifyEmitter;

    public static MobileVerifyWaiter getInstance() {
        if (instance == null) instance = new MobileVerifyWaiter();
        return instance;
    }

    // Opens the verification screen and keeps the emitter so that screen can deliver the result
    public Maybe<String> waitForVerify() {
        return Maybe.create(new MaybeOnSubscribe<String>() {
            @Override
            public void subscribe(MaybeEmitter<String> e) throws Exception {
                verifyEmitter = e;
                DravozaController.startActivity(VerifyMobileCodeActivity.class.getName());
            }
        })
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Returns null until waitForVerify has been subscribed at least once.
     */
    public MaybeEmitter<String> getVerifyEmitter() {
        return verifyEmitter;
    }
}
