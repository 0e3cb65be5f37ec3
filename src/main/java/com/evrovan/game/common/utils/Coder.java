/*
 * Wraps Android Base64 so encoding and decoding share the same flags. Data encoded with one forURL
 * setting must be decoded with the same setting.
 */
package com.evrovan.game.common.utils;

import android.util.Base64;

public class Coder {

    /**
     * Base64 without line breaks; forURL uses the URL-safe alphabet.
     */
    public static String encryptBASE64(byte[] data, boolean forURL) {
        return Base64.encodeToString(data, flags(forURL));
    }

    public static byte[] decryptBASE64(String data, boolean forURL) {
        return Base64.decode(data, flags(forURL));
    }

    private static int flags(boolean forURL) {
        // NO_WRAP keeps the output on one line. URL_SAFE uses '-' and '_' in place of '+' and '/'.
        return forURL ? Base64.NO_WRAP | Base64.URL_SAFE : Base64.NO_WRAP;
    }
}
