package net.dravoza.business.cash.presenter;

import android.content.Context;

import io.reactivex.m;
import io.reactivex.n;
import io.reactivex.p;

public class RxEmitterHelper {
    private n<String> emitter;
    private static RxEmitterHelper instance;

    public static RxEmitterHelper getInstance() {
        if (instance==null) instance = new RxEmitterHelper();
        return instance;
    }

    public m<String> createObservable(final Context context){
        m<String> observable = m.a(new p<String>() {
            @Override
            public void a(n<String> e) throws Exception {
                // Each run replaces the stored emitter, so only the most recent one is kept.
                emitter = e;
                // This starts the card screen as type 2 with an empty id.
                BankCardPresenter.start4(context,2,"");
            }
        }).f(io.reactivex.a.b.a.rK());
        return observable;
    }
}
