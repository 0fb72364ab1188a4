/*
 * Lets code wait for a login. requireLogin returns a Maybe that succeeds with true at once if
 * SellerSession reports a login. Otherwise it opens the login dispatch screen and keeps the
 * emitter until notifyLoginSuccess releases it. Only one emitter is held, so a second waiting
 * subscriber replaces the first.
 */
package net.dravoza.business.login.session;

import com.base.app.AppEngine;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import net.dravoza.business.common.Router;

/**
 * 登录状态管理
 */
public class LoginStateHolder {
    private static LoginStateHolder instance;

    public static LoginStateHolder getInstance() {
        if (instance == null) {
            instance = new LoginStateHolder();
        }

        return instance;
    }

    private MaybeEmitter<Boolean> pendingEmitter;

    public Maybe<Boolean> requireLogin() {
        // subscribeOn the main thread makes this body, and its Router call, run on the main
        // thread.
        return Maybe.create(new MaybeOnSubscribe<Boolean>() {
            @Override
            public void subscribe(MaybeEmitter<Boolean> emitter) throws Exception {
                // When already logged in, the caller succeeds at once and nothing is kept.
                // Otherwise it waits for notifyLoginSuccess().
                pendingEmitter = emitter;

                if (SellerSession.getInstance(AppEngine.getApplication()).isLogin()) {
                    pendingEmitter.onSuccess(true);
                    pendingEmitter = null;
                } else {
                    Router.startActivity("net.dravoza.business.login.gui.DispatchLoginActivity");
                }
            }
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public void notifyLoginSuccess() {
        // Releases at most one waiter and then clears it, so repeated calls do nothing.
        if (pendingEmitter != null) {
            pendingEmitter.onSuccess(true);
            pendingEmitter = null;
        }
    }
}
