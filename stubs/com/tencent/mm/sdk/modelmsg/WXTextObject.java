/*
 * Stand-in for the WeChat SDK's WXTextObject (old package com.tencent.mm.sdk), a media object of a shared
 * message. Only the members this project calls.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_wxobject_text", text);
    }
}
