package net.dravoza.app.cash.presenter;

import android.content.Context;

import io.reactivex.m;
import io.reactivex.n;
import io.reactivex.p;

/**
 * 编辑银行卡获取返回数据订阅方式
 */

public class BankCardResultRelay {
    /**
     * One shared instance keeps the emitter between opening the page and the page reporting its
     * result.
     */
    private static BankCardResultRelay instance;

    private n<String> emitter;

    public static BankCardResultRelay getInstance() {
        if (instance == null) {
            instance = new BankCardResultRelay();
        }
        return instance;
    }

    public m<String> openAddBankCard(final Context context) {
        return m.a(new p<String>() {
            @Override
            public void a(n<String> emitter) throws Exception {
                // Each subscription replaces the stored emitter before the page opens. The page is
                // always opened with type 2.
                BankCardResultRelay.this.emitter = emitter;
                BankCardPresenter.start3(context, 2);
            }
        }).f(io.reactivex.a.b.a.rK());
    }

    /**
     * Null until openAddBankCard has been subscribed to. After that, always the emitter from the
     * latest subscription.
     */
    public n<String> getEmitter() {
        return emitter;
    }
}
