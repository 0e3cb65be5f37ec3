/*
 * Shows a captcha image fetched with the stored token, takes the typed code, and submits it either
 * as a password login or as a phone verify-code request, depending on which constructor built the
 * dialog. Each constructor sets flagFrom, and onCreate then wires views, animations and listeners
 * before clicking the refresh text once so the first image loads when the dialog opens. A
 * successful result goes to the caller's listener and closes the dialog. Error code 20221 keeps
 * the dialog open and fades in a short in-dialog message that a Handler hides after three seconds.
 * Any other failure is forwarded to the caller and the dialog is closed.
 */
package com.evrovan.passportsdk.view;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.PassportLoginManager;
import com.evrovan.passportsdk.RegistManager;
import com.evrovan.passportsdk.activity.BaseActivity;
import com.evrovan.passportsdk.http.ImageDownloaderListener;
import com.evrovan.passportsdk.util.AnimationUtil;
import com.evrovan.passportsdk.util.ResourceUtil;
import com.evrovan.passportsdk.util.ViewUtil;

import org.json.JSONObject;

/**
 * 验证码dialog
 * 
 */
public class PassportDialogCheckCode extends Dialog implements View.OnClickListener {

	private static final int FROM_REGIST = 0;

	private static final int FROM_LOGIN = 1;

	private BaseActivity mActivity;

	private IResponseUIListener mListener;

	private RelativeLayout mToast;

	private TextView mCancelTv;

	private TextView mCommitTv;

	private PassportTextViewWithClean mInputEt;

	private ImageView mCheckCodeIv;

	private TextView mReplaceTv;

	private String mClientId;

	private String mClientSecret;

	private String mAccount;

	private String mPassword;

	private String mToken;

	private AnimationUtil animShow;

	private AnimationUtil animHide;

	/**
	 * Each constructor overwrites the -1 default, so the commit branch in onClick always matches
	 * one of the two flows.
	 */
	private int flagFrom = -1;

	private TextView mToastTv;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ResourceUtil.getLayoutId(getContext(), "passport_dialog_checkcode");
		setContentView(ResourceUtil.getLayoutId(getContext(), "passport_dialog_checkcode"));
		// Order matters here: initListeners attaches listeners to animShow and animHide, which
		// initComponents creates, so swapping these two calls would throw a NullPointerException.
		initViews();
		initComponents();
		initListeners();
		// Goes through onClick to changeImage, so a captcha is requested as soon as the dialog is
		// created; this only works after initListeners has registered the click listener.
		mReplaceTv.performClick();
	}

	private static final int MSG_HIDE_TOAST = 1;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the dialog, so the
	 * delayed hide message runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE_TOAST:
				hideToastTv();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Register flow: no password is taken, so mPassword stays null and only the verify-code
	 * request below uses these fields.
	 */
	public PassportDialogCheckCode(BaseActivity ctxt, String clientId, String clientSecret, String account,
			String token, IResponseUIListener listener) {
		super(ctxt);
		this.mActivity = ctxt;
		this.mClientId = clientId;
		this.mClientSecret = clientSecret;
		this.mAccount = account;
		this.mToken = token;
		this.mListener = listener;
		flagFrom = FROM_REGIST;
	}
	
	/**
	 * Login flow: the password is kept and resent together with the typed captcha and token when
	 * the user commits.
	 */
	public PassportDialogCheckCode(BaseActivity ctxt, String clientId, String clientSecret, String account,
			String psw, String token, IResponseUIListener listener) {
		super(ctxt);
		this.mActivity = ctxt;
		this.mClientId = clientId;
		this.mClientSecret = clientSecret;
		this.mAccount = account;
		this.mPassword = psw;
		this.mToken = token;
		this.mListener = listener;
		flagFrom = FROM_LOGIN;
	}

	private void initViews() {
		mToast = (RelativeLayout) super.findViewById(ResourceUtil.getId(getContext(),
				"passport_dialog_checkcode_toast"));
		mInputEt = (PassportTextViewWithClean) super.findViewById(ResourceUtil.getId(getContext(),
				"passport_dialog_checkcode_et"));
		mCheckCodeIv = (ImageView) super.findViewById(ResourceUtil.getId(getContext(),
				"passport_dialog_checkcode_iv"));
		mReplaceTv = (TextView) super.findViewById(ResourceUtil.getId(getContext(),
				"passport_dialog_checkcode_change_tv"));
		mCommitTv = (TextView) super.findViewById(ResourceUtil.getId(getContext(),
				"passport_dialog_checkcode_commit"));
		mCancelTv = (TextView) super.findViewById(ResourceUtil.getId(getContext(),
				"passport_dialog_checkcode_cancel"));
		mToastTv = (TextView) super.findViewById(ResourceUtil.getId(getContext(),
				"passport_dialog_checkcode_toast_tv"));
	}

	private void initListeners() {
		mReplaceTv.setOnClickListener(this);
		mCommitTv.setOnClickListener(this);
		mCancelTv.setOnClickListener(this);
		mCheckCodeIv.setOnClickListener(this);
		// Commit starts disabled; the ViewUtil watcher added at the end of this method is given
		// mCommitTv together with the input field.
		mCommitTv.setEnabled(false);
		animShow.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The banner is made visible when the fade-in starts, so the alpha change is
				// actually seen.
				mToast.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		animHide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// INVISIBLE rather than GONE keeps the banner's space in the layout, so the other
				// views do not shift when it fades out.
				mToast.setVisibility(View.INVISIBLE);
			}
		});
		mInputEt.addTextChangedListener(ViewUtil.getNewEditTextListener(mInputEt.getEditText(),
				new EditText[] {mInputEt.getEditText()}, new TextView[] { mCommitTv}, 0));
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name on each click, and tapping either the refresh text or the image
		// itself fetches a new captcha.
		if (v.getId() == ResourceUtil.getId(getContext(), "passport_dialog_checkcode_change_tv")) {
			changeImage();
		} else if (v.getId() == ResourceUtil.getId(getContext(), "passport_dialog_checkcode_iv")) {
			changeImage();
		} else if (v.getId() == ResourceUtil.getId(getContext(), "passport_dialog_checkcode_commit")) {
			// The loading indicator is shown before the asynchronous request, and every callback
			// path below hides it again.
			mActivity.showLoading();
			if (flagFrom == FROM_LOGIN) {
				PassportLoginManager.getInstance(getContext(), mClientId, mClientSecret).login(mAccount, mPassword,
						mInputEt.getEditString(), mToken, new IResponseUIListener() {

							@Override
							public void onSuccess(JSONObject response) {
								mActivity.hideLoading();
								mListener.onSuccess(response);
								cancel();
							}

							@Override
							public void onFail(int errCode, String errMsg) {
								mActivity.hideLoading();
								// Code 20221 leaves the dialog open and shows the server message
								// so the user can try again; every other code ends the dialog.
								if (errCode == 20221) {
									setToastTv("" + errMsg);
								} else {
									mListener.onFail(errCode, errMsg);
									cancel();
								}
							}
						});
			} else if (flagFrom == FROM_REGIST) {
				// Register flow: asks for a verify code for a PHONE account, sending the typed
				// captcha and the token from the constructor.
				RegistManager.getInstance(getContext(), mClientId, mClientSecret).getVerifyCode(
						RegistManager.AccountType.PHONE, mAccount, mInputEt.getEditString(), mToken,
						new IResponseUIListener() {

							@Override
							public void onSuccess(JSONObject response) {
								mActivity.hideLoading();
								mListener.onSuccess(response);
								cancel();
							}

							@Override
							public void onFail(int errCode, String errMsg) {
								mActivity.hideLoading();
								if (errCode == 20221) {
									setToastTv("" + errMsg);
								} else {
									mListener.onFail(errCode, errMsg);
									cancel();
								}
							}
						});
			}

		} else if (v.getId() == ResourceUtil.getId(getContext(), "passport_dialog_checkcode_cancel")) {
			this.cancel();
		}
	}

	/**
	 * Requests a fresh captcha for mToken; a null result keeps the current image, and a failure
	 * only hides the loading indicator.
	 */
	private void changeImage() {
		mActivity.showLoading();
		PassportLoginManager.getInstance(getContext(), mClientId, mClientSecret).getCheckCode(mToken,
				new ImageDownloaderListener() {

					@Override
					public void onSucc(Object obj) {
						mActivity.hideLoading();
						if (obj != null) {
							Bitmap bitmap = (Bitmap) obj;
							mCheckCodeIv.setImageBitmap(bitmap);
						}
					}

					@Override
					public void onFail(int errCode, String errMsg) {
						mActivity.hideLoading();
					}
				});
	}

	/**
	 * Both animations fade alpha over 1000 ms, one in each direction, and are reused for every
	 * message.
	 */
	private void initComponents() {
		animShow = new AnimationUtil();
		animShow.setAlpha(0.0f, 1.0f);
		animShow.setDuration(1000L);

		animHide = new AnimationUtil();
		animHide.setAlpha(1.0f, 0.0f);
		animHide.setDuration(1000L);
	}

	/**
	 * Sets the text, starts the fade-in, then queues MSG_HIDE_TOAST so the fade-out starts 3000 ms
	 * later.
	 */
	public void setToastTv(String str) {
		mToastTv.setText(str);
		showToastTv();
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_TOAST, 3000L);
	}

	private void hideToastTv() {
		// The animation is set on the view and also started at once.
		mToast.setAnimation(animHide);
		mToast.startAnimation(animHide);
	}

	private void showToastTv() {
		mToast.setAnimation(animShow);
		mToast.startAnimation(animShow);
	}

}
