/*
 * Stand-in for the Weibo SDK's WeiboMultiMessage: the text, image and media of a shared message.
 */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;

    public void toBundle(Bundle bundle) {
        if (textObject != null) {
            textObject.toBundle(bundle, "_weibo_message_text");
        }
        if (imageObject != null) {
            imageObject.toBundle(bundle, "_weibo_message_image");
        }
        if (mediaObject != null) {
            mediaObject.toBundle(bundle, "_weibo_message_media");
        }
    }
}
