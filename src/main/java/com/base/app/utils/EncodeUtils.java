package com.base.app.utils;

import android.util.Base64;

/**
 * 编码工具
 */
public class EncodeUtils {

    /** Base64, on one line. */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
