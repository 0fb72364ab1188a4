package com.base.ib.contact;

import io.reactivex.n;

import org.json.JSONObject;

public class ContactResultHolder {

    private n<JSONObject> resultSubject;

    public n<JSONObject> getResultSubject() {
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
