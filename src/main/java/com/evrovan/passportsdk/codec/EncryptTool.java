/*
 * Wraps native AES routines: a string is encrypted from its default-charset bytes and returned as
 * Base64, and decryption reverses both steps. Null or empty input, or a null native result, gives
 * null.
 */
package com.evrovan.passportsdk.codec;

import android.text.TextUtils;

import com.evrovan.passportsdk.util.Base64;

public class EncryptTool
{
    static {
        // The native library loads when the class is first initialized, before any method runs.
        System.loadLibrary("sogouupdcore");
    }
    
    public static String encryptAES(String content) {
    	String result = null;
    	
        if (!TextUtils.isEmpty(content)) {
        	byte[] bResult = EncryptTool.encryptAES(content.getBytes());
        	
        	if (bResult != null) {
        		result = Base64.encode(bResult);
        	}
        }
        
        return result;
    }
    
    public static String decryptAES(String content) {
    	String result = null;
    	
        if (!TextUtils.isEmpty(content)) {
        	byte[] bResult = EncryptTool.decryptAES(Base64.decode(content));
        	
        	if (bResult != null) {
        		result = new String(bResult);
        	}
        }
        
        return result;
    }
    
    private native static byte[] encryptAES(byte[] b);
    private native static byte[] decryptAES(byte[] b);

}
