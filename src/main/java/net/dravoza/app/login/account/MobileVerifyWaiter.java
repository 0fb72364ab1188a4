package net.dravoza.app.login.account;

import io.reactivex.m;
import io.reactivex.n;
import io.reactivex.p;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.gui.VerifyMobileCodeActivity;

public class MobileVerifyWaiter {
    private static MobileVerifyWaiter instance;
    /**
     * Only the latest emitter is held. A new wait replaces it.
     */
    private n<String> verifyEmitter;

    public static MobileVerifyWaiter getInstance() {
        if (instance == null) instance = new MobileVerifyWaiter();
        return instance;
    }

    // Opens the verification screen and keeps the emitter so that screen can deliver the result
    public m<String> waitForVerify() {
        return m.a(new p<String>() {
            @Override
            public void a(n<String> e) throws Exception {
                verifyEmitter = e;
                DravozaController.startActivity(VerifyMobileCodeActivity.class.getName());
            }
        })
                .f(io.reactivex.a.b.a.rK());
    }

    /**
     * The verification screen completes the wait through this emitter. It is null until
     * waitForVerify is subscribed, and it is never cleared afterwards.
     */
    public n<String> getVerifyEmitter() {
        return verifyEmitter;
    }
}
