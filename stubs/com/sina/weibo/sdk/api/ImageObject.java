/*
 * Stand-in for the Weibo SDK's ImageObject, the image of a shared Weibo message (PNG bytes).
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;

public class ImageObject extends BaseMediaObject {

    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        imageData = toPng(bitmap);
    }

    @Override
    void toBundle(Bundle bundle, String key) {
        super.toBundle(bundle, key);
        bundle.putByteArray(key + "_imageData", imageData);
    }
}
