/*
 * Stand-in for the Weibo SDK's VideoObject, a media part of a shared Weibo message.
 */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class VideoObject extends BaseMediaObject {

    public String dataUrl;
    public String dataHdUrl;
    public int duration;
    public String defaultText;

    @Override
    void toBundle(Bundle bundle, String key) {
        super.toBundle(bundle, key);
        bundle.putString(key + "_dataUrl", dataUrl);
        bundle.putString(key + "_dataHdUrl", dataHdUrl);
        bundle.putInt(key + "_duration", duration);
        bundle.putString(key + "_defaultText", defaultText);
    }
}
