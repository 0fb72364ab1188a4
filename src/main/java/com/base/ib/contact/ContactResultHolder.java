package com.base.ib.contact;

import io.reactivex.MaybeEmitter;

import org.json.JSONObject;

public class ContactResultHolder {

    private MaybeEmitter<JSONObject> resultSubject;

    public MaybeEmitter<JSONObject> getResultSubject() {
        return resultSubject;
    }

    private static ContactResultHolder instance;

    public static ContactResultHolder getInstance() {
        if (instance == null) {
            instance = new ContactResultHolder();
        }
        return instance;
    }
}
