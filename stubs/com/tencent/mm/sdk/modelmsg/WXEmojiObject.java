/*
 * Stand-in for the WeChat SDK's WXEmojiObject (old package com.tencent.mm.sdk), the emoji of a
 * shared message. Only the members this project calls.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXEmojiObject implements WXMediaMessage.IMediaObject {

    public String emojiPath;
    public byte[] emojiData;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_wxobject_emojiPath", emojiPath);
        bundle.putByteArray("_wxobject_emojiData", emojiData);
    }
}
