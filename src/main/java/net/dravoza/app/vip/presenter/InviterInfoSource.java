package net.dravoza.app.vip.presenter;

import io.reactivex.m;
import io.reactivex.n;
import io.reactivex.p;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.vip.gui.RefereeInputDialogActivity;
import net.dravoza.app.vip.model.bean.InviterInfoBean;

/**
 * Single shared instance, created on the first getInstance call. It keeps only the emitter of the
 * latest inviter request, for getInviterEmitter.
 */
public class InviterInfoSource {

    private static InviterInfoSource instance;
    private n<InviterInfoBean> inviterEmitter;

    public static InviterInfoSource getInstance() {
        if (instance == null) {
            instance = new InviterInfoSource();
        }
        return instance;
    }

    public m<InviterInfoBean> requestInviterInfo() {
        return m.a(new p<InviterInfoBean>() {
            @Override
            public void a(n<InviterInfoBean> e) throws Exception {
                // Overwrites any emitter from an earlier request before the dialog activity is
                // started.
                inviterEmitter = e;
                DravozaController.startActivity(RefereeInputDialogActivity.class.getName());
            }
        }).f(io.reactivex.a.b.a.rK());
    }

    /**
     * Null until the callback in requestInviterInfo has run.
     */
    public n<InviterInfoBean> getInviterEmitter() {
        return inviterEmitter;
    }
}
