/*
 * Converts between bytes and lower-case hex, two characters per byte. Both methods return null for
 * null input, and hexStringToBytes also returns null for an odd length.
 */
package com.evrovan.game.common.utils;

public class HexUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xf after the shift drops sign extension; for example, byte -1 (0xff)
            // becomes "ff".
            sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
        return sb.toString();
    }

    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // The cast keeps the low 8 bits, so "ff" parses to 255 and is stored as -1. A non-hex
            // character throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
