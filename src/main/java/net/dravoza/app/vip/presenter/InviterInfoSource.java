/*
 * Single shared instance that turns a dialog activity into a Maybe. Subscribing to
 * requestInviterInfo stores the emitter and opens RefereeInputDialogActivity, and
 * getInviterEmitter hands that emitter to whoever completes the request.
 */
package net.dravoza.app.vip.presenter;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.vip.gui.RefereeInputDialogActivity;
import net.dravoza.app.vip.model.bean.InviterInfoBean;

public class InviterInfoSource {

    private static InviterInfoSource instance;
    private MaybeEmitter<InviterInfoBean> inviterEmitter;

    /**
     * Created on the first call and reused for every call after it.
     */
    public static InviterInfoSource getInstance() {
        if (instance == null) {
            instance = new InviterInfoSource();
        }
        return instance;
    }

    public Maybe<InviterInfoBean> requestInviterInfo() {
        return Maybe.create(new MaybeOnSubscribe<InviterInfoBean>() {
            @Override
            public void subscribe(MaybeEmitter<InviterInfoBean> e) throws Exception {
                // Each subscription overwrites the stored emitter, so only the most recent request
                // can be answered.
                inviterEmitter = e;
                DravozaController.startActivity(RefereeInputDialogActivity.class.getName());
            }
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public MaybeEmitter<InviterInfoBean> getInviterEmitter() {
        return inviterEmitter;
    }
}
