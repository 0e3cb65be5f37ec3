/*
 * Stand-in for the WeChat SDK's BaseReq (old package com.tencent.mm.sdk), a request to the WeChat
 * app. toBundle writes it into the extras of the intent that IWXAPI.sendReq sends.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

    public String transaction;

    /** 1 sign-in, 2 share. */
    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_req_type", getType());
        bundle.putString("_wxapi_req_transaction", transaction);
    }
}
