/*
 * Turns an image save into a Maybe<Boolean>. Subscribing stores the emitter in the single shared
 * instance and starts ImageDownloader on the main thread. ImageDownloader later calls onSuccess
 * with true or false through getEmitter. Only one emitter is kept, so a newer subscription
 * replaces the one an earlier save was waiting on.
 */
package net.dravoza.app.goodDetail.helper;

import android.content.Context;

import io.reactivex.annotations.NonNull;
import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

public class ImageSaveRequest {

    private final static ImageSaveRequest instance = new ImageSaveRequest();
    private MaybeEmitter<Boolean> emitter;

    public MaybeEmitter<Boolean> getEmitter() {
        return emitter;
    }

    public static ImageSaveRequest getInstance() {
        return instance;
    }

    private ImageSaveRequest(){

    }

    public Maybe<Boolean> saveImage(final Context context, final String url) {
        return Maybe.create(new MaybeOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull MaybeEmitter<Boolean> e) throws Exception {
                emitter = e;
                ImageDownloader.getInstance().download(context,url);
            }
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

}
