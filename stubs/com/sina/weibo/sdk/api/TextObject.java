/*
 * Stand-in for the Weibo SDK's TextObject, the text of a shared Weibo message.
 */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class TextObject extends BaseMediaObject {

    public String text;

    @Override
    void toBundle(Bundle bundle, String key) {
        super.toBundle(bundle, key);
        bundle.putString(key + "_text", text);
    }
}
