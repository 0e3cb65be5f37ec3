/*
 * Stand-in for the Weibo SDK's WebpageObject, a web page in a shared Weibo message (its URL is
 * actionUrl).
 */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
