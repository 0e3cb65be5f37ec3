/*
 * Sends share content to WeChat through the WeChat SDK and reports the outcome to a caller's
 * listener and to LogManager. A single instance is built through getInstance, which creates and
 * registers the shared IWXAPI. share() checks network and client installation, then picks a
 * builder by share type, and each builder turns the share object into a WXMediaMessage or reports
 * a parameter error. The SDK result arrives later through callback(), which clears isShare and
 * reports to the listener stored by the last share() call. addProduct names a log event from the
 * result and the share type stored in eShareType.
 */
package com.evrovan.passportsdk.share.manager;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.log.LogManager;
import com.evrovan.passportsdk.share.entity.BaseShareObject;
import com.evrovan.passportsdk.share.entity.WeChatShareObject;
import com.evrovan.passportsdk.util.NetworkUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatShareManager implements IShareManager {
	private IResponseUIListener ppListener;
	private Context mContext;
	/**
	 * Singleton slot filled by the first getInstance call and never cleared here.
	 */
	static public WeChatShareManager sWeChatShareManager = null;
	
	/**
	 * Static SDK handle created once in the constructor; share() uses it to check the client and
	 * send requests.
	 */
	static public IWXAPI iwxapi=null;
	private IShareManager.ShareType eShareType;
	
	/**
	 * Set true once a share passes its checks, even if no request ends up being sent, and reset to
	 * false only in callback().
	 */
	static public boolean isShare=false;
	
	/**
	 * Synchronized so concurrent first calls build one instance; the Context and appId are used
	 * only on that first call, and later arguments are ignored.
	 */
	static public synchronized IShareManager getInstance(Context mContext, String appId) {
		if (sWeChatShareManager == null) {
			sWeChatShareManager = new WeChatShareManager(mContext, appId);
		}
		return sWeChatShareManager;
	}

	private WeChatShareManager(Context mContext, String appId) {
		this.mContext = mContext;
		// The handle must exist before registerApp is called on it with the same appId.
		iwxapi = WXAPIFactory.createWXAPI(mContext, appId, false); 

		iwxapi.registerApp(appId);
	}
	
	@Override
	public void releaseResource() {
	}

	/**
	 * 分享接口
	 * 
	 * @param mShareObj
	 * @param ppListener
	 */
	@Override
  	public void share(BaseShareObject mShareObj, IResponseUIListener ppListener) {
		// Early failures go to the listener passed in and return before it is stored, so the
		// stored listener and share type stay as they were.
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			ppListener.onFail(PassportConstant.ERR_CODE_NO_NETWORK, "网络不可用");
			return;
		}
		
		if(!iwxapi.isWXAppInstalled())
		{
			ppListener.onFail(PassportConstant.ERR_CODE_NOT_INSTALL, "微信客户端未安装");
			return;
		}
		
		// Stored before any builder runs, because the builders report parameter errors through
		// this field, and callback() later reports through it too.
		this.ppListener = ppListener;
		WeChatShareObject mObj=(WeChatShareObject)mShareObj;
		WXMediaMessage msg=null;
		isShare=true;

		// Must be set before addProduct(SHARE_START), which chooses its event name from this
		// field.
		eShareType=mObj.shareType;
		addProduct(ShareRet.SHARE_START, null, null);
		// Exactly one builder runs for a known type; a type matching none of these branches leaves
		// msg null, so nothing is sent and the listener hears nothing.
		if(mObj.shareType == ShareType.SHARE_TO_WECHAT_TYPE_TEXT)    msg=createTextObject(mObj);
		else if(mObj.shareType == ShareType.SHARE_TO_WECHAT_TYPE_IMAGE)  msg=createImageObject(mObj);
		else if(mObj.shareType == ShareType.SHARE_TO_WECHAT_TYPE_MUSIC)  msg=createMusicObject(mObj);
		else if(mObj.shareType == ShareType.SHARE_TO_WECHAT_TYPE_VIDEO)  msg=createVideoObject(mObj);
		else if(mObj.shareType == ShareType.SHARE_TO_WECHAT_TYPE_WEBPAGE) msg=createWebPageObject(mObj);
		else if(mObj.shareType == ShareType.SHARE_TO_WECHAT_TYPE_APP)   msg=createAppObject(mObj);
		else if(mObj.shareType == ShareType.SHARE_TO_WECHAT_TYPE_EMOJI) msg= createEmojiObject(mObj);


		// A null msg means a builder has already called onFail, so no request goes out.
		if(msg!=null){
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Current time in milliseconds, as a string, labels the request.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// 应用和表情类型只发送到会话，不设置场景
			if(mObj.shareType!=ShareType.SHARE_TO_WECHAT_TYPE_APP&&mObj.shareType!=ShareType.SHARE_TO_WECHAT_TYPE_EMOJI)
				req.scene = mObj.scene?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
			iwxapi.sendReq(req);
		}

	}
	
	/**
	 * 创建文本类型消息
	 * @param mObj
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private WXMediaMessage createTextObject(WeChatShareObject mObj)
	{
		WXTextObject textObj = new WXTextObject();
		WXMediaMessage msg=null;
		// Null or empty text fails here and returns null without building a message.
		if(TextUtils.isEmpty(mObj.text))
		{
			ppListener.onFail(PassportConstant.ERR_CODE_WECHAT_PARAM_ERR, "文本不能为空");
		}else
		{
			textObj.text = mObj.text;
            
			msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = mObj.description;
		
		}
		
		return msg;
	}
	
	/**
	 * 创建图片类型消息
	 * @param mObj
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private WXMediaMessage createImageObject(WeChatShareObject mObj)
	{
		WXImageObject imgObj = null;
		WXMediaMessage msg=null;
		// A local path wins over a bitmap when both are set.
		if (mObj.imageLocalPath!=null) {
			imgObj= new WXImageObject();
			imgObj.setImagePath(mObj.imageLocalPath);
		} else if (mObj.imageBmp!=null) {
			imgObj= new WXImageObject(mObj.imageBmp);
		}
		
			msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			
			// The thumbnail is required for images, so a missing one discards the message that was
			// just built.
			if(mObj.thumbByte!=null)msg.thumbData=mObj.thumbByte;
			else 
				{
					ppListener.onFail(PassportConstant.ERR_CODE_WECHAT_PARAM_ERR, "缩略图不能为空");
					msg=null;
					
				}
		
			
		return msg;
	}
	
	/**
	 * 创建音乐类型消息
	 * @param mObj
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private WXMediaMessage createMusicObject(WeChatShareObject mObj)
	{
		WXMusicObject music = new WXMusicObject();
		WXMediaMessage msg=null;
		// The music URL is checked first, then the thumbnail; either missing yields one onFail and
		// a null result.
		if(mObj.musicUrl!=null){ 
			music.musicUrl=mObj.musicUrl;
			msg = new WXMediaMessage();
			msg.mediaObject = music;
			msg.title=mObj.title;
			msg.description=mObj.description;
			
			if(mObj.thumbByte!=null)msg.thumbData=mObj.thumbByte;
		else 
			{
				ppListener.onFail(PassportConstant.ERR_CODE_WECHAT_PARAM_ERR, "缩略图不能为空");
				msg=null;
				
			}
		}else
		{
			ppListener.onFail(PassportConstant.ERR_CODE_WECHAT_PARAM_ERR, "音频url不能为空");
			msg=null;
			
		}
		
		
		return msg;
		
	}
	
	/**
	 * 创建视频类型消息
	 * @param mObj
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private WXMediaMessage createVideoObject(WeChatShareObject mObj)
	{
		WXVideoObject video = new WXVideoObject();
		WXMediaMessage msg=null;
		// Same order as music: video URL first, then thumbnail.
		if(mObj.videoUrl!=null){ 
			video.videoUrl=mObj.videoUrl;
			msg = new WXMediaMessage();
			msg.mediaObject = video;
			msg.title=mObj.title;
			msg.description=mObj.description;
			
			if(mObj.thumbByte!=null)msg.thumbData=mObj.thumbByte;
		else 
			{
				ppListener.onFail(PassportConstant.ERR_CODE_WECHAT_PARAM_ERR, "缩略图不能为空");
				msg=null;
				
			}
		}else
		{
			ppListener.onFail(PassportConstant.ERR_CODE_WECHAT_PARAM_ERR, "视频url不能为空");
			msg = null;
			
		}
		
		
		return msg;
	}

	
	
	/**
	 * 创建网页类型消息
	 * @param mObj
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private WXMediaMessage createWebPageObject(WeChatShareObject mObj)
	{
		WXWebpageObject webpage = new WXWebpageObject();
		WXMediaMessage message=null;
		// Only the URL is required here; a missing thumbnail leaves thumbData unset and the
		// message is still sent.
		if(mObj.webpageUrl!=null){ 
			webpage.webpageUrl=mObj.webpageUrl;
			message = new WXMediaMessage();
			message.mediaObject = webpage;
			message.title=mObj.title;
			message.description=mObj.description;
			
			if(mObj.thumbByte!=null)message.thumbData=mObj.thumbByte;
		
		}else
		{
			ppListener.onFail(PassportConstant.ERR_CODE_WECHAT_PARAM_ERR, "网页url不能为空");
			message=null;
			
		}
		
		
		
		return message;
	}
	
	/**
	 * 创建应用类型消息
	 * @param mObj
	 * @return
	 */
	private WXMediaMessage createAppObject(WeChatShareObject mObj){
		WXMediaMessage msg =null;
		WXAppExtendObject appdata = new WXAppExtendObject();
		


		// A non-empty file path wins over raw data; with neither, the message is still built, with
		// no file content and no failure reported.
		if(!TextUtils.isEmpty(mObj.appLocalFilePath)){
			appdata.filePath=(mObj.appLocalFilePath);
		}else if(mObj.appFileData!=null){
			appdata.fileData=mObj.appFileData;
		}
		
		if(!TextUtils.isEmpty(mObj.extInfo)){
			appdata.extInfo=mObj.extInfo;
		}
		
		 msg = new WXMediaMessage();

	    msg.mediaObject = appdata;

	    msg.title=mObj.title;

	    msg.description=mObj.description;
	    
     	if(mObj.thumbByte!=null)msg.thumbData=mObj.thumbByte;
		
		
		return msg;
		
	}
	
	
	/**
	 * 创建表情类型消息
	 * @param mObj
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private WXMediaMessage createEmojiObject(WeChatShareObject mObj){
		WXMediaMessage msg =null;
		WXEmojiObject emoji = new WXEmojiObject();
		
		// An emoji needs either a non-empty path or data; with neither, it reports and returns
		// null before any message exists.
		if(!TextUtils.isEmpty(mObj.emojiPath)){
			emoji.emojiPath=mObj.emojiPath;
		}else{
			if(mObj.emojiData!=null){
			emoji.emojiData=mObj.emojiData;
			}else{
				ppListener.onFail(PassportConstant.ERR_CODE_WECHAT_PARAM_ERR, "表情不能为空");
				return null;
			}
		}
		
		msg = new WXMediaMessage();
		msg.mediaObject = emoji;
		msg.title=mObj.title;
		msg.description=mObj.description;
		
		
		// Unlike the web page type, a missing thumbnail here discards the emoji message.
		if(mObj.thumbByte!=null)msg.thumbData=mObj.thumbByte;
		else 
			{
				ppListener.onFail(PassportConstant.ERR_CODE_WECHAT_PARAM_ERR, "缩略图不能为空");
				msg=null;
				
			}
		
		
		return msg;
		
	}
	
	/**
	 * 分享结果回调
	 * @param mErrCode 微信返回的错误码
	 * @param errMsg
	 */
	 
	public void callback(int mErrCode, String errMsg) {
		// Must follow a share() call, since it reports to the listener and logs with the share
		// type that call stored.
		isShare=false;
		switch(mErrCode){
			case 0: // 成功
				addProduct(ShareRet.SHARE_SUCEE, null, null);
				// On success the listener gets a JSON object whose "ret" key holds the
				// share-success code.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("ret", PassportConstant.ERR_CODE_USER_SHARE_SUCC);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ppListener.onSuccess(jsonObject);//"分享成功"
				break;
			// User cancel (-2) and auth denied (-4) both map to the same cancel code and cancel
			// log event.
			case -2: // 用户取消
				addProduct(ShareRet.SHARE_CANCEL, null, null);
				ppListener.onFail(PassportConstant.ERR_CODE_USER_SHARE_CANCEL, errMsg);
				break;
			case -4: // 拒绝授权
				addProduct(ShareRet.SHARE_CANCEL, null, null);
				ppListener.onFail(PassportConstant.ERR_CODE_USER_SHARE_CANCEL, errMsg);
				break;
			// Only a send failure (-3) passes the code and message into the log event.
			case -3: // 发送失败
				addProduct(ShareRet.SHARE_FAIL, mErrCode+"", errMsg);
				ppListener.onFail(PassportConstant.ERR_CODE_USER_SHARE_FAIL, errMsg);
				break;
			// Any other code is reported as a failure to the listener but adds no log event.
			default:
				ppListener.onFail(PassportConstant.ERR_CODE_USER_SHARE_FAIL, errMsg);
		}
	}
	
	/**
	 * Builds an event name from the result kind and eShareType; for example, SHARE_CANCEL with
	 * MUSIC gives "share_wx_audio_cancel". A share type that matches no branch leaves info empty.
	 */
	private void addProduct(ShareRet ret, String code, String msg) {
		String info = "";
		if (ShareRet.SHARE_START == ret) {
			if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_TEXT) {
				info = "share_wx_text_start";
			} else if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_IMAGE) {
				info = "share_wx_image_start";
			} else if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_MUSIC) {
				info = "share_wx_audio_start";
			} else if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_VIDEO) {
				info = "share_wx_video_start";
			} else if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_WEBPAGE) {
				info = "share_wx_webpage_start";
			} else if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_APP) {
				info = "share_wx_app_start";
			} else if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_EMOJI) {
				info = "share_wx_emoji_start";
			}
		} else if (ShareRet.SHARE_SUCEE == ret) {
			if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_TEXT) {
				info = "share_wx_text_succ";
			} else if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_IMAGE) {
				info = "share_wx_image_succ";
			} else if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_MUSIC) {
				info = "share_wx_audio_succ";
			} else if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_VIDEO) {
				info = "share_wx_video_succ";
			} else if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_WEBPAGE) {
				info = "share_wx_webpage_succ";
			} else if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_APP) {
				info = "share_wx_app_succ";
			} else if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_EMOJI) {
				info = "share_wx_emoji_succ";
			}
		} else if (ShareRet.SHARE_CANCEL == ret) {
			if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_TEXT) {
				info = "share_wx_text_cancel";
			} else if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_IMAGE) {
				info = "share_wx_image_cancel";
			} else if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_MUSIC) {
				info = "share_wx_audio_cancel";
			} else if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_VIDEO) {
				info = "share_wx_video_cancel";
			} else if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_WEBPAGE) {
				info = "share_wx_webpage_cancel";
			} else if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_APP) {
				info = "share_wx_app_cancel";
			} else if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_EMOJI) {
				info = "share_wx_emoji_cancel";
			}
		} else if (ShareRet.SHARE_FAIL == ret) {
			if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_TEXT) {
				info = "share_wx_text_fail";
			} else if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_IMAGE) {
				info = "share_wx_image_fail";
			} else if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_MUSIC) {
				info = "share_wx_audio_fail";
			} else if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_VIDEO) {
				info = "share_wx_video_fail";
			} else if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_WEBPAGE) {
				info = "share_wx_webpage_fail";
			} else if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_APP) {
				info = "share_wx_app_fail";
			} else if (eShareType == ShareType.SHARE_TO_WECHAT_TYPE_EMOJI) {
				info = "share_wx_emoji_fail";
			}
			// Only failures get a suffix; for example, IMAGE with code "-3" and message "x" gives
			// "share_wx_image_fail.-3.x", and a null message appears as "null".
			info += "." + code + "." + msg;
		}
		// Every event is logged under the tag "WeChatShareManager", using the context saved by the
		// constructor.
		LogManager.getInstance(mContext).addProduct("WeChatShareManager", info);
	}
}
