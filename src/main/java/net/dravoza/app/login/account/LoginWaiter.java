/*
 * Lets an Rx chain wait until the user is logged in. When subscribed on the main thread,
 * waitForLogin succeeds with true at once if UserStorage reports a login. Otherwise it keeps the
 * emitter and opens DispatchLoginActivity, and notifyLoginSuccess completes it later. Only one
 * pending emitter is kept, so a new subscription replaces an older one.
 */
package net.dravoza.app.login.account;

import com.base.app.AppEngine;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import net.dravoza.app.common.controller.DravozaController;

public class LoginWaiter {
    private static LoginWaiter instance;

    public static LoginWaiter getInstance() {
        if (instance == null) instance = new LoginWaiter();
        return instance;
    }

    /**
     * Cleared after each success, so a second notifyLoginSuccess with no new subscriber does
     * nothing.
     */
    private MaybeEmitter<Boolean> loginEmitter;

    public Maybe<Boolean> waitForLogin() {
        return Maybe.create(new MaybeOnSubscribe<Boolean>() {
            @Override
            public void subscribe(MaybeEmitter<Boolean> e) throws Exception {
                loginEmitter = e;
                if (UserStorage.getInstance(AppEngine.getApplication()).isLogin()) {
                    loginEmitter.onSuccess(true);
                    loginEmitter = null;
                } else {
                    DravozaController.startActivity("net.dravoza.app.login.gui.DispatchLoginActivity");
                }
            }
        })
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public void notifyLoginSuccess() {
        if (loginEmitter != null) {
            loginEmitter.onSuccess(true);
            loginEmitter = null;
        }
    }
}
