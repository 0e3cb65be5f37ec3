/*
 * Shares content to QQ and Qzone through the Tencent SDK and writes a log entry for each stage
 * through LogManager. One process-wide instance keeps a Tencent object built from the first appid.
 * share checks the network, stores the caller's listener and share type in fields, logs a start
 * key, then builds a Bundle for the chosen type and passes it to the SDK with qqShareListener.
 * When the SDK calls back, that listener logs the result using the stored type and forwards it to
 * the stored listener. Because both live in fields, a second share started before the first
 * returns replaces them, and later callbacks reach the second caller.
 */
package com.evrovan.passportsdk.share.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.log.LogManager;
import com.evrovan.passportsdk.share.entity.BaseShareObject;
import com.evrovan.passportsdk.share.entity.QQShareObject;
import com.evrovan.passportsdk.util.NetworkUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QQShareManager implements IShareManager {
    /**
     * Type of the share in progress; addProduct reads it both when the request starts and later
     * from the SDK callbacks.
     */
    private ShareType eShareType;
    private static QQShareManager sQQShareManager;
    /**
     * Caller's listener for the share in progress; qqShareListener has no other way to reach the
     * caller.
     */
    private IResponseUIListener ppListener;
    /**
     * Must be an Activity by the time a request is sent, because every request method casts it to
     * Activity.
     */
    private Context mContext;
    /**
     * Built once from the first appid with the application context, so it does not hold the
     * calling Activity.
     */
    public Tencent mTencent;

    private QQShareManager(Context context, String QQAppid) {
        mContext = context;
        mTencent = Tencent.createInstance(QQAppid, mContext.getApplicationContext());
    }

    /**
     * The appid from the first call is kept, and each call replaces the stored context. Later calls
     * with a different appid get the same instance.
     */
    public static synchronized IShareManager getInstance(Context context, String QQAppid) {
        if (sQQShareManager == null) {
            sQQShareManager = new QQShareManager(context, QQAppid);
        } else if (context != null) {
            sQQShareManager.mContext = context;
        }
        return sQQShareManager;
    }

    @Override
    public void share(BaseShareObject shareObject, IResponseUIListener listener) {
        // Without network the listener gets ERR_CODE_NO_NETWORK at once; nothing is logged and no
        // state changes.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            listener.onFail(PassportConstant.ERR_CODE_NO_NETWORK, "网络不可用");
            return;
        }
        // Throws ClassCastException for any other BaseShareObject subclass.
        QQShareObject qqShareObject = (QQShareObject) shareObject;
        // Stored before any SDK call, since results arrive through qqShareListener.
        ppListener = listener;
        eShareType = qqShareObject.shareType;
        // Logged before dispatch, so a start key is written even when shareToQQImage then rejects
        // an empty imageUrl.
        addProduct(ShareRet.SHARE_START, null, null);

        // A type for another platform matches no branch: the start is logged but no request is
        // made and the listener is never called.
        if (qqShareObject.shareType == ShareType.SHARE_TO_QQ_TYPE_IMAGE_TEXT) {
            shareToQQImageText(qqShareObject);
        } else if (qqShareObject.shareType == ShareType.SHARE_TO_QQ_TYPE_IMAGE) {
            shareToQQImage(qqShareObject);
        } else if (qqShareObject.shareType == ShareType.SHARE_TO_QQ_TYPE_AUDIO) {
            shareToQQAudio(qqShareObject);
        } else if (qqShareObject.shareType == ShareType.SHARE_TO_QQ_TYPE_APP) {
            shareToQQApp(qqShareObject);
        } else if (qqShareObject.shareType == ShareType.SHARE_TO_QZONE_TYPE_IMAGE_TEXT) {
            shareToQZoneImageText(qqShareObject);
        } else if (qqShareObject.shareType == ShareType.SHARE_TO_QZONE_TYPE_APP) {
            shareToQZoneApp(qqShareObject);
        }
    }

    /**
     * One SDK callback shared by every request type; each handler logs with the stored eShareType
     * first, then notifies ppListener.
     */
    private IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            addProduct(ShareRet.SHARE_CANCEL, null, null);
            // The SDK's cancel is reported to the caller as a failure carrying
            // ERR_CODE_USER_SHARE_CANCEL.
            ppListener.onFail(PassportConstant.ERR_CODE_USER_SHARE_CANCEL, "用户取消");
        }

        @Override
        public void onComplete(Object response) {
            addProduct(ShareRet.SHARE_SUCEE, null, null);
            // The SDK response is not forwarded; the caller gets only an object whose ret field
            // holds ERR_CODE_USER_SHARE_SUCC.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ret", PassportConstant.ERR_CODE_USER_SHARE_SUCC);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ppListener.onSuccess(jsonObject);
        }

        @Override
        public void onError(UiError e) {
            // The int error code is turned into text so addProduct can append it to the failure
            // key.
            addProduct(ShareRet.SHARE_FAIL, e.errorCode + "", e.errorMessage);
            ppListener.onFail(e.errorCode, e.errorMessage);
        }
    };

    /**
     * Each request method copies the relevant QQShareObject fields into a Bundle under the SDK's
     * parameter names and sends it with qqShareListener.
     */
    private void shareToQQImageText(QQShareObject qqShareObject) {
        Bundle paramsTextImage = new Bundle();
        paramsTextImage.putInt("req_type", 1);
        paramsTextImage.putString("title", qqShareObject.title);
        paramsTextImage.putString("summary", qqShareObject.summary);
        paramsTextImage.putString("targetUrl", qqShareObject.targetUrl);
        paramsTextImage.putString("imageUrl", qqShareObject.imageUrl);
        paramsTextImage.putInt("cflag", 0x02);
        mTencent.shareToQQ((Activity) mContext, paramsTextImage, qqShareListener);
    }

    private void shareToQQImage(QQShareObject qqShareObject) {
        Bundle paramsImage = new Bundle();
        // This is the only request kind that checks its input: an empty imageUrl fails with
        // ERR_CODE_QQ_PARAM_ERR without calling the SDK, after the start key was already logged.
        if (TextUtils.isEmpty(qqShareObject.imageUrl)) {
            ppListener.onFail(PassportConstant.ERR_CODE_QQ_PARAM_ERR, "图片路径不能为空");
        } else {
            paramsImage.putInt("req_type", 5);
            // imageUrl goes out under the local image parameter here, unlike the other QQ kinds.
            paramsImage.putString("imageLocalUrl", qqShareObject.imageUrl);
            paramsImage.putInt("cflag", 0x02);
            mTencent.shareToQQ((Activity) mContext, paramsImage, qqShareListener);
        }
    }

    private void shareToQQAudio(QQShareObject qqShareObject) {
        Bundle paramsMusic = new Bundle();
        paramsMusic.putString("title", qqShareObject.title);
        paramsMusic.putString("targetUrl", qqShareObject.targetUrl);
        paramsMusic.putString("summary", qqShareObject.summary);
        paramsMusic.putString("imageUrl", qqShareObject.imageUrl);
        paramsMusic.putString("audio_url", qqShareObject.audioUrl);
        paramsMusic.putInt("req_type", 2);
        paramsMusic.putInt("cflag", 0x02);
        mTencent.shareToQQ((Activity) mContext, paramsMusic, qqShareListener);
    }

    private void shareToQQApp(QQShareObject qqShareObject) {
        Bundle paramsApp = new Bundle();
        paramsApp.putInt("req_type", 6);
        paramsApp.putString("title", qqShareObject.title);
        paramsApp.putString("summary", qqShareObject.summary);
        paramsApp.putString("imageUrl", qqShareObject.imageUrl);
        paramsApp.putInt("cflag", 0x02);
        mTencent.shareToQQ((Activity) mContext, paramsApp, qqShareListener);
    }

    private void shareToQZoneImageText(QQShareObject qqShareObject) {
        Bundle paramsTextImage = new Bundle();
        paramsTextImage.putString("title", qqShareObject.title);
        paramsTextImage.putString("summary", qqShareObject.summary);
        paramsTextImage.putString("targetUrl", qqShareObject.targetUrl);
        // Qzone takes a list of images, so the single imageUrl is wrapped in a one-item list; a
        // null imageUrl becomes a list holding null.
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(qqShareObject.imageUrl);
        paramsTextImage.putStringArrayList("imageUrl", arrayList);
        paramsTextImage.putInt("req_type", 1);
        // Qzone requests go through shareToQzone instead of shareToQQ and set no cflag.
        mTencent.shareToQzone((Activity) mContext, paramsTextImage, qqShareListener);
    }

    private void shareToQZoneApp(QQShareObject qqShareObject) {
        Bundle paramsApp = new Bundle();
        paramsApp.putString("title", qqShareObject.title);
        paramsApp.putString("summary", qqShareObject.summary);
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(qqShareObject.imageUrl);
        paramsApp.putStringArrayList("imageUrl", arrayList);
        paramsApp.putInt("req_type", 6);
        mTencent.shareToQzone((Activity) mContext, paramsApp, qqShareListener);
    }

    @Override
    public void releaseResource() {
        // Only the Tencent object is released; sQQShareManager keeps the same instance and appid
        // for later calls.
        mTencent.releaseResource();
    }

    /**
     * Builds a log key from the stage and the stored eShareType and sends it to LogManager under
     * the QQShareManager tag. Only failure keys carry the error code and message.
     */
    private void addProduct(ShareRet shareRet, String errCode, String errMsg) {
        String key = "";
        if (shareRet == ShareRet.SHARE_START) {
            if (eShareType == ShareType.SHARE_TO_QQ_TYPE_IMAGE_TEXT) {
                key = "share_qq_image_text_start";
            } else if (eShareType == ShareType.SHARE_TO_QQ_TYPE_IMAGE) {
                key = "share_qq_image_start";
            } else if (eShareType == ShareType.SHARE_TO_QQ_TYPE_AUDIO) {
                key = "share_qq_audio_start";
            } else if (eShareType == ShareType.SHARE_TO_QQ_TYPE_APP) {
                key = "share_qq_app_start";
            } else if (eShareType == ShareType.SHARE_TO_QZONE_TYPE_IMAGE_TEXT) {
                key = "share_qzone_image_text_start";
            } else if (eShareType == ShareType.SHARE_TO_QZONE_TYPE_APP) {
                key = "share_qzone_app_start";
            }
        } else if (shareRet == ShareRet.SHARE_SUCEE) {
            if (eShareType == ShareType.SHARE_TO_QQ_TYPE_IMAGE_TEXT) {
                key = "share_qq_image_text_succ";
            } else if (eShareType == ShareType.SHARE_TO_QQ_TYPE_IMAGE) {
                key = "share_qq_image_succ";
            } else if (eShareType == ShareType.SHARE_TO_QQ_TYPE_AUDIO) {
                key = "share_qq_audio_succ";
            } else if (eShareType == ShareType.SHARE_TO_QQ_TYPE_APP) {
                key = "share_qq_app_succ";
            } else if (eShareType == ShareType.SHARE_TO_QZONE_TYPE_IMAGE_TEXT) {
                key = "share_qzone_image_text_succ";
            } else if (eShareType == ShareType.SHARE_TO_QZONE_TYPE_APP) {
                key = "share_qzone_app_succ";
            }
        } else if (shareRet == ShareRet.SHARE_CANCEL) {
            if (eShareType == ShareType.SHARE_TO_QQ_TYPE_IMAGE_TEXT) {
                key = "share_qq_image_text_cancel";
            } else if (eShareType == ShareType.SHARE_TO_QQ_TYPE_IMAGE) {
                key = "share_qq_image_cancel";
            } else if (eShareType == ShareType.SHARE_TO_QQ_TYPE_AUDIO) {
                key = "share_qq_audio_cancel";
            } else if (eShareType == ShareType.SHARE_TO_QQ_TYPE_APP) {
                key = "share_qq_app_cancel";
            } else if (eShareType == ShareType.SHARE_TO_QZONE_TYPE_IMAGE_TEXT) {
                key = "share_qzone_ image_text_cancel";
            } else if (eShareType == ShareType.SHARE_TO_QZONE_TYPE_APP) {
                key = "share_qzone_app_cancel";
            }
        } else if (shareRet == ShareRet.SHARE_FAIL) {
            if (eShareType == ShareType.SHARE_TO_QQ_TYPE_IMAGE_TEXT) {
                key = "share_qq_image_text_fail";
            } else if (eShareType == ShareType.SHARE_TO_QQ_TYPE_IMAGE) {
                key = "share_qq_image_fail";
            } else if (eShareType == ShareType.SHARE_TO_QQ_TYPE_AUDIO) {
                key = "share_qq_audio_fail";
            } else if (eShareType == ShareType.SHARE_TO_QQ_TYPE_APP) {
                key = "share_qq_app_fail";
            } else if (eShareType == ShareType.SHARE_TO_QZONE_TYPE_IMAGE_TEXT) {
                key = "share_qzone_image_text_fail";
            } else if (eShareType == ShareType.SHARE_TO_QZONE_TYPE_APP) {
                key = "share_qzone_app_fail";
            }
            // Joined with dots, so an image-text failure with code 5 and message m gives
            // share_qq_image_text_fail.5.m; a null code or message becomes the text null.
            key = key + "." + errCode + "." + errMsg;
        }
        // Uses whatever context was stored last, which may be a later caller's.
        LogManager.getInstance(mContext).addProduct("QQShareManager", key);
    }
}
