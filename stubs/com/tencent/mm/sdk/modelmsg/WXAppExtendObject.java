/*
 * Stand-in for the WeChat SDK's WXAppExtendObject (old package com.tencent.mm.sdk), the app data
 * of a shared message. Only the members this project calls.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
    public String filePath;
    public byte[] fileData;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_wxobject_extInfo", extInfo);
        bundle.putString("_wxobject_filePath", filePath);
        bundle.putByteArray("_wxobject_fileData", fileData);
    }
}
