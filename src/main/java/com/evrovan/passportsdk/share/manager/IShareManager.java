/*
 * Contract for the platform share managers. share takes a BaseShareObject and reports through an
 * IResponseUIListener, and releaseResource frees the platform's resources. ShareType names each
 * supported target and content kind across QQ, Qzone, WeChat and Weibo. ShareRet names the stages
 * of one share attempt, which QQShareManager uses to choose its log keys.
 */
package com.evrovan.passportsdk.share.manager;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.share.entity.BaseShareObject;

public interface IShareManager {

    /**
     * Each value is tied to one platform by its prefix; QQShareManager acts only on the QQ and
     * Qzone values and makes no request for the others.
     */
    public enum ShareType {
        /**
         * 分享信息到qq上的图文模式
         */
        SHARE_TO_QQ_TYPE_IMAGE_TEXT,

        /**
         * 分享信息到qq上的照片模式
         */
        SHARE_TO_QQ_TYPE_IMAGE,

        /**
         * 分享信息到qq上声音模式
         */
        SHARE_TO_QQ_TYPE_AUDIO,

        /**
         * 分享信息到qq上的应用模式
         */
        SHARE_TO_QQ_TYPE_APP,

        /**
         * 分享信息到qq空间的图文模式
         */
        SHARE_TO_QZONE_TYPE_IMAGE_TEXT,

        /**
         * 分享信息到qq空间的应用模式
         */
        SHARE_TO_QZONE_TYPE_APP,

        /**
         * 分享文本到微信
         */
        SHARE_TO_WECHAT_TYPE_TEXT,

        /**
         * 分享图片到微信
         */
        SHARE_TO_WECHAT_TYPE_IMAGE,

        /**
         * 分享音乐到微信
         */
        SHARE_TO_WECHAT_TYPE_MUSIC,

        /**
         * 分享视频到微信
         */
        SHARE_TO_WECHAT_TYPE_VIDEO,

        /**
         * 分享网页到微信
         */
        SHARE_TO_WECHAT_TYPE_WEBPAGE,

        /**
         * 分享应用到微信
         */
        SHARE_TO_WECHAT_TYPE_APP,

        /**
         * 分享表情到微信
         */
        SHARE_TO_WECHAT_TYPE_EMOJI,

        /**
         * 分享文本到微博
         */
        SHARE_TO_WEIBO_TYPE_TEXT,

        /**
         * 分享图片到微博
         */
        SHARE_TO_WEIBO_TYPE_IMAGE,

        /**
         * 分享音乐到微博
         */
        SHARE_TO_WEIBO_TYPE_MUSIC,

        /**
         * 分享视频到微博
         */
        SHARE_TO_WEIBO_TYPE_VIDEO,

        /**
         * 分享网页到微博
         */
        SHARE_TO_WEIBO_TYPE_WEBPAGE,
    }

    /**
     * QQShareManager logs SHARE_START before sending a request and one of the other three stages
     * from the SDK callback.
     */
    public enum ShareRet {
        /**
         * 开始分享
         */
        SHARE_START,

        /**
         * 分享成功
         */
        SHARE_SUCEE,

        /**
         * 分享取消
         */
        SHARE_CANCEL,

        /**
         * 分享失败
         */
        SHARE_FAIL,

    }

    /**
     * Implementations may cast shareObject to their own subclass, as QQShareManager does, so
     * passing another platform's object throws ClassCastException.
     */
    void share(BaseShareObject shareObject, IResponseUIListener listener);

    /**
     * QQShareManager forwards this to its Tencent instance.
     */
    void releaseResource();

}
