/*
 * Connects a photo-picking activity to Rx callers. pickPhoto starts the picker and gives the
 * caller a new subject, and the picker side reaches that same subject through the shared
 * instance's getResultSubject to emit its result. Because one field holds the subject, each new
 * pick replaces the previous one.
 */
package net.dravoza.app.aftersales.presenter;

import android.content.Context;

import net.dravoza.app.aftersales.gui.PhotoSelectDialogActivity;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class PhotoSelectManager {

    private static PhotoSelectManager instance;

    /**
     * 拍照或相册选择
     */
    public Observable<String> pickPhoto(final Context context) {
        // concatMap runs per subscription, so each subscriber creates a fresh subject before the
        // activity launches and only then receives it.
        return Observable.just("")
                .concatMap(new Func1<String, Observable<? extends String>>() {
                    @Override
                    public Observable<? extends String> call(String input) {
                        resultSubject = PublishSubject.create();//读取result
                        PhotoSelectDialogActivity.launch(context);
                        return resultSubject;
                    }
                });
    }

    private PublishSubject<String> resultSubject;

    /**
     * Creates a subject if none exists yet, so a caller never gets null.
     */
    public PublishSubject<String> getResultSubject() {
        if (resultSubject == null) {
            resultSubject = PublishSubject.create();
        }
        return resultSubject;
    }

    public static PhotoSelectManager getInstance() {
        if (instance == null)
            instance = new PhotoSelectManager();
        return instance;
    }
}
