/*
 * Shows a payment screen for paying from a scoin balance, picking a landscape or portrait layout
 * and then fetching the user's scoin state to decide which of two panels to show. When the server
 * reports no payment password, the first-time panel takes an optional amount and a password typed
 * twice, and setScoinPass posts it; on success it swaps to the regular panel. The regular panel
 * takes the password, and scoinPay checks the amount, the fetched balance and the password length
 * before posting the charge and reporting the result to the hosting activity through PayCallback.
 * messBean, isPassSet and totalAmount are shared state written by async callbacks and the text
 * watcher and read by the click handlers, so scoinPay will not run until getScoinInfo has stored
 * messBean.
 */
package com.evrovan.game.pay.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.callback.PayCallback;
import com.evrovan.game.common.constants.GameSDKConfigs;
import com.evrovan.game.common.constants.NetworkConstants;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.LoadingDialogHelper;
import com.evrovan.game.common.utils.MD5;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ResourceUtil;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.pay.activity.FeedbackWebActivity;
import com.evrovan.game.pay.activity.SogouPayActivity;
import com.evrovan.game.pay.bean.OrderBean;
import com.evrovan.game.pay.bean.ScoinMessBean;
import com.evrovan.game.pay.network.SogouPayServerClient;
import com.evrovan.game.pay.payUtils.PayUtil;
import com.evrovan.game.user.listener.RealNameCallback;
import com.evrovan.game.user.ui.realname.RealNameActivity;

/**
 * Implements OnClickListener itself so the refresh, about, first-time OK and pay buttons all route
 * into one onClick, which tells them apart by resource id.
 */
public class ScoinPayFragment extends PayBaseFragment implements View.OnClickListener {

    private TextView appNameTv;
    private TextView scoinBalanceTv;
    private TextView payMoneytv;
    private TextView tipsTv;
    private TextView linksTv;
    private Button refreshBtn;
    //首次
    private RelativeLayout firstPayContainer;
    /**
     * Free amount entry; it is only watched when appModes is true, otherwise it is hidden and the
     * fixed amount is charged.
     */
    private EditText firstInputPayNumEt;
    private TextView firstTipsTv;
    private EditText firstInputPwdEt;
    private EditText firstInputPwdAgareEt;
    private TextView firstPwderrorTv;
    private Button firstSurePayBtn;
    //非首次
    private RelativeLayout payContainer;
    /**
     * Password entry of the regular panel, read by scoinPay when paying.
     */
    private EditText inputPwdEt;
    private Button surepayBtn;
    //S豆说明
    private TextView resolveScoinBtn;
    /**
     * Last successful scoin info; stays null until the first fetch succeeds, and scoinPay refuses
     * to pay while it is null.
     */
    private ScoinMessBean messBean;
    /**
     * True when the last fetch reported no password yet (pwd false), so passSet submits a new
     * password; set back to false once a password exists or has just been set.
     */
    private boolean isPassSet;

    /**
     * Format strings loaded in initData; each is filled with one argument from
     * PayUtil.redFontString and rendered through Html.fromHtml.
     */
    private String appNameFormat;
    private String balanceFormat;
    private String amountFormat;
    /**
     * The hosting activity, cast in onAttach; receives paySuccess with the order id or payFail
     * with a code, always together with appData.
     */
    private PayCallback mPayCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement PayCallback, so any
        // activity showing this fragment must implement it.
        mPayCallback = (PayCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Both layouts need the same view ids, because initView, initListener and onClick look
        // them up by one set of names whichever layout is inflated.
        if (isLandScape()) {
            view = inflater.inflate(ResUtils.getLayoutId(getContext(), "fragment_scoin_pay"), container, false);
        } else {
            view = inflater.inflate(ResUtils.getLayoutId(getContext(), "fragment_scoin_pay_portrait"), container, false);
        }
        // Order matters: initData and initListener use the views bound in initView.
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initView(View view) {
        // Every view is found by resource name through ResUtils, so renaming an id in a layout
        // means changing the string here and, for buttons, in onClick too.
        appNameTv = view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_pay_appName"));
        scoinBalanceTv = view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_pay_scoin_balance"));
        payMoneytv = view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_pay_money"));
        refreshBtn = view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_pay_refresh"));

        //首次
        firstPayContainer = view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_pay_scoin_first"));
        firstInputPayNumEt = view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_pay_input_other_amount"));
        firstTipsTv = view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_pay_scoin_pw_tips"));
        firstInputPwdEt = view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_pay_scoin_input_pwd"));
        firstInputPwdAgareEt = view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_pay_scoin_input_pwd_confirm"));
        firstPwderrorTv = view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_pay_input_pay_pwd_error_tips"));
        firstSurePayBtn = view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_ok"));
        //非首次
        payContainer = view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_pay_scoin_not_first_rl"));
        inputPwdEt = view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_pay_scoin_not_first_input_pwd"));
        surepayBtn = view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_pay_ok"));
        resolveScoinBtn = view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_pay_scoin_about"));

        tipsTv = view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_pay_tips"));
        linksTv = view.findViewById(ResUtils.getId(getContext(), "sogou_game_sdk_pay_links_feedback"));
    }


    private void initData() {
        appNameFormat = ResourceUtil.getString(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_game_name"));
        balanceFormat = ResourceUtil.getString(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_scoin_balance"));
        amountFormat = ResourceUtil.getString(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_money"));

        appNameTv.setText(Html.fromHtml(String.format(appNameFormat, CommonModule.getInstance().getCpConfig().getAppName())));
        // The balance shows 0 until getScoinInfo returns a response saying a password is already
        // set.
        scoinBalanceTv.setText(Html.fromHtml(String.format(balanceFormat, PayUtil.redFontString(Integer.valueOf(0)))));
        payMoneytv.setText(Html.fromHtml(String.format(amountFormat, PayUtil.redFontString(Integer.valueOf(amount)))));
        // totalAmount starts at the fixed amount and is the value actually charged; the amount
        // watcher may overwrite it.
        totalAmount = amount;

        // Fetched without the "updated" toast; the result arrives asynchronously and decides which
        // panel is visible.
        getScoinInfo(false);

        // Tip text is shown only when the tips map has an entry under key "s"; its links open
        // inside FeedbackWebActivity.
        SDKInitConfig.TipsBean tip = tipsMap.get("s");
        if (tip != null) {
            GameUtils.clickLinks(mContext, tipsTv, tip, new GameUtils.ClickLinksListener() {
                @Override
                public void onClick(String url) {
                    // A null link URL only shows a toast; nothing is opened.
                    if (url != null) {
                        Intent intent = new Intent(mContext, FeedbackWebActivity.class);
                        intent.putExtra(FeedbackWebActivity.FLOAT_NAME, "示例平台");
                        intent.putExtra(FeedbackWebActivity.FLOAT_URL, url);
                        mContext.startActivity(intent);
                        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx",
                                "czzx_ptb_dkhdlj");
                    } else {
                        Toast.makeText(mContext, "URL地址为空，无法打开", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            tipsTv.setVisibility(View.VISIBLE);
        } else {
            tipsTv.setVisibility(View.GONE);
        }

        GameUtils.linksFeedbackPage(mContext, linksTv, getString(ResUtils.getStringId(getActivity(), "sogou_game_sdk_pay_feedback")), new GameUtils.FeedbackListener() {
            @Override
            public void onClick(View widget) {
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "zhifu",
                        "zhifu_wentifankui", "click", "");
                // Builds the customer-service page URL from the cp config's gid and appid plus a
                // fixed SDK version string and source id; FLAG_ACTIVITY_NEW_TASK lets it start
                // from a context that is not an activity.
                int gid = CommonModule.getInstance().getCpConfig().getGid();
                String appid = CommonModule.getInstance().getCpConfig().getAppId();
                String sdk_version = "2.6.0";
                String source = GameSDKConfigs.SOURCE_ID;
                Intent intent = new Intent(mContext, FeedbackWebActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(FeedbackWebActivity.FLOAT_NAME, "客服中心");
                String url = NetworkConstants.URLs.API_H5_V2 + "service/index.html?gid=" + gid + "&appid=" + appid + "&sdk_version=" + sdk_version + "&source=" + source + "&from=zhifuzhongxin";
                intent.putExtra(FeedbackWebActivity.FLOAT_URL, url);
                mContext.startActivity(intent);
            }
        });
    }

    private void initListener() {
        // When appModes is false the input is hidden and totalAmount stays the fixed amount.
        if (appModes) {
            firstInputPayNumEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Typing "50" sets totalAmount to 50; clearing the field restores amount; text
                    // that fails parsing, such as a number beyond int range, shows a toast and
                    // keeps the previous totalAmount, which is redrawn anyway.
                    String content = s.toString();
                    if (!TextUtils.isEmpty(content)) {
                        try {
                            totalAmount = Integer.parseInt(content);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            ToastUtil.showShortMessage(ResourceUtil.getString(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_amount_format_err_hint")));
                        }
                    } else {
                        totalAmount = amount;
                    }
                    setRedAmount(totalAmount);
                }
            });
        } else {
            firstInputPayNumEt.setVisibility(View.GONE);
        }

        // The keyboard's Go key in the confirm field submits the password like the OK button, with
        // a 500 ms double-trigger guard; returning true consumes the action even when the guard
        // dropped it.
        firstInputPwdAgareEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bool = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                        if (!GameUtils.isFastClick(500)) {
                            passSet();
                        }
                        bool = true;
                        break;
                }
                return bool;
            }
        });

        // Go key on the regular panel leads straight to scoinPay, skipping the real-name check and
        // the default-channel write that the pay button performs in onClick.
        inputPwdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bool = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                        if (!GameUtils.isFastClick(500)) {
                            scoinPay();
                        }
                        bool = true;
                        break;
                }
                return bool;
            }
        });

        refreshBtn.setOnClickListener(this);
        resolveScoinBtn.setOnClickListener(this);
        firstSurePayBtn.setOnClickListener(this);
        surepayBtn.setOnClickListener(this);
    }

    /**
     * Redraws only the amount line; the parameter hides the field named amount inside this method.
     */
    protected void setRedAmount(int amount) {

        payMoneytv.setText(Html.fromHtml(String.format(amountFormat, PayUtil.redFontString(Integer.valueOf(amount)))));
    }


    /**
     * isPassSet true means the fetch found no password, so the form is submitted; otherwise the
     * info is fetched again, which covers a tap on the first-time panel before the first fetch has
     * returned.
     */
    private void passSet() {
        if (isPassSet) {
            setScoinPass();
        } else {
            getScoinInfo(false);
            ToastUtil.showShortMessage("请稍等，正在获取S豆信息");
        }
    }

    /**
     * b only controls the "updated" toast, so it is true only for the refresh button; the data
     * arrives as a generic Object, is turned back into JSON with Gson and parsed into
     * ScoinMessBean.
     */
    private void getScoinInfo(final boolean b) {

        SogouPayServerClient.getGameServerService().getScoinMessage(mUserInfo.getSessionKey(), mUserInfo.getSgid(), mUserInfo.getUserId()).enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<Object> resp) {
                if (resp != null) {
                    if (resp.getCode() == 0 && resp.getData() != null) {
                        if (b) {
                            ToastUtil.showShortMessage("已更新");
                        }
                        String toJson = new GsonBuilder().create().toJson(resp.getData());
                        messBean = new GsonBuilder().create().fromJson(toJson, ScoinMessBean.class);
                        // No password yet: show the first-time panel and set isPassSet so its OK
                        // button submits a password; the balance text is not touched in this
                        // branch.
                        if (!messBean.pwd) {//pwd true:已经设置过 false:没有设置过
                            if (firstPayContainer != null && firstPayContainer.getVisibility() != View.VISIBLE) {
                                firstPayContainer.setVisibility(View.VISIBLE);
                            }

                            if (payContainer != null) {
                                if (payContainer.getVisibility() == View.VISIBLE) {
                                    payContainer.setVisibility(View.GONE);
                                }
                            }
                            isPassSet = true;
                        } else {
                            if (firstPayContainer != null) {
                                if (firstPayContainer.getVisibility() == View.VISIBLE) {
                                    firstPayContainer.setVisibility(View.GONE);
                                }
                            }
                            if (payContainer != null && payContainer.getVisibility() != View.VISIBLE) {
                                payContainer.setVisibility(View.VISIBLE);
                            }
                            // Password exists: the regular panel is shown and the balance text is
                            // redrawn from scoinCount.
                            isPassSet = false;
                            if (scoinBalanceTv != null) {
                                scoinBalanceTv.setText(Html.fromHtml(String.format(balanceFormat, PayUtil.redFontString(Integer.valueOf(messBean.scoinCount)))));
                            }
                        }
                    } else if (resp.getCode() != 2002) {
                        // Code 2002 stays silent; other failing codes show the server message, or
                        // a generic network-failure text when it is empty.
                        ToastUtil.showShortMessage(TextUtils.isEmpty(resp.getMsg()) ?
                                ResourceUtil.getString(ResUtils.getStringId(getContext(), "sogo_game_sdk_get_network_fail")) : resp.getMsg());
                    }
                } else {
                    ToastUtil.showShortMessage(
                            ResourceUtil.getString(ResUtils.getStringId(getContext(), "sogo_game_sdk_get_network_fail")));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtil.showShortMessage(
                        ResourceUtil.getString(ResUtils.getStringId(getContext(), "sogo_game_sdk_get_network_fail")));
            }
        });


    }

    /**
     * Writes to the first-time panel's error line; an empty string clears it, as setScoinPass does
     * before validating.
     */
    private void setPwdError(String tips) {

        if (firstPwderrorTv != null) {
            firstPwderrorTv.setText(tips);
        }
    }

    private void setScoinPass() {
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx",
                "czzx_ptb_szmm");
        setPwdError("");

        // Both entries are trimmed first, so surrounding spaces never count toward the 6-16
        // length.
        String pwd = firstInputPwdEt.getEditableText().toString().trim();
        String pwdTwo = firstInputPwdAgareEt.getEditableText().toString().trim();
        // Length is checked before equality, so two matching 5-character entries get the length
        // message, not the mismatch message.
        if (!checkPass(pwd) || !checkPass(pwdTwo)) {
            setPwdError("注意：密码6-16个字符，区分大小写");
            return;
        }
        if (!TextUtils.equals(pwd, pwdTwo)) {
            setPwdError(ResourceUtil.getString(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_input_pay_pwd_error_tips")));
            return;
        }
        // Only the confirmed entry is sent, passed through MD5.crypt, together with the session
        // key, sgid and user id.
        SogouPayServerClient.getGameServerService().setScoinPayPwd(MD5.crypt(pwdTwo),
                mUserInfo.getSessionKey(), mUserInfo.getSgid(), mUserInfo.getUserId()).enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<Object> resp) {
                if (resp != null && resp.getCode() == 0) {
                    ToastUtil.showShortMessage("支付密码设置成功");
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx",
                            "gnx_ptbszmmcg");
                    if (firstPayContainer != null && firstPayContainer.getVisibility() == View.VISIBLE) {
                        firstPayContainer.setVisibility(View.GONE);
                    }
                    if (payContainer != null && payContainer.getVisibility() != View.VISIBLE) {
                        payContainer.setVisibility(View.VISIBLE);
                    }
                    // Swaps to the regular panel and clears isPassSet so the first-time OK no
                    // longer submits; messBean keeps its old pwd false and the balance text is not
                    // redrawn until the next fetch.
                    isPassSet = false;
                } else {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx",
                            "gnx_ptbszmmsb");
                    if (resp != null && !TextUtils.isEmpty(resp.getMsg())) {
                        setPwdError(resp.getMsg());
                    } else {
                        setPwdError("密码设置失败");
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx",
                        "gnx_ptbszmmsb");
                setPwdError("密码设置失败");
            }
        });
    }

    /**
     * True for 6 to 16 characters inclusive; null or empty gives false, so 6 characters pass and
     * 17 fail.
     */
    private boolean checkPass(String pass) {
        return pass != null && !"".equals(pass) && 6 <= pass.length() && pass.length() <= 16;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Refresh has no fast-click guard and passes true, so each tap sends a fetch and, on
        // success, shows the "updated" toast.
        if (id == ResUtils.getId(getContext(), "sogou_game_sdk_pay_refresh")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx",
                    "czzx_ptb_sxcs");
            getScoinInfo(true);
        } else if (id == ResUtils.getId(getContext(), "sogou_game_sdk_pay_scoin_about")) {
            if (!GameUtils.isFastClick(500)) {
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx",
                        "czzx_ptb_aboutscoid");
                // Guarded against double taps; opens a fixed help page in FeedbackWebActivity
                // titled with the scoin name.
                Intent intent = new Intent(mContext, FeedbackWebActivity.class);
                intent.putExtra(FeedbackWebActivity.FLOAT_NAME, "S豆");
                intent.putExtra(FeedbackWebActivity.FLOAT_URL, "http://games.example/static/scoin/about.html");
                mContext.startActivity(intent);
            }
        } else if (id == ResUtils.getId(getContext(), "sogou_game_sdk_ok")) {
            // The first-time OK button calls passSet without the 500 ms guard that the Go-key path
            // uses.
            passSet();
        } else if (id == ResUtils.getId(getContext(), "sogou_game_sdk_pay_ok")) {
            // If the stored is_authed flag is false and SogouPayActivity.isAuthMoneyNeed is set,
            // the real-name screen opens and nothing is paid; both of its callbacks are empty, so
            // the user must press pay again afterwards. Otherwise channel 3 is saved as the
            // default pay channel before paying.
            if (!SPUtils.getInstance().getBoolean("is_authed")) {
                if (SogouPayActivity.isAuthMoneyNeed) {
                    RealNameActivity.realName(getActivity(), new RealNameCallback() {
                        @Override
                        public void realNameSuccess() {

                        }

                        @Override
                        public void realNameFail(int code, String msg) {

                        }
                    }, false);
                } else {
                    SPUtils.getInstance().put("default_pay_chanel", 3);
                    if (!GameUtils.isFastClick(500)) {
                        scoinPay();
                    }
                }
            } else {
                SPUtils.getInstance().put("default_pay_chanel", 3);
                if (!GameUtils.isFastClick(500)) {
                    scoinPay();
                }
            }

        }
    }

    /**
     * Checks run in order: positive amount, fetched info present, amount not above scoinCount,
     * password length; for example totalAmount 30 with scoinCount 25 stops at the balance toast,
     * while 0 stops at the first check.
     */
    private void scoinPay() {

        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "zhifu",
                "zhifu_querenchongzhi", "click", "sdou");
        if (totalAmount <= 0) {
            ToastUtil.showShortMessage("请输入1-100000内的金额！");
            return;
        } else if (messBean == null) {
            ToastUtil.showShortMessage("请点击刷新，获取S豆信息");
            return;
        } else if (totalAmount > messBean.scoinCount) {
            ToastUtil.showShortMessage("对不起，金额不足\n请选择其他充值方式");
            return;
        }

        String pwd = inputPwdEt.getEditableText().toString().trim();
        if (!checkPass(pwd)) {
            ToastUtil.showShortMessage("注意：密码6-16个字符，区分大小写");
            return;
        }
        // The loading dialog is dismissed on every path: onResponse dismisses it first, onFailure
        // after reporting.
        LoadingDialogHelper.show(getFragmentManager(), "S豆", ResourceUtil.getString(ResUtils.getStringId(getContext(), "sogou_game_sdk_pay_statue_unknow")));
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx", "gnx_ptbjytg");
        // The amount goes out multiplied by 100 as a string, so 6 is sent as "600"; the password
        // is sent through MD5.crypt.
        SogouPayServerClient.getGameServerService().scoinPay(String.valueOf(totalAmount * 100),
                appData, MD5.crypt(pwd), mUserInfo.getSessionKey(), mUserInfo.getSgid(), 1, mUserInfo.getUserId()).enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<Object> resp) {
                LoadingDialogHelper.dismiss();
                if (resp != null) {
                    // Success needs code 0 and non-null data; the order id from the re-parsed
                    // OrderBean goes to paySuccess along with appData.
                    if (resp.getCode() == 0 && resp.getData() != null) {
                        String toJson = new GsonBuilder().create().toJson(resp.getData());
                        OrderBean orderBean = new GsonBuilder().create().fromJson(toJson, OrderBean.class);
                        mPayCallback.paySuccess(orderBean.getOrderId(), appData);
                        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx",
                                "gnx_ptbcg");
                        ToastUtil.showShortMessage("恭喜您，充值成功！");
                    } else {
                        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx",
                                "gnx_ptbzjse");
                        // Code 2002 suppresses the toast and 3013 suppresses payFail, so for 3013
                        // the host gets no callback; every other failing code reaches payFail with
                        // the server code.
                        if (resp.getCode() != 2002) {
                            ToastUtil.showShortMessage(TextUtils.isEmpty(resp.getMsg()) ? "支付失败" : resp.getMsg());
                        }
                        if (resp.getCode() != 3013) {
                            mPayCallback.payFail(resp.getCode(), "-1", appData);
                        }
                    }
                } else {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx",
                            "gnx_ptbzjse");
                    ToastUtil.showShortMessage("支付失败");
                    // A null response is reported to the host as code -1.
                    mPayCallback.payFail(-1, "-1", appData);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx",
                        "gnx_ptbzjse");
                // Only a message exactly equal to "timeout" gets the check-the-result-manually
                // toast; an empty message gives the generic failure text and any other message is
                // shown as is, and payFail with -1 follows in all three cases.
                if (TextUtils.isEmpty(t.getMessage()) || !TextUtils.equals(t.getMessage(), "timeout")) {
                    ToastUtil.showShortMessage(TextUtils.isEmpty(t.getMessage()) ? "支付失败" : t.getMessage());
                } else {
                    ToastUtil.showShortMessage("支付返回超时 请手动查看支付结果");
                }
                mPayCallback.payFail(-1, "-1", appData);
                LoadingDialogHelper.dismiss();
            }
        });

    }


    /**
     * This and the lifecycle methods below only delegate to the superclass, so requests already
     * enqueued keep running and their callbacks still fire after pause or destroy.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
