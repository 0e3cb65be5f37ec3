/*
 * Runs the real-name verification screen. It collects a name, a document type and number, and a
 * phone number, checks each field when it loses focus and all three again on submit, then sends
 * them to the user service. The check methods store the trimmed values in fields that the submit
 * request reads, so they must run before the request is built. The position argument decides the
 * outcome: the personal-center source updates the cached user JSON and goes back through
 * CallBackListener, while other sources report through RealNameCallback, which is cleared after
 * its first use.
 */
package com.evrovan.game.user.ui.realname;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.InitConfigManager;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.AgeUtils;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.common.utils.StringUtil;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.listener.RealNameCallback;
import com.evrovan.game.user.network.UserServerServiceClient;
import com.evrovan.game.user.ui.normal.PhoneTextWatcher;
import com.evrovan.game.user.ui.normal.PreventAddictionService;
import com.evrovan.game.user.util.LoginHelper;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for back, close, submit and both agreement links, and tells them
 * apart by view ids looked up by resource name at runtime.
 */
public class RealNameFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Values for the position argument. Only PERSONAL_CENTER and REALNAME_PAY get their own
     * branches; any other value takes the default path and reports through RealNameCallback.
     */
    public static final int POSITION_DEFAULT = 0; //默认
    public static final int PERSONAL_CENTER = 1;  //个人中心调用
    public static final int REALNAME_PAY = 2;  //调用支付的实名

    /**
     * Cleared to null after the first success or failure report, so a later close click or a
     * repeated response cannot report twice.
     */
    private RealNameCallback mRealNameCallback;   //sdk提供的实名认证回调
    /**
     * When true, the close button and the not-verified tip are shown instead of the back control.
     */
    private boolean mIsAuthForce;  //是否强制实名认证
    private TextView backtv;
    private ImageView closeBtn;
    private TextView titleTv;
    /**
     * Stays POSITION_DEFAULT (0) when the fragment has no arguments.
     */
    private int position;
    private boolean isAuthMoneyNeed;
    private EditText realNameEt;
    private EditText phoneNumEt;
    private Spinner documentTypeSp;
    private EditText documentNumberEt;
    private TextView errorTv;
    private String s;
    private Button realNameBtn;
    private TextView noRealNameTip;
    private CallBackListener listener;
    /**
     * Server code for the document type, set only on submit. Spinner index 0 maps to 1 and index
     * n>0 maps to n+2, so index 1 sends 3 and code 2 is skipped. The success callback treats 1 as
     * the ID-card type.
     */
    private int documentType;
    /**
     * Filled by checkPhoneNum with spaces stripped; the submit request sends this value, not the
     * raw field text.
     */
    private String phoneNum;
    /**
     * Filled by checkDocumentNumber and read again in the response callback to pull out the birth
     * date.
     */
    private String documentNumber;
    private String realName;
    private TextView protocolText;   //服务协议
    private TextView privacyAgreement;   //隐私协议

    /**
     * The keys "isAuthForce" and "position" must match the keys read back in onCreate.
     */
    public static RealNameFragment newInstance(boolean isAuthForce, int position) {
        Bundle args = new Bundle();
        RealNameFragment fragment = new RealNameFragment();
        args.putBoolean("isAuthForce", isAuthForce);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both host callbacks come from getActivityCallback, and every use below is null-checked
        // before calling them.
        mRealNameCallback = getActivityCallback(RealNameCallback.class);
        listener = getActivityCallback(CallBackListener.class);
        Bundle arguments = getArguments();
        // Without arguments the screen runs as non-forced with the default position.
        if (arguments != null) {
            position = arguments.getInt("position");
            mIsAuthForce = arguments.getBoolean("isAuthForce", false);
        }
        getAuthMoneyNeed();
    }


    /**
     * Requests the SDK init config through a callback. Success copies authMoneyNeed, and failure
     * falls back to true.
     */
    private void getAuthMoneyNeed(){
        InitConfigManager.getInstance().getSDKInitConfig(new InitConfigManager.SDKInitConfigCallback() {
            @Override
            public void onGetSuccess(SDKInitConfig config) {
                isAuthMoneyNeed = config.authMoneyNeed;
            }
            @Override
            public void onGetFail(SDKInitConfig lastConfig) {
                isAuthMoneyNeed = true;//默认进入实名
            }
        }, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResUtils.getLayoutId(getActivity(), "sogou_game_sdk_fragment_real_name"), container, false);
        // initView must run first because initData and initListener use the view fields it
        // assigns.
        initView(rootView);
        initData();
        initListener();
        return rootView;
    }

    private void initView(View rootView) {
        backtv = (TextView) rootView.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_back_img_button"));
        titleTv = (TextView) rootView.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_logo_text"));
        closeBtn = (ImageView) rootView.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_iv_close"));

        realNameEt = (EditText) rootView.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_real_name_et"));
        documentTypeSp = (Spinner) rootView.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_document_type_sp"));
        documentNumberEt = (EditText) rootView.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_document_number_et"));
        phoneNumEt = (EditText) rootView.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_phone_number_et"));
        errorTv = (TextView) rootView.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_real_name_error_info_tv"));
        realNameBtn = (Button) rootView.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_real_name_submit_btn"));
        protocolText = (TextView) rootView.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_real_name_protocol_text"));
        privacyAgreement = (TextView) rootView.findViewById(ResUtils.getId(getActivity(), "sogou_game_sdk_real_name_privacy_agreement"));
        noRealNameTip = (TextView) rootView.findViewById(ResUtils.getId(getActivity(), "no_real_name_tip"));
        // The two branches show opposite controls, so exactly one of close or back is visible.
        if (mIsAuthForce) {
            closeBtn.setVisibility(View.VISIBLE);
            backtv.setVisibility(View.GONE);
            noRealNameTip.setVisibility(View.VISIBLE);
        } else {
            backtv.setVisibility(View.VISIBLE);
            closeBtn.setVisibility(View.GONE);
            noRealNameTip.setVisibility(View.GONE);
        }

    }

    /**
     * Registers this fragment as the click handler for five views that onClick dispatches on, and
     * sets the fixed title.
     */
    private void initData() {
        backtv.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        realNameBtn.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        privacyAgreement.setOnClickListener(this);
        titleTv.setText("实名信息");
    }


    /**
     * 输入框焦点与内容变化监听
     */
    private void initListener() {
        // Losing focus validates the name and may show an error. Gaining focus sends a click
        // statistic instead.
        realNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkRealName();
                } else {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "shimingxinxi",
                            "shimingxinxi_realname_edittext", "click", "");
                }
            }
        });

        realNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the shared error line, so a message from an earlier check
                // disappears as soon as the user types.
                errorTv.setVisibility(View.INVISIBLE);
            }
        });

        documentNumberEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // checkDocumentNumber declares ParseException, so it must be caught here. It
                    // is only printed, and focus handling carries on.
                    try {
                        checkDocumentNumber();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "shimingxinxi",
                            "shimingxinxi_document_number_edittext", "click", "");
                }

            }
        });

        documentNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                errorTv.setVisibility(View.INVISIBLE);
            }
        });

        phoneNumEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkPhoneNum();
                } else {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "shimingxinxi",
                            "shimingxinxi_phone_munber_edittext", "click", "");
                }

            }
        });

        // Each override calls super first so PhoneTextWatcher's own handling still runs.
        // afterTextChanged then also hides the error line, like the other two fields.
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
                errorTv.setVisibility(View.INVISIBLE);
            }
        });

    }



    /**
     * One error view is shared by all checks and responses, so each call replaces whatever message
     * was showing before.
     */
    private void showErrorText(String error) {
        errorTv.setVisibility(View.VISIBLE);
        errorTv.setText(error);

    }

    /*
     * 校验手机号
     */
    private boolean checkPhoneNum() {
        // Returns true only when the stripped number is non-empty and StringUtil.isMobile accepts
        // it. Spaces are removed first, so "138 0013 8000" is checked as "13800138000".
        boolean phoneNumState = false;
        phoneNum = phoneNumEt.getEditableText().toString().trim();
        phoneNum = phoneNum.replace(" ", "");
        if (TextUtils.isEmpty(phoneNum)) {
            showErrorText("请输入您的手机号!");
        } else if (!StringUtil.isMobile(phoneNum)) {
            showErrorText("手机号格式非法!");
        } else {
            phoneNumState = true;

        }

        return phoneNumState;
    }


    /**
     * Spinner index 0 becomes type 1, the ID-card case, which needs a format match. Every other
     * type only needs a non-empty value. This index+1 mapping differs from the submit mapping for
     * n>0, but both give 1 for index 0, which is the only case that changes behaviour here.
     */
    private boolean checkDocumentNumber() throws ParseException {
        boolean flag = true;
        // 校验证件号
        documentNumber = documentNumberEt.getEditableText().toString().trim();
        int type = documentTypeSp.getSelectedItemPosition() + 1;
        if (type == 1) {

            if (documentNumber == null || documentNumber.length() == 0) {
                showErrorText("请输入证件号");
                flag = false;
                return flag;
            }

            // Accepts exactly 15 digits, exactly 18 digits, or 17 digits followed by X or x.
            // "11010519491231002X" matches, while "1234" or an 18-character value containing a
            // space does not.
            Pattern p = Pattern.compile("(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)");
            Matcher m = p.matcher(documentNumber);
            if (!m.matches()) {
                showErrorText("证件号填写错误");
                flag = false;
                return flag;
            }

        } else {
            if (documentNumber == null || documentNumber.length() == 0) {
                showErrorText("请输入证件号");
                flag = false;
                return flag;
            }
        }
        return flag;
    }

    // 校验姓名
    private boolean checkRealName() {
        // Only emptiness after trimming is checked. Any non-blank text passes and is stored in
        // realName for the request.
        boolean realNameState = false;
        realName = realNameEt.getEditableText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            showErrorText("请输入您的名字!");
        } else {
            realNameState = true;
        }
        return realNameState;
    }

    /**
     * Notifies the caller of failure at most once, because the callback reference is dropped right
     * after use.
     */
    private void realNameFail(int code, String msg) {
        if (mRealNameCallback != null) {
            mRealNameCallback.realNameFail(code, msg);
            mRealNameCallback = null;
        }
    }

    /**
     * Same one-shot pattern as realNameFail, for success.
     */
    private void realNameSucc() {
        if (mRealNameCallback != null) {
            mRealNameCallback.realNameSuccess();
            mRealNameCallback = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The ids come from name lookups rather than constants, so dispatch is an if-else chain
        // instead of a switch.
        int i = v.getId();
        if (i == ResUtils.getId(getActivity(), "sogou_game_sdk_back_img_button")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "shimingxinxi", "shimingxinxi_back", "click", "");
            if (listener != null) {
                listener.onBackPress();
            }

        } else if (i == ResUtils.getId(getActivity(), "sogou_game_sdk_iv_close")) {
            // Closing always shows the cancel toast and the back statistic. After that, the
            // personal-center source finishes through the listener and every other source reports
            // failure code -1 to the caller.
            ToastUtil.showLongMessage("取消实名认证");
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "shimingxinxi",
                    "shimingxinxi_back", "click", "");
            if (position == PERSONAL_CENTER) {  //如果是个人中心来的，点击退出就退到个个人中心去，其他就是调用方的callback
                if (listener != null) {
                    listener.onFinish();
                }
            } else {
                realNameFail(-1, "退出实名认证");
            }


        } else if (i == ResUtils.getId(getActivity(), "sogou_game_sdk_real_name_submit_btn")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "shimingxinxi",
                    "shimingxinxi_tijiao", "click", "");
            try {
                // The checks short-circuit in order name, document, phone. The first failure shows
                // its message and skips the rest, so only one error appears. Rerunning them here
                // also refreshes the stored field values the request uses.
                if (checkRealName() && checkDocumentNumber() && checkPhoneNum()) {
                    // 调接口
                    UserInfo userInfo = UserManager.getInstance().getUserInfo();
                    // Captured before the network call so the response callback can start the
                    // service without calling getActivity again.
                    final Context appContext = getActivity().getApplicationContext();

                    // For example, index 0 sends 1, index 1 sends 3 and index 2 sends 4.
                    if (documentTypeSp.getSelectedItemPosition() == 0) {
                        documentType = documentTypeSp.getSelectedItemPosition() + 1;
                    } else {
                        documentType = documentTypeSp.getSelectedItemPosition() + 2;
                    }
                    UserServerServiceClient.getUserService()
                            .realName(documentNumber, documentType, phoneNum
                                    , realName, userInfo.getSessionKey(), userInfo.getSgid()
                                    , userInfo.getUserId())
                            .enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
                                @Override
                                public void onResponse(JsonDataBaseResponse<Object> resp) {
                                    if (resp != null) {
                                        // Response code 0 means verified. The local is_authed flag
                                        // is removed and then set to true before any routing
                                        // happens.
                                        if (resp.getCode() == 0) {
                                            SPUtils.getInstance().remove("is_authed");
                                            SPUtils.getInstance().put("is_authed", true);
                                            // 如果是身份证，读取第7到14位的出生日期，未成年则开启防沉迷服务
                                            if (documentNumber != null && documentType == 1) {
                                                // For the 18-character ID format this takes the
                                                // eight characters at indexes 6 to 13, which hold
                                                // the birth date; a 15-digit ID holds it as yyMMdd
                                                // at 6 to 11. AgeUtils gets them as a string, and
                                                // an age under 18 starts PreventAddictionService.
                                                String dateBirth = documentNumber.length() == 15
                                                        ? "19" + documentNumber.substring(6, 12) : documentNumber.substring(6, 14);
                                                if (AgeUtils.getAgeFromBirthTime(dateBirth) < 18) {
                                                    Intent smsTeenagerModelIntent = new Intent(appContext, PreventAddictionService.class);
                                                    appContext.startService(smsTeenagerModelIntent);
                                                }
                                            }
                                            // The success statistic is sent for every source,
                                            // before branching on position.
                                            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "shimingxinxi",
                                                    "shimingxinxi_succ");
                                            //实名认证成功后按来源处理
                                            if (position == PERSONAL_CENTER) { //个人中心：更新本地实名状态并返回
                                                // For the personal center, the cached user JSON is
                                                // marked authed before going back, so that screen
                                                // can read the new state.
                                                onRealSuccess();
                                                if (listener != null) {
                                                    listener.onBackPress();
                                                }
                                                ToastUtil.showShortMessage("实名认证成功");

                                            } else if (position == REALNAME_PAY) {
                                                //支付调用的实名认证，展示一个toast 实名认证成功
                                                ToastUtil.showShortMessage("实名认证成功");
                                                realNameSucc();
                                            } else {
                                                realNameSucc();
                                            }


                                        } else {
                                            // A non-zero code shows the server's own message and
                                            // leaves the screen open so the user can retry.
                                            showErrorText(resp.getMsg());

                                        }
                                    } else {
                                        // A null response is treated as a network failure and
                                        // shows the same string as onFailure.
                                        showErrorText(mContext.getResources().getString(ResUtils.getStringId(getActivity(), "sogo_game_sdk_get_network_fail")));
                                    }
                                }

                                @Override
                                public void onFailure(Throwable e) {
                                    showErrorText(mContext.getResources().getString(ResUtils.getStringId(getActivity(), "sogo_game_sdk_get_network_fail")));
                                }
                            });
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else if (i == ResUtils.getId(getActivity(), "sogou_game_sdk_real_name_protocol_text")) {   //服务协议
            // Opens the service agreement in a web page with the given title.
            LoginHelper.jumpToProtocolWeb(getActivity(), "示例服务使用协议", "http://protocol.example/html/protocal/index.html");


        } else if (i == ResUtils.getId(getActivity(), "sogou_game_sdk_real_name_privacy_agreement")) {   //隐私协议
            // Opens the privacy agreement page. This link passes mContext where the service link
            // passes getActivity().
            LoginHelper.jumpToProtocolWeb(mContext, "隐私协议", "http://privacy.example/private.html?client_id=YOUR_CLIENT_ID");

        }
    }

    /**
     * Parses the user's stored info string as JSON, sets "authed" to true and writes it back. If
     * parsing fails, the exception is only printed and the stored string keeps its old content.
     */
    private void onRealSuccess() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        String userInfoJson = userInfo.getUserInfo();
        try {
            JSONObject jsonObject = new JSONObject(userInfoJson);
            jsonObject.put("authed", true);
            userInfo.setUserInfo(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
