/*
 * Holds one DES key and turns strings into DES ciphertext and back, with either Base64 or hex text
 * as the outer form. Strings become UTF-8 bytes, then encryptByte or decryptByte runs a fresh
 * DES/ECB/PKCS5Padding cipher with the stored key. The result is encoded by Coder (Base64, using
 * the forURL flag) or by HexUtil. Decryption must use the same key, the same outer form and, for
 * Base64, the same forURL value as encryption. Every failure is rethrown as a RuntimeException
 * carrying the cause text.
 */
package com.evrovan.game.common.utils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESUtil {

    private Key key;

    /**
     * Passed to Coder on both encode and decode, so it picks the Base64 variant for this instance.
     */
    private boolean forURL;

    public DESUtil(String key, boolean forURL) {
        setKey(key);

        this.forURL = forURL;
    }

    public void setKey(String strKey) {
        try {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // The key string's bytes use the platform default charset. DESKeySpec reads the first
            // 8 bytes and rejects shorter keys, which surfaces here as a RuntimeException.
            DESKeySpec keySpec = new DESKeySpec(strKey.getBytes());
            keyFactory.generateSecret(keySpec);
            this.key = keyFactory.generateSecret(keySpec);
        } catch (Exception e) {
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
        }
    }

    public String encryptStr(String strMing) {
        try {
            byte[] byteMing = strMing.getBytes("UTF-8");
            byte[] byteMi = this.encryptByte(byteMing);
            /**
             * 去除换行和tab制表符
             */
            return Coder.encryptBASE64(byteMi, forURL).replaceAll("\\t|\r|\n", "");
        } catch (Exception e) {
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
        }
    }

    /**
     * Produces the same ciphertext as encryptStr but writes it as hex, two characters per byte.
     * For example, a 5-byte input pads to one 8-byte block and so gives 16 hex characters.
     */
    public String encryptStrAsHex(String strMing) {
        try {
            byte[] byteMing = strMing.getBytes("UTF8");
            byte[] byteMi = this.encryptByte(byteMing);
            return HexUtil.bytesToHexString(byteMi);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
        }
    }

    public String decryptStr(String strMi) {
        try {
            byte[] byteMi = Coder.decryptBASE64(strMi, forURL);
            byte[] byteMing = this.decryptByte(byteMi);
            return new String(byteMing, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
        }
    }

    public String decryptStrAsHex(String strMi) {
        try {
            byte[] byteMi = HexUtil.hexStringToBytes(strMi);
            byte[] byteMing = this.decryptByte(byteMi);
            return new String(byteMing, "UTF8");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
        }
    }

    public byte[] encryptByte(byte[] byteS) {
        try {
            // A new Cipher per call means no cipher state is shared between calls. PKCS5 padding
            // always adds 1 to 8 bytes, so an 8-byte input becomes 16 bytes of ciphertext.
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(byteS);
        } catch (Exception e) {
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
        }
    }

    public byte[] decryptByte(byte[] byteD) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // If the ciphertext length is not a multiple of 8 or its padding does not check out,
            // doFinal throws, and that becomes a RuntimeException.
            return cipher.doFinal(byteD);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
        }
    }

    /**
     * Command-line entry that prints sample encryption and encoding output to standard out.
     */
    public static void main(String args[]) throws Exception {
        DESUtil des = new DESUtil("KEY_HERE", false);// 自定义密钥
        String encryptStr = des.encryptStr("460030966868850*" + System.currentTimeMillis() / 1000L);
        System.out.println("** " + encryptStr + " **");
        String decryptStr = des.decryptStr("6b3a1e301f0df7b20915e630c598c87b");
        System.out.println("** " + decryptStr);

        byte data[] = {118, 38, -57, 27, -86, 88, 106, 76, -120, 45, -104, -116, 109, 51, -42, 67, 64, 97, 61, -38, 122, 10, 9, 50, -21, -59, -38, 52, 86, 49, -11, -60, 79, 94, 45, 121, 35, 65, -54, -60, 12, -119, -15, 47, -101, -55, -36, -91, 98, 93, -116, -104, 67, -68, -6, -101, -48, -91, 40, 39, -93, 103, 106, -123, 56, 70, -9, 72, -67, -56, 74, 87, 93, 21, -68, 42, -27, 58, -105, -74,};
        String encode = Coder.encryptBASE64("abcd".getBytes(), false);
        System.out.println(encode);

        String toyYouAndroid = "e30cOd5OccgNBTVIhiTRWRkIPux3mdiA3tX42+f6Sek=";
        System.out.println(toyYouAndroid.length());

    }

}
