/*
 * Sends text, images and media to Sina Weibo through the Weibo SDK, either through the installed
 * Weibo client or through a web authorization flow. share checks the input, builds a
 * WeiboMultiMessage for the chosen share type and stores it in mRequest. It then logs a start
 * event and either launches SogouWBAssistActivity or calls sendWapRequest. Results arrive in
 * callback, which closes the assist activity, logs the outcome and notifies the listener that
 * share saved. The singleton keeps only the latest request, type and listener, so share must run
 * before sendAppRequest or callback read them.
 */
package com.evrovan.passportsdk.share.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.activity.SogouWBAssistActivity;
import com.evrovan.passportsdk.log.LogManager;
import com.evrovan.passportsdk.prefs.SharePreferences;
import com.evrovan.passportsdk.share.entity.AppidObject;
import com.evrovan.passportsdk.share.entity.BaseShareObject;
import com.evrovan.passportsdk.share.entity.WeiboShareObject;
import com.evrovan.passportsdk.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪微博分享
 */
public class WeiboShareManager implements IShareManager {

	/** appid */
	private String appid;
	/** 应用的回调页 */
	private String redirectUrl;
	/** 应用申请的高级权限 */
	private String scope;
	
	
    /**
     * Replaced on every getInstance call; on the web path it is cast to Activity, so it must be an
     * Activity there.
     */
    private Context mContext;
    public static WeiboShareManager sWeiboShareManager;
    
    /**
     * Static and assigned only in the constructor, which runs once, so every share reuses the same
     * registered API.
     */
    public static IWeiboShareAPI mWeiboShareAPI;
    
    /**
     * The request built by the latest share call; sendAppRequest sends exactly this object.
     */
    private SendMultiMessageToWeiboRequest mRequest;

    /**
     * Set by share and read by addProduct to choose the log key for start, success, cancel and
     * failure.
     */
    private IShareManager.ShareType eShareType;
    /**
     * Saved by share and used by callback, so results are always reported to the latest caller.
     */
    private IResponseUIListener ppListener;
    
    /**
     * Only the first call builds the instance; later calls return it and ignore their
     * AppidObject, but take their context, so each share uses the latest caller's context.
     */
    public synchronized static IShareManager getInstance(Context context,AppidObject obj){
        if (sWeiboShareManager == null){
        	sWeiboShareManager = new WeiboShareManager(context,obj);
        }else{
        	sWeiboShareManager.mContext = context;
        }
        return sWeiboShareManager;
    }

    private WeiboShareManager(Context context,AppidObject obj){
        this.mContext = context;
        
        this.appid = obj.appid;
        this.redirectUrl = obj.redirectUrl;
        this.scope = obj.scope;
        
        // The API is created with the appid from the first AppidObject and registered at once.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext,appid);
        mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
    }
    
	@Override
	public void share(BaseShareObject obj,IResponseUIListener listener) {
		
		// This check runs before the listener is saved, so a network failure is reported to the
		// passed listener and ppListener keeps its previous value.
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			listener.onFail(PassportConstant.ERR_CODE_NO_NETWORK, "网络不可用");
			return;
		}
		
		this.ppListener = listener;
		
		// Any other BaseShareObject subtype makes this cast throw ClassCastException.
		WeiboShareObject wbobj = (WeiboShareObject)obj;
		
		WeiboMultiMessage mWeiboMessage = new WeiboMultiMessage();
		
		// Recorded before validation, so a share that fails its parameter check below still
		// changes the type used by later log keys.
		eShareType = wbobj.shareType;
		
		// Text shares need non-empty text. Image shares need a bitmap, and their text is optional.
		// Every other type falls to the last branch, where text and image are optional and a media
		// object is always built.
		if (wbobj.shareType == ShareType.SHARE_TO_WEIBO_TYPE_TEXT){
			if (TextUtils.isEmpty(wbobj.text)){
				ppListener.onFail(PassportConstant.ERR_CODE_WB_PARAM_ERR, "文本为空");
				return;
			}
			
			mWeiboMessage.textObject = createTextObj(wbobj);
		}else if(wbobj.shareType == ShareType.SHARE_TO_WEIBO_TYPE_IMAGE){
			if (!TextUtils.isEmpty(wbobj.text)){
				mWeiboMessage.textObject = createTextObj(wbobj);
			}

			if (wbobj.imageBmp == null){
				ppListener.onFail(PassportConstant.ERR_CODE_WB_PARAM_ERR, "图片为空");
				return;
			}
			
			mWeiboMessage.imageObject = createImageObj(wbobj);
		}else{
			// text
			if (!TextUtils.isEmpty(wbobj.text)){
				mWeiboMessage.textObject = createTextObj(wbobj);
			}

			// image
			if (wbobj.imageBmp != null){
				mWeiboMessage.imageObject = createImageObj(wbobj);
			}
			
			// media
			mWeiboMessage.mediaObject = createMediaObj(wbobj);
		}

		mRequest = new SendMultiMessageToWeiboRequest();
		// The transaction id is the millisecond clock written as a decimal string.
		mRequest.transaction = String.valueOf(System.currentTimeMillis());
		mRequest.multiMessage = mWeiboMessage;
		
		// The start event is logged only after validation has passed, so the early returns above
		// log nothing.
		addProduct(ShareRet.SHARE_START,null,null);
		
		// The client path passes nothing through the Intent; the activity can only reach the
		// request through mRequest and sendAppRequest.
		if(isSupportClientShare()){
			Intent intent = new Intent(mContext,SogouWBAssistActivity.class);
			mContext.startActivity(intent);
		}else{
			sendWapRequest((Activity)mContext,mRequest);
		}
		
	}
	
	/**
	 * 转换成文本类型信息
	 */
	private TextObject createTextObj(WeiboShareObject wbobj){
		TextObject textObject = new TextObject();
        textObject.text = wbobj.text;
        
        return textObject;
	}
	
	/**
	 * 转换成图片类型信息
	 */
	private ImageObject createImageObj(WeiboShareObject wbobj){
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(wbobj.imageBmp);
        
        return imageObject;
	}
	
	
	/**
	 * 转换成媒体类型信息
	 */
	private BaseMediaObject createMediaObj(WeiboShareObject wbobj){
		// Only the music, video and webpage types assign a media object here.
		BaseMediaObject mediaObject = null;
		
		// Optional fields are copied only when non-empty, or when positive for duration, so SDK
		// defaults remain otherwise. Music uses musicUrl as actionUrl; video uses videoUrl.
		if (wbobj.shareType == ShareType.SHARE_TO_WEIBO_TYPE_MUSIC){
			mediaObject = new MusicObject();
			if (!TextUtils.isEmpty(wbobj.musicUrl)){
				((MusicObject) mediaObject).actionUrl = wbobj.musicUrl;
			}
			if (!TextUtils.isEmpty(wbobj.dataUrl)){
				((MusicObject) mediaObject).dataUrl = wbobj.dataUrl;
			}
			if (!TextUtils.isEmpty(wbobj.dataHdUrl)){
				((MusicObject) mediaObject).dataHdUrl = wbobj.dataHdUrl;
			}
			if (wbobj.duration > 0){
				((MusicObject) mediaObject).duration = wbobj.duration;
			}
			if (!TextUtils.isEmpty(wbobj.defaultText)){
				((MusicObject) mediaObject).defaultText = wbobj.defaultText;
			}
		}else if (wbobj.shareType == ShareType.SHARE_TO_WEIBO_TYPE_VIDEO){
			mediaObject = new VideoObject();
			if (!TextUtils.isEmpty(wbobj.videoUrl)){
				((VideoObject) mediaObject).actionUrl = wbobj.videoUrl;
			}
			if (!TextUtils.isEmpty(wbobj.dataUrl)){
				((VideoObject) mediaObject).dataUrl = wbobj.dataUrl;
			}
			if (!TextUtils.isEmpty(wbobj.dataHdUrl)){
				((VideoObject) mediaObject).dataHdUrl = wbobj.dataHdUrl;
			}
			if (wbobj.duration > 0){
				((VideoObject) mediaObject).duration = wbobj.duration;
			}
			if (!TextUtils.isEmpty(wbobj.defaultText)){
				((VideoObject) mediaObject).defaultText = wbobj.defaultText;
			}
		}else if (wbobj.shareType == ShareType.SHARE_TO_WEIBO_TYPE_WEBPAGE){
			mediaObject = new WebpageObject();
			if (!TextUtils.isEmpty(wbobj.webpageUrl)){
				((WebpageObject)mediaObject).actionUrl = wbobj.webpageUrl;
			}
		}
		
		// Each media object gets a freshly generated GUID as its identify, so repeated shares of
		// the same content are distinct.
		mediaObject.identify = Utility.generateGUID();
		
		// Title, description and thumbnail are shared by all three media kinds and follow the same
		// copy-if-present rule.
		if (!TextUtils.isEmpty(wbobj.title)){
			mediaObject.title = wbobj.title;
		}
		if (!TextUtils.isEmpty(wbobj.description)){
			mediaObject.description = wbobj.description;
		}
		if (wbobj.thumbBmp != null){
			mediaObject.setThumbImage(wbobj.thumbBmp);
		}
		
		return mediaObject;
	}
	
	
	/**
	 * Removes the stored Weibo share token, so the next web share starts with an empty token and
	 * must authorize again.
	 */
	public void clearInfo(){
		SharePreferences.getInstance(mContext).clearWBShareToken();
	}
	
	/**
	 * 是否支持sso
	 */
	public boolean isSupportClientShare(){
				// 检查如果当前微博客户端是否支持 SDK
				int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
				// A client reporting 10351 or higher counts as supported; for example 10351
				// returns true and 10350 false. The level is queried again on every call,
				// including from addProduct.
				if (supportApi >= 10351) { 
					return true;
				}
				
		 return false;
	}
	
	/**
	 * Sends the request saved by the latest share call through the installed client.
	 */
	public void sendAppRequest(Activity context){
		mWeiboShareAPI.sendRequest(context, mRequest);
	}
	
	private void sendWapRequest(Activity context,SendMultiMessageToWeiboRequest request){
		// 第三方应用发送请求消息到微博，唤起微博分享界面。
		// 跳转到授权页，获取Token
		AuthInfo info = new AuthInfo(mContext, appid, redirectUrl, scope);
		// A missing or empty stored token is passed as an empty string.
		String token = SharePreferences.getInstance(mContext).readWBShareToken();
		if (TextUtils.isEmpty(token)){
			token = "";
		}
		// The SDK receives the auth info and token together with the request, and its listener
		// maps each outcome onto callback's codes.
		mWeiboShareAPI.sendRequest(context, request, info, token, new WeiboAuthListener() {
			@Override
			public void onWeiboException(WeiboException e) {
				// Errors map to code 2, and the exception message is forwarded for the log key.
				callback(2,e.getMessage());
			}
			
			@Override
			public void onComplete(Bundle bundle) {
				// A new token is saved only when it is non-empty, so a completed flow that returns
				// none keeps the old stored token.
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				String newstr = newToken.getToken();
				if (!TextUtils.isEmpty(newstr)){
					SharePreferences.getInstance(mContext).writeWBShareToken(newstr);
				}
				
				callback(0,null);
				
			}
			
			@Override
			public void onCancel() {
				callback(1,null);
			}
		});
	}
	
	/**
	 * 回调
	 * @param code 0 成功，1 取消，2 失败
	 */
	public void callback(int code,String msg){
		// The assist activity is closed first for every code, including unknown ones.
		SogouWBAssistActivity.finishInstance();
		
		// Codes other than 0, 1 and 2 only close the activity; they do not log and do not notify
		// the listener.
		switch (code) {
		case 0:
			addProduct(ShareRet.SHARE_SUCEE,null,null);
			JSONObject o = new JSONObject();
			try {
				// On success the listener receives a JSON object whose "ret" field holds
				// ERR_CODE_USER_SHARE_SUCC; a JSONException is only printed.
				o.put("ret", PassportConstant.ERR_CODE_USER_SHARE_SUCC);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ppListener.onSuccess(o);
			break;
		case 1:
			addProduct(ShareRet.SHARE_CANCEL,null,null);
			ppListener.onFail(PassportConstant.ERR_CODE_USER_SHARE_CANCEL, "用户取消");
			break;
		case 2:
			// Only the failure case passes a code and message, and addProduct appends them to the
			// key, for example "2" and the exception text.
			addProduct(ShareRet.SHARE_FAIL,code + "",msg);
			ppListener.onFail(PassportConstant.ERR_CODE_USER_SHARE_FAIL, "分享失败");
			break;
		default:
			break;
		}
	}


	/**
	 * Nothing is released; the singleton and the static API stay in place.
	 */
	@Override
	public void releaseResource() {
		
	}
	
	
    /**
     * Builds the log key from three choices: the client (app) or web (wap) path from
     * isSupportClientShare, the result, and eShareType. For example, a failed web image share with
     * message "x" gives "share_wb_wap_image_fail.2.x". If eShareType matches none of the five
     * types, the key stays empty, or becomes only the suffix on failure.
     */
    private void addProduct(ShareRet ret,String code,String msg){
    	String key = "";
    	if (isSupportClientShare()){
    		if (ret == ShareRet.SHARE_START){
    			if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_TEXT){
    				key = "share_wb_app_text_start";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_IMAGE){
    				key = "share_wb_app_image_start";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_MUSIC){
    				key = "share_wb_app_audio_start";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_VIDEO){
    				key = "share_wb_app_video_start";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_WEBPAGE){
    				key = "share_wb_app_webpage_start";
    			}
    		}else if (ret == ShareRet.SHARE_SUCEE){
    			if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_TEXT){
    				key = "share_wb_app_text_succ";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_IMAGE){
    				key = "share_wb_app_image_succ";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_MUSIC){
    				key = "share_wb_app_audio_succ";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_VIDEO){
    				key = "share_wb_app_video_succ";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_WEBPAGE){
    				key = "share_wb_app_webpage_succ";
    			}
    		}else if (ret == ShareRet.SHARE_CANCEL){
    			if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_TEXT){
    				key = "share_wb_app_text_cancel";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_IMAGE){
    				key = "share_wb_app_image_cancel";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_MUSIC){
    				key = "share_wb_app_audio_cancel";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_VIDEO){
    				key = "share_wb_app_video_cancel";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_WEBPAGE){
    				key = "share_wb_app_webpage_cancel";
    			}
    		}else if (ret == ShareRet.SHARE_FAIL){
    			if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_TEXT){
    				key = "share_wb_app_text_fail";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_IMAGE){
    				key = "share_wb_app_image_fail";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_MUSIC){
    				key = "share_wb_app_audio_fail";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_VIDEO){
    				key = "share_wb_app_video_fail";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_WEBPAGE){
        			key = "share_wb_app_webpage_fail";
        		}
    			// Null code and message are written as "null" by string concatenation, though only
    			// callback's failure case reaches here and it always passes code "2".
    			key = key + "." + code + "." + msg;
    		}
    	}else{
    		if (ret == ShareRet.SHARE_START){
    			if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_TEXT){
    				key = "share_wb_wap_text_start";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_IMAGE){
    				key = "share_wb_wap_image_start";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_MUSIC){
    				key = "share_wb_wap_audio_start";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_VIDEO){
    				key = "share_wb_wap_video_start";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_WEBPAGE){
    				key = "share_wb_wap_webpage_start";
    			}
    		}else if (ret == ShareRet.SHARE_SUCEE){
    			if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_TEXT){
    				key = "share_wb_wap_text_succ";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_IMAGE){
    				key = "share_wb_wap_image_succ";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_MUSIC){
    				key = "share_wb_wap_audio_succ";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_VIDEO){
    				key = "share_wb_wap_video_succ";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_WEBPAGE){
    				key = "share_wb_wap_webpage_succ";
    			}
    		}else if (ret == ShareRet.SHARE_CANCEL){
    			if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_TEXT){
    				key = "share_wb_wap_text_cancel";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_IMAGE){
    				key = "share_wb_wap_image_cancel";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_MUSIC){
    				key = "share_wb_wap_audio_cancel";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_VIDEO){
    				key = "share_wb_wap_video_cancel";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_WEBPAGE){
    				key = "share_wb_wap_webpage_cancel";
    			}
    		}else if (ret == ShareRet.SHARE_FAIL){
    			if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_TEXT){
    				key = "share_wb_wap_text_fail";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_IMAGE){
    				key = "share_wb_wap_image_fail";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_MUSIC){
    				key = "share_wb_wap_audio_fail";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_VIDEO){
    				key = "share_wb_wap_video_fail";
    			}else if (eShareType == ShareType.SHARE_TO_WEIBO_TYPE_WEBPAGE){
        			key = "share_wb_wap_webpage_fail";
        		}
    			key = key + "." + code + "." + msg;
    		}
    	}
        // Every key, from either path, is logged under the tag string "WeChatShareManager".
        LogManager.getInstance(mContext).addProduct("WeChatShareManager", key);
    }
	
}
