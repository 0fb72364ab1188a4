/*
 * Turns the SKU selection dialog into a Maybe<SelectSkuDataBean>. Subscribing stores the emitter
 * in the single shared instance, exposed through getEmitter, and shows SKUSelectDialog with the
 * given SKU info and current selection. This class never signals the emitter itself, and a newer
 * subscription replaces the stored one.
 */
package net.dravoza.app.goodDetail.helper;

import android.app.Activity;

import io.reactivex.annotations.NonNull;
import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import net.dravoza.app.goodDetail.gui.SKUSelectDialog;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;
import net.dravoza.app.goodDetail.model.bean.SelectSkuDataBean;

public class SkuSelectRequest {

    private final static SkuSelectRequest instance = new SkuSelectRequest();
    private MaybeEmitter<SelectSkuDataBean> emitter;

    public MaybeEmitter<SelectSkuDataBean> getEmitter() {
        return emitter;
    }

    public static SkuSelectRequest getInstance() {
        return instance;
    }

    private SkuSelectRequest(){

    }

    public Maybe<SelectSkuDataBean> showSkuDialog(final Activity activity, final SKUInfoBean skuInfoBean,
                                              final SelectSkuDataBean selectSkuDataBean) {
        return Maybe.create(new MaybeOnSubscribe<SelectSkuDataBean>() {
            @Override
            public void subscribe(@NonNull MaybeEmitter<SelectSkuDataBean> e) throws Exception {
                emitter = e;
                SKUSelectDialog.show(activity, skuInfoBean, selectSkuDataBean);
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

}
