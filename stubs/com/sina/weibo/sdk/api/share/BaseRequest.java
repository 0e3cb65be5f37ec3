/*
 * Stand-in for the Weibo SDK's BaseRequest, a request to the Weibo app; toBundle writes it into
 * the intent's extras.
 */
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

public abstract class BaseRequest {

    public String transaction;

    public void toBundle(Bundle bundle) {
        bundle.putString("_weibo_transaction", transaction);
    }
}
