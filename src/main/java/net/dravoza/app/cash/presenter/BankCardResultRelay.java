/*
 * A single shared instance that, on subscription, opens the add-card confirm screen as type 2 and
 * stores that subscriber's MaybeEmitter. Other code can fetch it through getEmitter to deliver a
 * String result.
 */
package net.dravoza.app.cash.presenter;

import android.content.Context;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

/**
 * 编辑银行卡获取返回数据订阅方式
 */

public class BankCardResultRelay {
    private static BankCardResultRelay instance;

    private MaybeEmitter<String> emitter;

    /**
     * Created lazily on the first call, with no locking.
     */
    public static BankCardResultRelay getInstance() {
        if (instance == null) {
            instance = new BankCardResultRelay();
        }
        return instance;
    }

    /**
     * Nothing runs until subscribed; each subscription replaces the stored emitter, and the screen
     * is started on the Android main thread.
     */
    public Maybe<String> openAddBankCard(final Context context) {
        return Maybe.create(new MaybeOnSubscribe<String>() {
            @Override
            public void subscribe(MaybeEmitter<String> emitter) throws Exception {
                BankCardResultRelay.this.emitter = emitter;
                BankCardPresenter.startAddConfirm(context, 2);
            }
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Null before the first subscription; after that, the emitter of the most recent one.
     */
    public MaybeEmitter<String> getEmitter() {
        return emitter;
    }
}
