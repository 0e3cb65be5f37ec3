/*
 * Stand-in for the WeChat SDK's WXMediaMessage (old package com.tencent.mm.sdk): a shared message
 * and its media object. Only the members this project calls.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXMediaMessage {

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public interface IMediaObject {
        void serialize(Bundle bundle);
    }

    void toBundle(Bundle bundle) {
        bundle.putString("_wxobject_title", title);
        bundle.putString("_wxobject_description", description);
        bundle.putByteArray("_wxobject_thumbdata", thumbData);
        if (mediaObject != null) {
            bundle.putString("_wxobject_type", mediaObject.getClass().getSimpleName());
            mediaObject.serialize(bundle);
        }
    }
}
