/*
 * Stand-in for the WeChat SDK's WXWebpageObject (old package com.tencent.mm.sdk), a media object of a shared
 * message. Only the members this project calls.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_wxobject_webpageUrl", webpageUrl);
    }
}
