package net.dravoza.app.goodDetail.helper;

import android.content.Context;

import io.reactivex.annotations.NonNull;
import io.reactivex.m;
import io.reactivex.n;
import io.reactivex.p;

public class ImageSaveRequest {

    private final static ImageSaveRequest instance = new ImageSaveRequest();
    /**
     * Holds only the emitter of the latest saveImage subscription; a newer call replaces it.
     * ImageDownloader reports results through getEmitter.
     */
    private n<Boolean> emitter;

    public n<Boolean> getEmitter() {
        return emitter;
    }

    public static ImageSaveRequest getInstance() {
        return instance;
    }

    private ImageSaveRequest(){

    }

    public m<Boolean> saveImage(final Context context, final String url) {
        return m.a(new p<Boolean>() {
            @Override
            public void a(@NonNull n<Boolean> e) throws Exception {
                // Stored before the download starts, because the download callbacks read it.
                emitter = e;
                ImageDownloader.getInstance().download(context,url);
            }
        }).f(io.reactivex.a.b.a.rK());
    }

}
