/*
 * Hosts either a third-party login fragment or a web page in a transparent activity. The "type"
 * extra selects the content: 4, 2 or 3 add a ThirdLoginFragment for that provider; any other value
 * adds a WebFragment when both title and url are present. Login results from the fragment come
 * back through the UserLoginListener methods. These forward them to a static listener stored by
 * login or loginForResult, then finish the activity. The CallBackListener methods let fragments
 * finish the activity, go back, or add and replace fragments.
 */
package com.evrovan.game.user.ui.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.base.BaseTransparentActivity;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.sdk.fragment.WebFragment;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.listener.UserLoginListener;

public class SogouThirdLoginActivity extends BaseTransparentActivity implements UserLoginListener, CallBackListener {

	public static final String EXTRA_TYPE = "type";
	/**
	 * Static, so it is shared by every instance, and the latest call to login or loginForResult
	 * replaces it; jumpToProcotol leaves it unchanged.
	 */
	private static UserLoginListener mLoginListener;

	private int mType;
	private String title;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to -1 when the extra is absent, as with jumpToProcotol, which then leads to
			// the web-page branch.
			mType = intent.getIntExtra(EXTRA_TYPE, -1);
			title = intent.getStringExtra("title");
			url = intent.getStringExtra("url");
		}
		addFragment();
	}

	private void addFragment() {
		// 4: sina, 2: qq, 3: renren
		if (mType == 4 || mType == 2
				|| mType == 3) {
			addFragment(ThirdLoginFragment.newInstance(mType), false);
		} else {
			// When neither a provider type nor both strings are present, no fragment is added.
			if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
				addFragment(WebFragment.newInstance(title, url), false);
			}
		}
	}

	public static void jumpToProcotol(Context context, String title, String url) {
		Intent intent = new Intent(context, SogouThirdLoginActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	public static void login(Context context, int type, UserLoginListener loginListener) {
		mLoginListener = loginListener;
		Intent intent = new Intent(context, SogouThirdLoginActivity.class);
		intent.putExtra(EXTRA_TYPE, type);
		context.startActivity(intent);
	}

	/**
	 * Starts the activity the same way as login, with startActivity.
	 */
	public static void loginForResult(Activity ctx, int type, UserLoginListener loginListener) {
		mLoginListener = loginListener;
		Intent intent = new Intent(ctx, SogouThirdLoginActivity.class);
		intent.putExtra(EXTRA_TYPE, type);
		ctx.startActivity(intent);
	}

	/**
	 * Forwards to the stored static listener and closes; it depends on login or loginForResult
	 * having set that listener.
	 */
	@Override
	public void loginSuccess(int code, User user) {
		mLoginListener.loginSuccess(code, user);
		finish();
	}

	@Override
	public void loginFail(int errorStatus, String msg) {
		mLoginListener.loginFail(errorStatus, msg);
		finish();
	}

	@Override
	public void getFloatWindowScale(WindowScale windowScale) {
		windowScale.landscapeHeightScale = 0.95f;
		windowScale.portraitWidthScale = 0.95f;
	}

	@Override
	public void onFinish() {
		finish();
	}

	@Override
	public void onAddFragment(BaseFragment fragment) {
		addFragment(fragment, true);
	}

	@Override
	public void onBackPress() {
		onBackPressed();
	}

	@Override
	public void onReplaceFragment(BaseFragment fragment) {
		replaceFragment(fragment, true);
	}
}
