/*
 * Wraps RSA with PKCS#1 padding. getPublicKey turns a Base64 X.509 key into an RSAPublicKey.
 * encrypt returns single-line Base64 of the UTF-8 text, and decryptByPublic reverses data made
 * with the matching private key. Each call builds a fresh Cipher, so no cipher state is shared.
 */
package com.tordevia.huludao.util;

import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * @classType RSA加解密
 * @className RsaUtil
 */

public class RsaUtil {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /** Parses a Base64 X.509 public key. */
    public static RSAPublicKey getPublicKey(String key) throws Exception {
        byte[] encoded = Base64.decode(key, Base64.DEFAULT);
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    public static String encrypt(PublicKey key, String text) throws Exception {
        // With PKCS#1 padding, one call takes at most the key's byte length minus 11, e.g. 117
        // bytes for a 1024-bit key; longer text makes doFinal throw.
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /** Decrypts what the server encrypted with its private key. */
    public static String decryptByPublic(RSAPublicKey key, String data) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
    }

    private static Cipher cipher(int mode, Key key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        return cipher;
    }
}
