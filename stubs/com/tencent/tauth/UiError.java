/*
 * Stand-in for the QQ (Tencent Open) SDK's UiError, the error a QQ login or share answers with.
 * Only the members this project calls.
 */
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
