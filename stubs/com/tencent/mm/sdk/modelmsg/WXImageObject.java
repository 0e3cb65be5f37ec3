/*
 * Stand-in for the WeChat SDK's WXImageObject (old package com.tencent.mm.sdk), the image of a
 * shared message: a file path, or a bitmap sent as PNG bytes. Only the members this project calls.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public byte[] imageData;
    public String imagePath;

    public WXImageObject() {
    }

    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        imageData = out.toByteArray();
    }

    public void setImagePath(String path) {
        imagePath = path;
    }

    @Override
    public void serialize(Bundle bundle) {
        bundle.putByteArray("_wxobject_imageData", imageData);
        bundle.putString("_wxobject_imagePath", imagePath);
    }
}
