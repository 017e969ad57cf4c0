package com.pridefen.ads.utils.crypto;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with the MD5 of the password as key, over Base64 text: the encoding of
 * the server config's "tbk" field.
 */
public class CipherUtils {

    /**
     * Returns "" when the data is empty or cannot be decoded.
     */
    public static String decrypt(String data, String password) {
        if (data == null || data.length() == 0) {
            return "";
        }
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
