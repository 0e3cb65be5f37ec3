/*
 * Singleton that opens FindPasswordActivity for password recovery and later reports completion to
 * the listener given when the flow started. findPswOnUI must run before doCallBack, because it is
 * what stores the listener.
 */
package com.evrovan.passportsdk;

import android.content.Context;

import com.evrovan.passportsdk.activity.FindPasswordActivity;

import org.json.JSONObject;

public class FindPasswordManager {
	
	private static FindPasswordManager mInstance;
	private Context mContext;
	
	private String mClientId;
	private String mClientSecret;
	
	private IResponseUIListener mListener;
	public static final int CODE_FINDPSWONUI = 1;
	
	private FindPasswordManager(Context context, String client_id, String client_secret) {
		this.mContext = context;
		this.mClientId = client_id;
		this.mClientSecret = client_secret;
	}
	
	public static FindPasswordManager getInstance(Context context, String client_id, String client_secret) {
		if (mInstance == null) {
			mInstance = new FindPasswordManager(context,client_id,client_secret);
		}
		return mInstance;
	}
	
	/**
	 * Does nothing, and stores no listener, when the context is null.
	 */
	public void findPswOnUI(IResponseUIListener listener) {
		if (mContext != null) {
			mListener = listener;
			FindPasswordActivity.actionToFindPasswordActivity(mContext,mClientId,mClientSecret);
		}
		
	}
	public void doCallBack() {
		if (mListener != null) {
			// Reports success with an empty JSON object; no result data is passed on.
			mListener.onSuccess(new JSONObject());
			
		}
	}
}
