/*
 * Stand-in for the QQ (Tencent Open) SDK's IUiListener, the callback of a QQ login or share.
 * Only the members this project calls.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
