/*
 * Runs the phone-binding screen in two steps: the user enters a mobile number and requests an SMS
 * code, then sends the number and the code to the user service. The session key, sgid and user id
 * come from the logged-in UserInfo when position is PERSON_CENTER, and from the User in the
 * arguments otherwise. After a code is sent, a Timer posts a tick to mHandler once a second, and
 * the handler counts second down before re-enabling the send button. After a successful bind, the
 * person-centre path updates the cached user JSON and goes back; the other path replaces this
 * screen with the success screen.
 */
package com.evrovan.game.user.ui.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.network.UserServerServiceClient;
import com.evrovan.game.user.ui.normal.PhoneTextWatcher;
import com.evrovan.game.user.util.LoginHelper;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号页面-----用于人物中心和注册之后
 * 
 */
public class BindPhoneFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Values for the position argument. They decide where the credentials come from, which
	 * analytics event the bind button logs and what happens after a successful bind.
	 */
	public static final int LOGIN_DEFAULT = 0;
	public static final int PERSON_CENTER = 1;
	private CallBackListener listener;

	/** 判断来源的类型 */
	private int position;

	private TextView titleTv;
	private TextView backTv;
	private ImageView mIvClosed;
	private EditText phoneNumEt;
	private EditText smsCaptchaEt;// 验证码输入框
	private Button sendSmsBtn;// 发送按钮
	private TextView errorTv;
	private Button bindPhoneBtn;

	private UserInfo mUserInfo;
	private User mUser;
	private String sessionKey;
	private String sgid;
	private Long userId;

	private String phoneNum;// 输入的手机号
	private String smsCaptcha;

	private TimerTask timerTask;
	private Timer timer;
	/**
	 * Seconds left in the resend countdown, where -1 means no countdown has started; startTimer
	 * sets it to 60 and each handler tick decrements it.
	 */
	private int second = -1;
	private static final int MSG_WHAT_WAITING = 0x1301;
	// 需要的是秒，所以使用handler。将timer放于子线程中进行，返回结果放到ui线程中
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_WHAT_WAITING:
				// Ticks come from the Timer thread but are handled on the looper of the thread
				// that built the fragment. Example: the first tick shows 60 and later ticks show
				// 59 down to 01. The tick that sees 0 re-enables the button and cancels the timer,
				// and second then ends at -1.
				if (second > 0) {
					sendSmsBtn.setEnabled(false);
					sendSmsBtn.setText("重新发送" +new DecimalFormat("00").format(second));
				} else {
					sendSmsBtn.setEnabled(true);
					sendSmsBtn.setText("发送验证码");
					stopTimer();
				}
				second--;
				break;
			}
		};
	};

	/**
	 * Stores only position, so mUser stays null after onCreate.
	 */
	public static BindPhoneFragment newInstance(int position) {
		Bundle b = new Bundle();
		BindPhoneFragment f = new BindPhoneFragment();
		b.putInt("position", position);
		f.setArguments(b);
		return f;
	}

	/**
	 * Also stores the User, which supplies the credentials when position is not PERSON_CENTER and
	 * is handed on to the success screen.
	 */
	public static BindPhoneFragment getInstance(int position, User user) {
		Bundle b = new Bundle();
		BindPhoneFragment f = new BindPhoneFragment();
		b.putInt("position", position);
		b.putSerializable("user", user);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			position = b.getInt("position");
			mUser = (User) b.getSerializable("user");
		}
		// The activity callback used for back, finish and fragment replacement; each place that
		// uses it checks for null first.
		listener = getActivityCallback(CallBackListener.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are bound first, then listeners are attached, then data is loaded; initData reads
		// position, which onCreate has already set.
		View view = inflater.inflate(ResUtils.getLayoutId(getActivity(), "sogo_game_sdk_fragment_bind_phone"), container, false);
		initView(view);
		initListener();
		initData();
		return view;

	}

	private void initView(View view) {
		titleTv = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_logo_text"));
		backTv = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_back_img_button"));
		mIvClosed = (ImageView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_iv_close"));
		backTv.setVisibility(View.VISIBLE);
		phoneNumEt = (EditText) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_phone_et"));
		smsCaptchaEt = (EditText) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_code_et"));
		sendSmsBtn = (Button) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_btn_send_code"));
		errorTv = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_error_tv"));
		bindPhoneBtn = (Button) view.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_btn_bind"));

		// 人物中心直接绑定手机号要显示关闭按钮
		if (position == PERSON_CENTER) {
			mIvClosed.setVisibility(View.VISIBLE);
		} else {
			mIvClosed.setVisibility(View.GONE);
		}

	}

	private void initListener() {
		backTv.setOnClickListener(this);
		sendSmsBtn.setOnClickListener(this);
		bindPhoneBtn.setOnClickListener(this);
		mIvClosed.setOnClickListener(this);
		phoneNumEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		// Each override calls PhoneTextWatcher's own handling first, and only then runs this
		// screen's checks.
		phoneNumEt.addTextChangedListener(new PhoneTextWatcher(phoneNumEt) {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				super.beforeTextChanged(s, start, count, after);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
			}

			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
                // Only enables the send button, never disables it. checkPhoneNum may show an error
                // here, but the line below hides the error view again, so typing never leaves an
                // error visible.
                if(checkPhoneNum()){
                    sendSmsBtn.setEnabled(true);
                }
				errorTv.setVisibility(View.GONE);
			}

		});

		smsCaptchaEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When the code field loses focus while empty, the enter-code prompt appears.
				if (hasFocus == false) {
					checkCaptcha();
				}
			}
		});
		smsCaptchaEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				errorTv.setVisibility(View.GONE);
			}
		});
	}

	/** 验证码 */
	private boolean checkCaptcha() {
		// Also caches the trimmed code in smsCaptcha, which is the value bindPhone sends.
		smsCaptcha = smsCaptchaEt.getEditableText().toString().trim();
		if (TextUtils.isEmpty(smsCaptcha)) {
			errorTvShow(mContext.getResources().getString(ResUtils.getStringId(getActivity(), "sogo_game_sdk_register_captcha_enter_captcha")));
			return false;
		}
		return true;
	}

	/** 手机号检验 */
	private boolean checkPhoneNum() {
		// Removes spaces and caches the result in phoneNum for sendSms, bindPhone and the success
		// screen; for example "138 0000 0000" becomes "13800000000". An empty result and a number
		// that LoginHelper.isMobile rejects each show their own message.
		phoneNum = phoneNumEt.getEditableText().toString().trim();
		phoneNum = phoneNum.replace(" ", "");
		if (TextUtils.isEmpty(phoneNum)) {
			errorTvShow(mContext.getResources().getString(ResUtils.getStringId(getActivity(), "sogo_game_sdk_input_phone_num_please")));
			return false;
		}
		if (!LoginHelper.isMobile(phoneNum)) {
			errorTvShow(mContext.getResources().getString(ResUtils.getStringId(getActivity(), "sogo_game_sdk_input_valid_phone_num")));
			return false;
		}
		return true;
	}

	/** 显示错误提示 */
	private void errorTvShow(String string) {
		errorTv.setVisibility(View.VISIBLE);
		errorTv.setText(string);
	}

	/**
	 * Credentials are copied once, here. If the chosen source is null, they stay null and are sent
	 * that way.
	 */
	private void initData() {
		titleTv.setText(ResUtils.getStringId(getActivity(), "sogo_game_sdk_bind_phone_title"));
		mUserInfo = UserManager.getInstance().getUserInfo();
		if (position == PERSON_CENTER) {
			if (mUserInfo != null) {
				sessionKey = mUserInfo.getSessionKey();
				sgid = mUserInfo.getSgid();
				userId = mUserInfo.getUserId();
			}
		} else {
			if (mUser != null) {
				sessionKey = mUser.getSessionKey();
				sgid = mUser.getSgid();
				userId = mUser.getUserId();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Cancels the countdown and drops queued ticks, so no pending message updates the button
		// after the view is gone.
		stopTimer();
		mHandler.removeMessages(MSG_WHAT_WAITING);
		super.onDestroyView();
	}

	public void onClick(View v) {
		int id = v.getId();
		// IDs are looked up by name at runtime, so each branch compares against a ResUtils lookup.
		// The back button reports RESULT_OK to the target fragment before navigating back.
		if (id == ResUtils.getId(getActivity(), "sogou_game_sdk_back_img_button")) {
			if (listener != null) {
				sendResult(Activity.RESULT_OK);
				listener.onBackPress();
			}
		} else if (id == ResUtils.getId(getActivity(), "sogou_game_sdk_btn_send_code")) {
			// Logs the click, then checks the number and requests the code.
			PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "bangdingshoujihao", "bangdingshoujihao_yanzhengma", "click", "");
			sendSms();
		} else if (id == ResUtils.getId(getActivity(), "sogou_game_sdk_btn_bind")) {
			// Only the analytics event depends on the entry point; the bind request is the same
			// for both.
			if (position == LOGIN_DEFAULT) {
				PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "dlzc_register_account", "dlzc_bind_mobile", "click", "btn_bind_mobile");
			} else if (position == PERSON_CENTER) {
				PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "bangdingshoujihao", "bangdingshoujihao_bangding", "click", "");
			}
			bindPhone();
		} else if (id == ResUtils.getId(getActivity(), "sogou_game_sdk_iv_close")) {// 关闭按钮
			if (listener != null) {
				listener.onFinish();
			}
		}

	}

	/** 返回结果 */
	private void sendResult(int resultCode) {
		// Nothing is sent back when there is no target fragment or no User, and never for
		// PERSON_CENTER. Otherwise the User goes back under the key "user" with the target request
		// code.
		if (getTargetFragment() == null || mUser == null) {// 人物中心没有mUser
			return;
		}
		if (position == PERSON_CENTER) // 人物中心不返回
			return;
		Intent intent = new Intent();
		intent.putExtra("user", mUser);
		getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
	}

	/** 开启定时器 */
	private void startTimer() {
		// second is reset before any earlier timer is stopped. The task fires at once and then
		// every 1000 ms, so the button switches to the countdown straight away.
		second = 60;
		stopTimer();
		timer = new Timer();
		timerTask = new TimerTask() {
			public void run() {
				mHandler.sendEmptyMessage(MSG_WHAT_WAITING);
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	/** 关闭定时器 */
	private void stopTimer() {
		// Both handles are cancelled and set to null, so a call when nothing is running, or a
		// repeated call, has no effect.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	/** 发送验证码 */
	private void sendSms() {
		// The request is made only if the number passes its check. Code 0 starts the 60-second
		// countdown, any other code shows the server's message, and a null response or a transport
		// failure shows the network error.
		if (checkPhoneNum())
			UserServerServiceClient.getUserService().sendBindPhoneSMS(phoneNum, sessionKey, sgid, userId).enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
				@Override
				public void onResponse(JsonDataBaseResponse<Object> resp) {
					if (resp != null) {
						int code = resp.getCode();
						if (code == 0) {
							startTimer();
                            ToastUtil.showShortMessage("验证码发送成功");
						} else {
							errorTvShow(resp.getMsg());
						}
					} else {
						errorTvShow(mContext.getResources().getString(ResUtils.getStringId(getActivity(), "sogo_game_sdk_get_network_fail")));
					}
				}

				@Override
				public void onFailure(Throwable t) {
					errorTvShow(mContext.getResources().getString(ResUtils.getStringId(getActivity(), "sogo_game_sdk_get_network_fail")));
				}
			});
	}

	/** 绑定手机号 */
	private void bindPhone() {
		// checkPhoneNum runs first, so an invalid number skips checkCaptcha and its message;
		// together the two checks refresh the cached values sent in the request.
		if (checkPhoneNum() && checkCaptcha())
			UserServerServiceClient.getUserService().bindPhone(smsCaptcha, phoneNum, sessionKey, sgid, userId)
					.enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
						@Override
						public void onResponse(JsonDataBaseResponse<Object> resp) {
							if (resp != null) {
								int code = resp.getCode();
								if (code == 0) {
									/** 绑定成功的pb */
									PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "bangdingshoujihao", "bangdingshoujihao_succ");
									// Person centre: update the cached user JSON, then go back.
									// Any other position hands the number and the User to the
									// success screen.
									if (position == PERSON_CENTER) {
										ToastUtil.showShortMessage("绑定成功");
										onBindSuccess();
										if (listener != null) {
											listener.onBackPress();
										}
									} else {
										// 绑定成功页
										if (listener != null) {
											listener.onReplaceFragment(BindPhoneSuccessFragment.newInstance(phoneNum, mUser, LOGIN_DEFAULT));
										}
									}
								} else {
									errorTvShow(resp.getMsg());
								}
							} else {
								errorTvShow(mContext.getResources().getString(ResUtils.getStringId(getActivity(), "sogo_game_sdk_get_network_fail")));
							}
						}

						@Override
						public void onFailure(Throwable t) {
							errorTvShow(mContext.getResources().getString(ResUtils.getStringId(getActivity(), "sogo_game_sdk_get_network_fail")));
						}
					});
	}

	/**
	 * Adds secMobile to the logged-in user's JSON string and stores the result. If the string
	 * cannot be parsed, the stored value stays as it was.
	 */
	private void onBindSuccess() {
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		String mUserInfoString = userInfo.getUserInfo();
		try {
			JSONObject jsonObject = new JSONObject(mUserInfoString);
			jsonObject.put("secMobile", phoneNum);
			userInfo.setUserInfo(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
