package com.tordevia.huludao.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * @classType 摘要与3DES加密
 * @className AppDes
 */

public class AppDes {
    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 3DES (ECB, PKCS5) of the UTF-8 text, as one line of Base64. The key text's UTF-8 bytes fill a
     * 24-byte key from the start, zero-padded or cut.
     */
    public static String TripDESencrypt1(String key, String data) throws Exception {
        byte[] keyBytes = new byte[24];
        byte[] src = key.getBytes("UTF-8");
        System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, 24));
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
