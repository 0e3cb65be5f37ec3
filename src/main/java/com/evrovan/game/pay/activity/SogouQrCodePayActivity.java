/*
 * Shows a single QR payment flow: QrCodePay keeps the PayCallback in a static field and puts the
 * PayParam in the intent, and onCreate adds a HaiMaWanPayFragment built from it. Fragments answer
 * through QrCodePayCallback: onReplace swaps in the next fragment, while success, failure and
 * close each forward to the stored callback before cleanBundle finishes. The auth-money flag is
 * loaded from the init config as in SogouPayActivity, and a relogin notice reports a failure and
 * closes the screen.
 */
package com.evrovan.game.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.base.BaseTransparentActivity;
import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.callback.LoginListener;
import com.evrovan.game.common.callback.PayCallback;
import com.evrovan.game.common.manager.InitConfigManager;
import com.evrovan.game.common.observer.ObserverManager;
import com.evrovan.game.common.observer.ReloginObserver;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.pay.bean.PayParam;
import com.evrovan.game.pay.fragment.HaiMaWanPayFragment;
import com.evrovan.game.pay.listener.QrCodePayCallback;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

public class SogouQrCodePayActivity extends BaseTransparentActivity implements QrCodePayCallback, ReloginObserver {

	/**
	 * Static so the launched instance finds it; cleanBundle nulls it so each launch reports one
	 * result.
	 */
	private static PayCallback mPayCallback;
	private PayParam mPayParam;
	public static boolean isAuthMoneyNeed = false;//充币是否需要密码
	
	public static void QrCodePay(Context mContext, PayParam mPayParam, PayCallback mPayCallback) {
        Intent intent = new Intent(mContext, SogouQrCodePayActivity.class);
        intent.putExtra("payParam", mPayParam);
        SogouQrCodePayActivity.mPayCallback = mPayCallback;
        mContext.startActivity(intent);
	}
	
	/**
	 * Left empty, so the scale object keeps whatever values it arrives with.
	 */
	@Override
	public void getFloatWindowScale(WindowScale windowScale) {
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getAuthMoneyNeed();
		Intent intent = getIntent();
		// Registered here and removed in onDestroy, so loginStatenvalid is reached only while the
		// screen exists.
		ObserverManager.getInstance().addObserver(this);
		if (intent != null) {
			mPayParam = (PayParam) intent.getSerializableExtra("payParam");
		}
		// If the intent lacks the extra, the fragment is built with a null parameter. It goes on
		// the back stack, but onBackPressed never calls super, so the back key never pops it.
		addFragment(HaiMaWanPayFragment.newInstance(mPayParam), true);
		
	}
	
	@Override
	public void QrCodePaySuccess(String orderId, String appData) {
		if (mPayCallback != null) {
			mPayCallback.paySuccess(orderId, appData);
		}
		// cleanBundle runs even without a stored callback, so the screen always closes on a
		// result.
		cleanBundle();
	}
	
	private void getAuthMoneyNeed() {
		InitConfigManager.getInstance().getSDKInitConfig(new InitConfigManager.SDKInitConfigCallback() {
			@Override
			public void onGetSuccess(SDKInitConfig config) {
				isAuthMoneyNeed = config.authMoneyNeed;
			}
			
			@Override
			public void onGetFail(SDKInitConfig lastConfig) {
				isAuthMoneyNeed = false;
			}
		}, true);
	}
	
	@Override
	public void QrCodePayFail(int code, String orderId, String appData) {
		if (mPayCallback != null) {
			mPayCallback.payFail(code, orderId, appData);
		}
		cleanBundle();
	}

	@Override
	public void onReplace(BaseFragment fragment, boolean addToBackStack) {
		// Goes through the base addFragment; entries added with addToBackStack true are still
		// never popped by the back key, which always closes the screen.
		addFragment(fragment, addToBackStack);
	}
	
	@Override
	public void onBack() {
		// Reports the close as a cancel, the code SogouPayActivity uses, then clears the callback.
		if (mPayCallback != null) {
			mPayCallback.payFail(10002, null, mPayParam == null ? null : mPayParam.app_data);
		}
		cleanBundle();
	}

	@Override
	public void onBackPressed() {
		// super is not called. The screen closes as the close button does, reporting a cancel.
		onBack();
	}

	private void cleanBundle() {
			mPayCallback = null;
			if (mPayParam != null) {
				mPayParam = null;
			}
			finish();
	}
	
	@Override
	public void loginStatenvalid(int msgNum) {
		ToastUtil.showShortMessage("帐号在其他设备已登录，需重新登录...");
		UserManager.getInstance().relogin(this, false, new LoginListener() {
			@Override
			public void loginSuccess(int code, UserInfo userInfo) {
				ToastUtil.showShortMessage("登录成功");
			}

			@Override
			public void loginFail(int code, String msg) {
			}
		});
		// The caller gets the relogin code before the screen closes. Relogin proceeds on its own.
		if (mPayCallback != null) {
			mPayCallback.payFail(msgNum, "-1", mPayParam == null ? null : mPayParam.app_data);
		}
		cleanBundle();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverManager.getInstance().removeObserver(this);
	}
}
