/*
 * Connects a password dialog activity to Rx subscribers through one shared PublishSubject held by
 * a lazily created singleton. requestPasswordSubject creates a new subject and launches the dialog
 * only when subscribed. getSubject returns that same subject, or creates one if none exists yet.
 */
package net.dravoza.app.pay.checkout;

import android.content.Context;

import net.dravoza.app.pay.gui.PayPasswordDialogActivity;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * 负责对话框控制
 */
public class PasswordDialogManager {
    private static PasswordDialogManager instance;
    private PublishSubject<String> subject;

    public static PasswordDialogManager getInstance() {
        if (instance == null) {
            instance = new PasswordDialogManager();
        }
        return instance;
    }

    /**
     * Each subscription replaces the shared subject before starting the dialog, so a value later
     * sent through getSubject reaches only the newest subscriber.
     */
    public Observable<String> requestPasswordSubject(final Context context, final String amount) {
        return Observable.just("").concatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                subject = PublishSubject.create();
                PayPasswordDialogActivity.startDialog(context, amount);
                return subject;
            }
        });
    }

    public PublishSubject<String> getSubject() {
        if (subject == null) {
            subject = PublishSubject.create();
        }
        return subject;
    }

}
