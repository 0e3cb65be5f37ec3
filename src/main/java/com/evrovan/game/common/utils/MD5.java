package com.evrovan.game.common.utils;

import java.security.MessageDigest;

public class MD5 {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of str.
     */
    public static String crypt(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return HexUtil.bytesToHexString(md.digest(str.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
