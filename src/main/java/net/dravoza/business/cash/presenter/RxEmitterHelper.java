/*
 * A lazily created singleton that bridges the card-adding screen into an RxJava 2 Maybe.
 * Subscribing stores the emitter and opens BankCardAddConfirmActivity with type 2 and an empty id
 * on the Android main thread. getEmitter hands out the stored emitter so other code can signal the
 * subscriber.
 */
package net.dravoza.business.cash.presenter;

import android.content.Context;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

public class RxEmitterHelper {
    private MaybeEmitter<String> emitter;
    private static RxEmitterHelper instance;

    public static RxEmitterHelper getInstance() {
        if (instance==null) instance = new RxEmitterHelper();
        return instance;
    }

    public Maybe<String> createObservable(final Context context){
        Maybe<String> observable = Maybe.create(new MaybeOnSubscribe<String>() {
            @Override
            public void subscribe(MaybeEmitter<String> e) throws Exception {
                // Each subscription overwrites the field, so only the latest subscriber's emitter
                // can be reached.
                emitter = e;
                BankCardPresenter.startAddConfirm(context,2,"");
            }
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        return observable;
    }

    public MaybeEmitter<String> getEmitter() {
        return emitter;
    }
}
