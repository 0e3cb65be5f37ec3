package com.evrovan.passportsdk.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the SSO exchange with the passport server: AES/ECB/PKCS5Padding under the 16-byte
 * MD5 of the key text, carried as Base64 text.
 */
public class EnOrDecryped {

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }

    public static String encryptSSO(String plain, String key) throws Exception {
        return Base64.encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8")));
    }

    public static String decryptSSO(String encrypted, String key) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(encrypted)), "UTF-8");
    }
}
