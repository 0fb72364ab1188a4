package net.dravoza.app.goodDetail.helper;

import android.app.Activity;

import io.reactivex.annotations.NonNull;
import io.reactivex.m;
import io.reactivex.n;
import io.reactivex.p;

import net.dravoza.app.goodDetail.gui.SKUSelectDialog;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;
import net.dravoza.app.goodDetail.model.bean.SelectSkuDataBean;

public class SkuSelectRequest {

    private final static SkuSelectRequest instance = new SkuSelectRequest();
    /**
     * Only the latest showSkuDialog subscription's emitter is kept; other code reaches it through
     * getEmitter, and a new call replaces it.
     */
    private n<SelectSkuDataBean> emitter;

    public n<SelectSkuDataBean> getEmitter() {
        return emitter;
    }

    public static SkuSelectRequest getInstance() {
        return instance;
    }

    private SkuSelectRequest(){

    }

    public m<SelectSkuDataBean> showSkuDialog(final Activity activity, final SKUInfoBean skuInfoBean,
                                              final SelectSkuDataBean selectSkuDataBean) {
        return m.a(new p<SelectSkuDataBean>() {
            @Override
            public void a(@NonNull n<SelectSkuDataBean> e) throws Exception {
                // Stored before the dialog is shown, so it is already set when a selection can be
                // reported.
                emitter = e;
                SKUSelectDialog.show(activity, skuInfoBean, selectSkuDataBean);
            }
        }).e(io.reactivex.a.b.a.rK());
    }

}
