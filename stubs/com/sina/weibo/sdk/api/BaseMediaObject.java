/*
 * Stand-in for the Weibo SDK's BaseMediaObject, a part of a shared Weibo message; toBundle writes
 * it into the request sent to the Weibo app. Only the members this project calls.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public abstract class BaseMediaObject {

    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;

    public void setThumbImage(Bitmap bitmap) {
        thumbData = toPng(bitmap);
    }

    static byte[] toPng(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    void toBundle(Bundle bundle, String key) {
        bundle.putString(key + "_type", getClass().getSimpleName());
        bundle.putString(key + "_identify", identify);
        bundle.putString(key + "_title", title);
        bundle.putString(key + "_description", description);
        bundle.putString(key + "_actionUrl", actionUrl);
        bundle.putByteArray(key + "_thumbData", thumbData);
    }
}
