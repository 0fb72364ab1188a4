/*
 * AES/CBC/PKCS5Padding string encryption and decryption. The UTF-8 bytes of the key string form
 * the AES key, its first 16 bytes serve as the IV, and ciphertext is single-line Base64.
 */
package com.base.app.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES字符串加解密: key为32位字符串(AES-256), 向量取key前16位, 密文Base64
 */
public class CryptoUtils {

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = key.getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV constructor throws if the key has under 16 bytes; init throws unless the key has
        // 16, 24 or 32 bytes.
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes, 0, 16));
        return cipher;
    }

    public static String encrypt(String value, String key) throws Exception {
        byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(value.getBytes("UTF-8"));
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decrypt(String value, String key) throws Exception {
        byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(value, Base64.NO_WRAP));
        return new String(data, "UTF-8");
    }
}
