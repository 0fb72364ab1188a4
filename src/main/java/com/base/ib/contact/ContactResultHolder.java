package com.base.ib.contact;

import android.content.Context;
import android.content.Intent;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import org.json.JSONObject;

public class ContactResultHolder {

    private MaybeEmitter<JSONObject> resultSubject;

    public MaybeEmitter<JSONObject> getResultSubject() {
        return resultSubject;
    }

    /**
     * Opens the contact picker; the name and number picked (empty when none) come back once.
     */
    public Maybe<JSONObject> getContact(final Context context) {
        return Maybe.create(new MaybeOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(MaybeEmitter<JSONObject> emitter) throws Exception {
                // Stored before the picker opens, so GetContactActivity finds it when it finishes.
                resultSubject = emitter;
                context.startActivity(new Intent(context, GetContactActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    private static ContactResultHolder instance;

    public static ContactResultHolder getInstance() {
        if (instance == null) {
            instance = new ContactResultHolder();
        }
        return instance;
    }
}
