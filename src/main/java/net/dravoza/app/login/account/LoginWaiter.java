package net.dravoza.app.login.account;

import com.base.app.AppEngine;

import io.reactivex.m;
import io.reactivex.n;
import io.reactivex.p;

import net.dravoza.app.common.controller.DravozaController;

public class LoginWaiter {
    private static LoginWaiter instance;

    public static LoginWaiter getInstance() {
        if (instance == null) instance = new LoginWaiter();
        return instance;
    }

    private n<Boolean> loginEmitter;

    /**
     * Only one wait is held at a time. If the user is already logged in, it completes immediately
     * and the login screen is not opened.
     */
    public m<Boolean> waitForLogin() {
        return m.a(new p<Boolean>() {
            @Override
            public void a(n<Boolean> e) throws Exception {
                // Kept so notifyLoginSuccess can complete this wait after the login screen
                // finishes.
                loginEmitter = e;
                if (UserStorage.getInstance(AppEngine.getApplication()).isLogin()) {
                    loginEmitter.onSuccess(true);
                    // Cleared after delivering, so a later notifyLoginSuccess does nothing.
                    loginEmitter = null;
                } else {
                    DravozaController.startActivity("net.dravoza.app.login.gui.DispatchLoginActivity");
                }
            }
        })
                .f(io.reactivex.a.b.a.rK());
    }

    /**
     * Does nothing unless a wait is pending. Each wait is completed at most once.
     */
    public void notifyLoginSuccess() {
        if (loginEmitter != null) {
            loginEmitter.onSuccess(true);
            loginEmitter = null;
        }
    }
}
