/*
 * Stand-in for JuanpiJni, the JNI bridge to a native key library that is not available. No
 * library is loaded and no key is made up: init() does nothing, and gY() (the secret behind
 * AppUtils.encryptString/decryptString, used as md5(gY())) and getSignKey() (appended to the
 * signed query by NetEngine.getApiSign) both return the empty string, never null.
 */
package com.base.app.utils;

public final class JuanpiJni {

    private JuanpiJni() {
    }

    public static void init() {
    }

    public static String gY() {
        return "";
    }

    public static String getSignKey() {
        return "";
    }
}
