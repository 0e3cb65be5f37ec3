/*
 * Shows a graphic captcha, takes the user's answer and sends it one of three ways, chosen by the
 * mode in the arguments. Phone-login mode sends captcha and token straight to the user service to
 * request an SMS code. Register and normal-login modes pass them to the static
 * RegisterDialogCallback. Both callbacks sit in static fields set by the factory methods, so a
 * factory must run before the dialog is created, and the most recent call replaces the callback
 * for every instance. New captcha URLs and tokens are stored in fields and redrawn through a
 * handler message. In phone-login mode, onDestroy reports whether the SMS was sent.
 */
package com.evrovan.game.user.ui.normal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrovan.game.common.base.BaseDialogFragment;
import com.evrovan.game.common.bean.CaptchaBean;
import com.evrovan.game.common.constants.ErrorConstants;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ResourceUtil;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.user.bean.SMSCaptchaBean;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.listener.GetCaptchaListener;
import com.evrovan.game.user.listener.RegisterDialogCallback;
import com.evrovan.game.user.listener.RegisterListener;
import com.evrovan.game.user.listener.UserLoginListener;
import com.evrovan.game.user.network.UserServerServiceClient;

public class PhoneLoginCaptchaDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set only by getInstance and used for captcha refresh, register and normal login. LoadCaptcha
     * also reaches it when the URL is empty, even in phone-login mode.
     */
    private static RegisterDialogCallback mRegisterDialogCallback;
    /**
     * Becomes true only when the SMS request returns code 0; onDestroy reads it to choose between
     * success and failure.
     */
    private boolean isSendSMS;//是否发送短信
    /**
     * Set only by newInstance; onDestroy calls it in phone-login mode.
     */
    private static SendSMSListener smsListener;
    private String phoneNum;
    private String mUserName;
    private String mPassword;


    private ImageView captchaIv;
    private EditText InputcaptchaEt;
    private TextView errorTv;
    private TextView sureBtn;

    /**
     * One of the three FROM_/NORMAL_ constants below, read from the arguments. With no arguments
     * it stays 0, matches no branch, and clicks then do nothing.
     */
    private int from;

    public static final int FROM_PHONE_LOGIN = 11;
    public static final int FROM_REGISTER = 12;
    public static final int NORMAL_LOGIN = 13;
    /**
     * Replaced, together with captchaToken, each time a new captcha arrives, so the next submit
     * carries the token of the image currently shown.
     */
    private String captchaUrl;//请求图形验证码的地址
    private String captcha;
    private String captchaToken;

    /**
     * The only message code the handler acts on.
     */
    private static final int RELOAD_CAPTCHA = 0;

    /**
     * Factory for phone-login mode: it stores the phone number and the SMS listener, but not the
     * register callback.
     */
    public static PhoneLoginCaptchaDialog newInstance(String url, String captchaToken, String phoneNum,int from,
                                                      SendSMSListener listener) {
        smsListener = listener;
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("captchaToken",captchaToken);
        args.putString("phoneNum", phoneNum);
        args.putInt("from",from);
        PhoneLoginCaptchaDialog fragment = new PhoneLoginCaptchaDialog();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Factory for register and normal-login modes: it stores the credentials and the register
     * callback in place of a phone number.
     */
    public static PhoneLoginCaptchaDialog getInstance(String username, String password, String url, String captchaToken, int from, RegisterDialogCallback callback) {
        mRegisterDialogCallback = callback;
        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        bundle.putString("password", password);
        bundle.putString("url", url);
        bundle.putString("captchaToken",captchaToken);
        bundle.putInt("from", from);
        PhoneLoginCaptchaDialog phoneLoginCaptchaDialog = new PhoneLoginCaptchaDialog();
        phoneLoginCaptchaDialog.setArguments(bundle);
        return phoneLoginCaptchaDialog;
    }

    public interface SendSMSListener {
        void sendSMSSuccess();

        void sendSMSFail();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            initArguments(arguments);
        }
    }


    /**
     * Reads only the keys its mode uses: phone mode reads phoneNum, the other two modes read
     * username and password. A key missing from the Bundle comes back null.
     */
    private void initArguments(Bundle arguments) {
        this.from = arguments.getInt("from");
        this.captchaUrl = arguments.getString("url");
        this.captchaToken = arguments.getString("captchaToken");
        if (from == FROM_PHONE_LOGIN) {
            this.phoneNum = arguments.getString("phoneNum");
        } else if (from == FROM_REGISTER || from == NORMAL_LOGIN) {
            this.mUserName = arguments.getString("username");
            this.mPassword = arguments.getString("password");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and view ids are looked up by name at runtime through ResUtils. A renamed
        // resource only fails when it is looked up.
        View view = inflater.inflate(ResUtils.getLayoutId(getActivity(), "sogo_game_sdk_dialog_phone_login_captcha"), container, false);
        // initView must run first because initData and initListener use the views it assigns. Its
        // LoadCaptcha call clears the input before the text watcher is attached.
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initView(View view) {
        InputcaptchaEt = (EditText) view.findViewById(ResUtils.getId(getActivity(), "sogo_game_sdk_phone_login_et"));
        // Phone-login captchas get a numeric keyboard; the other modes keep the layout's input
        // type.
        if (from == FROM_PHONE_LOGIN) {
            InputcaptchaEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        captchaIv = (ImageView) view.findViewById(ResUtils.getId(getActivity(), "sogo_game_sdk_chaptcha_img"));
        errorTv = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogo_game_sdk_captcha_error"));
        sureBtn = (TextView) view.findViewById(ResUtils.getId(getActivity(), "sogo_game_sdk_phone_login_chatpcha_btn"));
        LoadCaptcha();
    }

    private void initData() {
        captchaIv.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    /**
     * If no URL is known yet, a new captcha is requested. Its success callback stores the URL and
     * comes back here through the handler, this time taking the Glide branch. The input is cleared
     * on every call so an old answer is not submitted against a new image.
     */
    private void LoadCaptcha() {
        if (TextUtils.isEmpty(captchaUrl)) {
            registerRefreshCaptcha();
        } else {
            Glide.with(mActivity).load(captchaUrl).into(captchaIv);
        }
        InputcaptchaEt.setText(null);
    }

    private void initListener() {
        InputcaptchaEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the error text, so the error only shows until the user changes
                // their answer.
                errorTv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Created without a Looper, so it runs on the thread that built the dialog. Network callbacks
     * post RELOAD_CAPTCHA here so that the image load and the EditText change happen on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case RELOAD_CAPTCHA:
                    LoadCaptcha();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        // Both ids are resolved by name on each click and compared with the clicked view's id.
        if (v.getId() == ResUtils.getId(getActivity(), "sogo_game_sdk_chaptcha_img")) {
            clickCaptchaImg();
        } else if (v.getId() == ResUtils.getId(getActivity(), "sogo_game_sdk_phone_login_chatpcha_btn")) {
            clickSureBtn();
        }
    }

    private void clickCaptchaImg() {
        // Phone mode refreshes by calling the SMS endpoint with no captcha. An ERROR_NEED_CAPTCHA
        // reply then carries the new image URL and token.
        if(from == FROM_PHONE_LOGIN){
            sendPhoneSMS(null,null);
        }else if(from == FROM_REGISTER || from == NORMAL_LOGIN){
            registerRefreshCaptcha();
        }
    }

    /**
     * 注册或者登录页面重新获取验证码
     */
    private void registerRefreshCaptcha(){
        mRegisterDialogCallback.refreshCaptcha(new GetCaptchaListener() {

            @Override
            public void getCaptchaSucc(CaptchaBean bean) {
                // A null bean is ignored with no message, and the old image stays.
                if (bean != null) {
                    captchaUrl = bean.url;
                    captchaToken = bean.captchaId;
                    mHandler.sendEmptyMessage(RELOAD_CAPTCHA);
                }
            }

            @Override
            public void getCaptchaFail(int code, String msg) {
                // Uses the server message when there is one, otherwise a local fallback string.
                ToastUtil.showShortMessage(TextUtils.isEmpty(msg) ?
                        ResourceUtil.getString(ResUtils
                                .getStringId(getActivity(), "sogo_game_sdk_cpatcha_fail")) : msg);
            }
        });
    }

    private void clickSureBtn() {
        // Trimmed, so "  ab12 " is sent as "ab12", and input made only of spaces counts as empty.
        captcha = InputcaptchaEt.getEditableText().toString().trim();
        if (!TextUtils.isEmpty(captcha)) {
            if(from == FROM_PHONE_LOGIN){
                sendPhoneSMS(captcha,captchaToken);
            }else if(from == FROM_REGISTER){
                register(captcha,captchaToken);
            }else if(from == NORMAL_LOGIN){
                normalLogin(captcha,captchaToken);
            }
        } else {
            ToastUtil.showShortMessage("请输入验证码");
        }
    }


    /**
     * 正常账号登录
     * @param captcha
     * @param captchaToken
     */

    private void normalLogin(String captcha,String captchaToken){
        // Success needs no work here. On failure a new captcha is requested and the message is
        // shown at once, before the new image arrives.
        mRegisterDialogCallback.login(captcha, captchaToken, new UserLoginListener() {
            @Override
            public void loginSuccess(int code, User user) {

            }

            @Override
            public void loginFail(int code, String msg) {
                registerRefreshCaptcha();
                ToastUtil.showShortMessage(TextUtils.isEmpty(msg) ?
                        ResourceUtil.getString(ResUtils
                                .getStringId(getActivity(), "sogo_game_sdk_get_network_fail")) : msg);
            }
        });
    }

    /**
     * 账号注册
     * @param captcha
     * @param captchaToken
     */
    private void register(String captcha,String captchaToken){
        // Same pattern as normalLogin: nothing on success; on failure a new captcha is fetched and
        // the message is shown.
        mRegisterDialogCallback.register(captcha, captchaToken, new RegisterListener() {
            @Override
            public void registerSuccess() {

            }

            @Override
            public void registerFail(int code, CaptchaBean captchaBean, String msg) {
                registerRefreshCaptcha();
                ToastUtil.showShortMessage(TextUtils.isEmpty(msg) ?
                        ResourceUtil.getString(ResUtils
                                .getStringId(getActivity(), "sogo_game_sdk_get_network_fail")) : msg);
            }
        });
    }

    /**
     * 验证里后台发短信验证码
     *
     * @param captcha
     * @param token
     */
    private void sendPhoneSMS(String captcha,String token) {
        // Sends the phone number with the captcha and token, or with nulls when it only needs the
        // server to issue a captcha.
        UserServerServiceClient.getUserService()
                .sendPhoneLoginSmsCaptcha(phoneNum, captcha,token)
                .enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<Object> resp) {
                        if (resp != null) {
                            int code = resp.getCode();
                            if (code == 0) {
                                // The flag must be set before dismiss so that onDestroy reports
                                // success.
                                isSendSMS = true;
                                dismiss();
                            } else if (code == ErrorConstants.ERROR_NEED_CAPTCHA) {
                                // With no data the reply is ignored and the current image stays.
                                if (resp.getData() != null) {
                                    // getData is typed as Object, so it is written back to JSON
                                    // and read again as SMSCaptchaBean to reach its url and
                                    // captchaToken fields.
                                    Gson gson = new GsonBuilder().create();
                                    String s = gson.toJson(resp.getData());
                                    SMSCaptchaBean smsCaptchaBean = gson.fromJson(s, SMSCaptchaBean.class);
                                        captchaUrl = smsCaptchaBean.url;
                                        captchaToken = smsCaptchaBean.captchaToken;
                                        mHandler.sendEmptyMessage(RELOAD_CAPTCHA);
                                }
                            }else if(code == 1041){
                                // For code 1041 the server message is shown and the request is
                                // repeated with no captcha. If the server keeps answering 1041,
                                // the request keeps being repeated.
                                ToastUtil.showShortMessage(resp.getMsg());
                                //重新发一次请求
                                sendPhoneSMS(null,null);
                            }else {
                                ToastUtil.showShortMessage(resp.getMsg());
                            }
                        } else {
                            // A null response body gets the same network-failure text as a
                            // transport failure.
                            ToastUtil.showShortMessage(ResourceUtil.getString(ResUtils
                                    .getStringId(getActivity(), "sogo_game_sdk_get_network_fail")));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        ToastUtil.showShortMessage(ResourceUtil.getString(ResUtils
                                .getStringId(getActivity(), "sogo_game_sdk_get_network_fail")));
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        // In phone-login mode the listener always hears one outcome. Closing the dialog without a
        // code-0 reply counts as failure. The other modes report nothing here.
        if (from == FROM_PHONE_LOGIN) {
            if (isSendSMS) {
                smsListener.sendSMSSuccess();
            } else {
                smsListener.sendSMSFail();
            }
        } else if (from == FROM_REGISTER) {
        } else if (from == NORMAL_LOGIN) {
        }
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
