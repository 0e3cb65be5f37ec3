/*
 * Runs phone-number registration as three pages stacked in one layout: account entry, password
 * plus verification code, and a web view showing the terms. A click on the account page checks the
 * number through RegistManager and requests a code; success restarts a 60-tick countdown on
 * mHandler and moves to the password page, while error code 20257 opens a PassportDialogCheckCode
 * whose success does the same. The accept click checks password and code, then calls regist, and
 * success hands the server JSON back to the caller as a string extra. showPage records mPageIndex
 * and passes the old and new index to showAnim, and both back paths walk the pages in reverse
 * order.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.LoginManagerFactory;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.RegistManager;
import com.evrovan.passportsdk.log.LogManager;
import com.evrovan.passportsdk.util.AnimationUtil;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.ResourceUtil;
import com.evrovan.passportsdk.util.ViewUtil;
import com.evrovan.passportsdk.view.PassportDialogCheckCode;
import com.evrovan.passportsdk.view.PassportTextViewWithClean;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * The activity handles its own clicks; the focus callback below only logs.
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    public static final String REGIST_TYPE = "type";
    /**
     * Used as the tag for every LogManager entry written here.
     */
    private static final String TAG = RegistActivity.class.getSimpleName();
    private RegistManager mRegistManager;
    /**
     * Client credentials read from the launch extras; they are passed to RegistManager and to the
     * check-code dialog.
     */
    private String mClientId, mClientSecret;
    /**
     * mAccount is set only after the number passes the PHONE format check, and the retrieve and
     * regist calls reuse it rather than reading the field again.
     */
    private String mAccount, mPassword, mVerifyCode;
    /**
     * Seconds left before the retrieve button is enabled again; mHandler counts it down, and 0
     * means enabled.
     */
    private int mRetrieveDelay = 0;
    /**
     * Countdown start value; with one tick per 1000 ms the retrieve button stays disabled for
     * about 60 seconds.
     */
    private static final int CONS_TIME_MIN = 60;
    /* 3个页面 */
    public static final int PAGE_ACCOUNT = 0;
    public static final int PAGE_PSW = 1;
    public static final int PAGE_PROTOCOL = 2;
    /**
     * Page currently shown; it starts at the field default 0, which equals PAGE_ACCOUNT, so the
     * first showPage call sees no transition.
     */
    private int mPageIndex;

    /**
     * Starts this activity for a result; the extra keys must match the ones read in onCreate. Only
     * the registration listener sets RESULT_OK, with the server JSON under "result".
     */
    public static void actionToRegistActivityForResult(Activity context, String clientId, String clientSecret,
            int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, RegistActivity.class);
        intent.putExtra("clientId", clientId);
        intent.putExtra("clientSecret", clientSecret);
        // activity有返回结果
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(ResourceUtil.getLayoutId(RegistActivity.this, "passport_activity_regist"));
        LogManager.getInstance(this).addProduct(TAG, "onCreate.create");
        Intent intent = super.getIntent();
        // With no extras the credentials stay null but the manager is still requested with them;
        // with no intent at all mRegistManager stays null.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mClientId = bundle.getString("clientId");
                mClientSecret = bundle.getString("clientSecret");
            }
            mRegistManager = RegistManager.getInstance(RegistActivity.this, mClientId, mClientSecret);
        }
        // Order matters: views must exist before listeners are attached. initViews calls showPage
        // before initAnims builds the animation arrays, which works only because an
        // account-to-account change matches no branch in showAnim.
        initViews();
        initAnims();
        initListeners();
        initComponents();
    }

    /* 初始化控件 */
    private void initViews() {
        mPageAccount = (RelativeLayout) super.findViewById(ResourceUtil.getId(RegistActivity.this,
                "passport_activity_regist_page_account"));
        mPagePsw = (RelativeLayout) super.findViewById(ResourceUtil.getId(RegistActivity.this,
                "passport_activity_regist_page_psw"));
        mPageProtocol = (RelativeLayout) super.findViewById(ResourceUtil.getId(RegistActivity.this,
                "passport_activity_regist_page_protocol"));
        mAccountEt = (PassportTextViewWithClean) super.findViewById(ResourceUtil.getId(RegistActivity.this,
                "passport_activity_regist_page_account_et"));
        mAccountBtn = (Button) super.findViewById(ResourceUtil.getId(RegistActivity.this,
                "passport_activity_regist_page_account_btn"));
        mPswEt = (PassportTextViewWithClean) super.findViewById(ResourceUtil.getId(RegistActivity.this,
                "passport_activity_regist_page_psw_psw_et"));
        mVerifyCodeEt = (PassportTextViewWithClean) super.findViewById(ResourceUtil.getId(RegistActivity.this,
                "passport_activity_regist_page_psw_verifycode_et"));
        mRetrieveBtn = (Button) super.findViewById(ResourceUtil.getId(RegistActivity.this,
                "passport_activity_regist_page_psw_retrieve_btn"));
        mAcceptBtn = (Button) super.findViewById(ResourceUtil.getId(RegistActivity.this,
                "passport_activity_regist_page_psw_accept_btn"));
        mReadTv = (TextView) super.findViewById(ResourceUtil.getId(RegistActivity.this,
                "passport_activity_regist_page_psw_read_btn"));
        mProtocolWv = (WebView) super.findViewById(ResourceUtil.getId(RegistActivity.this,
                "passport_activity_regist_page_protocol_wv"));
        // The terms page is loaded up front so it is ready when the read link switches to
        // PAGE_PROTOCOL.
        mProtocolWv.loadUrl("http://www.evrovan.com/docs/terms.htm");
        showPage(PAGE_ACCOUNT);
    }

    /* 设置监听器 */
    private void initListeners() {
        mAccountBtn.setOnClickListener(this);
        mRetrieveBtn.setOnClickListener(this);
        mAcceptBtn.setOnClickListener(this);
        mReadTv.setOnClickListener(this);

        // 添加输入监听
        mAccountBtn.setEnabled(false);
        mAcceptBtn.setEnabled(false);
        mAccountEt.addTextChangedListener(ViewUtil.getNewEditTextListener(mAccountEt.getEditText(), new EditText[] { mAccountEt
                .getEditText() }, new TextView[] { mAccountBtn }, 11));
        mPswEt.addTextChangedListener(ViewUtil.getNewEditTextListener(mPswEt.getEditText(), new EditText[] {
                mPswEt.getEditText(), mVerifyCodeEt.getEditText() }, new TextView[] { mAcceptBtn }, 16));
        mVerifyCodeEt.addTextChangedListener(ViewUtil.getNewEditTextListener(mVerifyCodeEt.getEditText(),
                new EditText[] { mPswEt.getEditText(), mVerifyCodeEt.getEditText() }, new TextView[] { mAcceptBtn }, 0));
        // Shared by the first code request and by the retrieve button, so both lead to the same
        // countdown and page change.
        mVerifyCodeListener = new IResponseUIListener() {

            @Override
            public void onSuccess(final JSONObject result) {
                LogManager.getInstance(RegistActivity.this).addProduct(TAG, "onSuccess.VerifyCodeListener.result");
                LogManager.getInstance(RegistActivity.this).addProduct(TAG, "onSuccess().VerifyCodeListener.toPagePsw");
                // Pending ticks are cleared before the restart so only one countdown chain runs;
                // two chains would each decrement, and the label would drop two seconds every
                // second.
                mHandler.removeMessages(0);
                mRetrieveDelay = CONS_TIME_MIN;
                mHandler.sendEmptyMessage(0);
                hideLoading();
                // After a retrieve click the page is already PAGE_PSW, so showPage only resets
                // visibility and title, and showAnim finds no matching transition.
                showPage(PAGE_PSW);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                LogManager.getInstance(RegistActivity.this).addProduct(TAG,
                        "onSuccess.VerifyCodeListener.errCode:" + errCode + "    errMsg:" + errMsg);
                // Error 20257 leads to the check-code dialog instead of a toast; any other code
                // falls through to the toast below.
                if (errCode == 20257) {
                    // The token is a random 128-bit number written in hexadecimal, passed through
                    // CommonUtil.String2MD5 and given to the dialog with the account and client
                    // credentials.
                    String token = CommonUtil.String2MD5(new BigInteger(128, new SecureRandom()).toString(16));
                    PassportDialogCheckCode dialog = new PassportDialogCheckCode(RegistActivity.this, mClientId, mClientSecret, mAccount, token,
                            new IResponseUIListener() {

                                @Override
                                public void onSuccess(final JSONObject result) {
                                    // A null result is ignored and the user stays on the account
                                    // page. Loading was already hidden by the outer onFail, so it
                                    // is not touched here.
                                    if (result != null) {
                                        LogManager.getInstance(RegistActivity.this).addProduct(TAG,
                                                "onSuccess.onSuccess.VerifyCodeListener.toPagePsw");
                                        mHandler.removeMessages(0);
                                        mRetrieveDelay = CONS_TIME_MIN;
                                        mHandler.sendEmptyMessage(0);
                                        showPage(PAGE_PSW);
                                    }
                                }

                                @Override
                                public void onFail(int errCode, String errMsg) {
                                    if (!TextUtils.isEmpty(errMsg)) {
                                        setToastTv(errMsg + "");
                                    } else {
                                        setToastTv(PassportConstant.ERROR_MSG_DEFAULT);
                                    }
                                }
                            });
                    dialog.show();
                } else {
                    // An empty or null message falls back to PassportConstant.ERROR_MSG_DEFAULT.
                    if (!TextUtils.isEmpty(errMsg)) {
                        setToastTv(errMsg + "");
                    } else {
                        setToastTv(PassportConstant.ERROR_MSG_DEFAULT);
                    }
                }

            }
        };

        mRegistListener = new IResponseUIListener() {

            @Override
            public void onSuccess(JSONObject result) {
                hideLoading();
                LogManager.getInstance(RegistActivity.this).addProduct(TAG, "onSuccess.RegistListener.result");
                // The whole server JSON goes back as a string under the "result" extra, read by
                // the caller of actionToRegistActivityForResult.
                Intent intent = new Intent();
                intent.putExtra("result", result.toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A failure leaves the user on the password page with the entered values kept, so
                // the accept button can be pressed again.
                hideLoading();
                LogManager.getInstance(RegistActivity.this).addProduct(TAG,
                        "onSuccess.RegistListener.errCode:" + errCode + "    errMsg:" + errMsg);
                if (!TextUtils.isEmpty(errMsg)) {
                    setToastTv(errMsg);
                } else {
                    setToastTv(PassportConstant.ERROR_MSG_DEFAULT);
                }
            }
        };
    }

    /* 初始化动画 */
    private void initAnims() {
        // One-slot arrays hold the page that is entering and the page that is leaving; the four
        // listeners read slot 0, so the latest showAnim assignment decides which views they
        // change.
        mAnimShowView = new View[1];
        mAnimHideView = new View[1];
        mAnimShowFromRight = new AnimationUtil();
        // The four animations differ only in the sign and position of one full screen width in
        // setTranslate and all run 300 ms; showAnim uses the FromRight pair for forward moves and
        // the FromLeft pair for backward ones.
        mAnimShowFromRight.setTranslate(getResources().getDisplayMetrics().widthPixels, 0, 0, 0);
        mAnimShowFromRight.setDuration(300);
        mAnimHideFromRight = new AnimationUtil();
        mAnimHideFromRight.setTranslate(0, 0, -getResources().getDisplayMetrics().widthPixels, 0);
        mAnimHideFromRight.setDuration(300);
        mAnimShowFromLeft = new AnimationUtil();
        mAnimShowFromLeft.setTranslate(-getResources().getDisplayMetrics().widthPixels, 0, 0, 0);
        mAnimShowFromLeft.setDuration(300);
        mAnimHideFromLeft = new AnimationUtil();
        mAnimHideFromLeft.setTranslate(0, 0, getResources().getDisplayMetrics().widthPixels, 0);
        mAnimHideFromLeft.setDuration(300);

        // Show animations make the entering page visible when they start, and hide animations make
        // the leaving page invisible only when they end, so both pages are on screen during the
        // slide.
        mAnimShowFromRight.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (mAnimShowView != null && mAnimShowView.length > 0)
                    mAnimShowView[0].setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        mAnimHideFromRight.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mAnimHideView != null && mAnimHideView.length > 0)
                    mAnimHideView[0].setVisibility(View.INVISIBLE);
            }
        });
        mAnimShowFromLeft.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (mAnimShowView != null && mAnimShowView.length > 0)
                    mAnimShowView[0].setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        mAnimHideFromLeft.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mAnimHideView != null && mAnimHideView.length > 0)
                    mAnimHideView[0].setVisibility(View.INVISIBLE);
            }
        });

    }

    /* 初始化过程中的页面元素 */
    private void initComponents() {
        // Prefills the account field from the static LoginManagerFactory.userEntity, but only when
        // it holds a non-empty account.
        if (LoginManagerFactory.userEntity != null && !TextUtils.isEmpty(LoginManagerFactory.userEntity.getUserAccount())) {
            LogManager.getInstance(this).addProduct(TAG,
                    "initComponents.setAccount:" + LoginManagerFactory.userEntity.getUserAccount());
            mAccountEt.setEditString(LoginManagerFactory.userEntity.getUserAccount());
        }

    }

    /* 跳转到页面 */
    private void showPage(int pageIndex) {
        // The old index is captured before mPageIndex changes so showAnim can choose the
        // transition. An unknown pageIndex changes nothing, and showAnim then gets equal indexes
        // and does nothing.
        int oldPageIndex = mPageIndex;
        if (pageIndex == PAGE_ACCOUNT) {
            mPageIndex = PAGE_ACCOUNT;
            mPageAccount.setVisibility(View.VISIBLE);
            mPagePsw.setVisibility(View.INVISIBLE);
            mPageProtocol.setVisibility(View.INVISIBLE);
            // Every page sets the same back icon and passes this activity as the click target, so
            // the title's left image lands in onClick's passport_activity_base_title_left_iv
            // branch.
            super.setTitleLeftIv(ResourceUtil.getDrawableId(this, "passport_btn_back"), this);
            super.setTitleTv(getString(ResourceUtil.getStringId(RegistActivity.this, "passport_string_title_regist_page1")));
        } else if (pageIndex == PAGE_PSW) {
            mPageIndex = PAGE_PSW;
            mPageAccount.setVisibility(View.INVISIBLE);
            mPagePsw.setVisibility(View.VISIBLE);
            mPageProtocol.setVisibility(View.INVISIBLE);
            super.setTitleLeftIv(ResourceUtil.getDrawableId(this, "passport_btn_back"), this);
            super.setTitleTv(getString(ResourceUtil.getStringId(RegistActivity.this, "passport_string_title_regist_page2")));
        } else if (pageIndex == PAGE_PROTOCOL) {
            mPageIndex = PAGE_PROTOCOL;
            mPageAccount.setVisibility(View.INVISIBLE);
            mPagePsw.setVisibility(View.INVISIBLE);
            mPageProtocol.setVisibility(View.VISIBLE);
            super.setTitleLeftIv(ResourceUtil.getDrawableId(this, "passport_btn_back"), this);

            super.setTitleTv(getString(ResourceUtil.getStringId(RegistActivity.this, "passport_string_title_regist_page3")));
        }
        showAnim(oldPageIndex, mPageIndex);
    }

    @Override
    public void onBackPressed() {
        // Hardware back steps from PSW to ACCOUNT and from PROTOCOL to PSW; on ACCOUNT it finishes
        // without setting a result, so the caller gets the default RESULT_CANCELED.
        if (mPageIndex == PAGE_ACCOUNT) {
            LogManager.getInstance(this).addProduct(TAG, "onBackPressed.exit");
            super.finish();
        } else if (mPageIndex == PAGE_PSW) {
            LogManager.getInstance(this).addProduct(TAG, "onBackPressed.toPageAccount");
            showPage(PAGE_ACCOUNT);
        } else if (mPageIndex == PAGE_PROTOCOL) {
            LogManager.getInstance(this).addProduct(TAG, "onBackPressed.toPagePsw");
            showPage(PAGE_PSW);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so the handler stops updating the retrieve button once the
        // activity is gone.
        mHandler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are looked up by name through ResourceUtil on each click and compared with the
        // clicked view's id, so an if-chain is used rather than a switch on constants.
        if (id == ResourceUtil.getId(RegistActivity.this, "passport_activity_regist_page_account_btn")) { // 获取验证码
            LogManager.getInstance(this).addProduct(TAG, "onClick.getVerifyCodeBtn");
            Editable acountText = mAccountEt.getEditText().getEditableText();
            if (acountText != null) {
                // formatCheck returns a positive code for invalid input; the message for that code
                // is shown, or the default when it is empty, and no request is sent.
                int code = mRegistManager.formatCheck(RegistManager.FormatCheckType.PHONE, acountText.toString());
                if (code > 0) {
                    String errMsg = mRegistManager.getErrorMsg(code);
                    if (!TextUtils.isEmpty(errMsg)) {
                        super.setToastTv(errMsg);
                    } else {
                        super.setToastTv(PassportConstant.ERROR_MSG_DEFAULT);
                    }
                } else {
                    mAccount = acountText.toString();
                    super.showLoading();
                    // Loading is shown here and hidden in both callbacks of mVerifyCodeListener.
                    mRegistManager.getVerifyCode(RegistManager.AccountType.PHONE, mAccount, null, null, mVerifyCodeListener);
                }
            }
        } else if (id == ResourceUtil.getId(RegistActivity.this, "passport_activity_regist_page_psw_retrieve_btn")) { // 重新获取
            LogManager.getInstance(this).addProduct(TAG, "onClick.retrieveVerifyCodeBtn");
            // Asks again for the stored mAccount without showing loading; the button is disabled
            // while mRetrieveDelay is above 0, so this runs only after the countdown ends.
            mRegistManager.getVerifyCode(RegistManager.AccountType.PHONE, mAccount, null, null, mVerifyCodeListener);
        } else if (id == ResourceUtil.getId(RegistActivity.this, "passport_activity_regist_page_psw_accept_btn")) { // 注册
            LogManager.getInstance(this).addProduct(TAG, "onClick.registBtn");
            Editable pswText = mPswEt.getEditText().getEditableText();
            if (pswText != null) {
                // The password is checked first, then the code; the first positive result stops
                // the flow with its message, and regist is sent only when both pass.
                int code = mRegistManager.formatCheck(RegistManager.FormatCheckType.PASSWORD, pswText.toString());
                if (code > 0) {
                    String errMsg = mRegistManager.getErrorMsg(code);
                    super.setToastTv(errMsg);
                } else {
                    mPassword = pswText.toString();
                    Editable codeText = mVerifyCodeEt.getEditText().getEditableText();
                    if (codeText != null) {
                        code = mRegistManager.formatCheck(RegistManager.FormatCheckType.VERIFYCODE, codeText.toString());
                        if (code > 0) {
                            String errMsg = mRegistManager.getErrorMsg(code);
                            super.setToastTv(errMsg);
                        } else {
                            mVerifyCode = codeText.toString();
                            super.showLoading();
                            mRegistManager.regist(RegistManager.AccountType.PHONE, mAccount, mPassword, mVerifyCode, mRegistListener);
                        }
                    }
                }
            }
        } else if (id == ResourceUtil.getId(RegistActivity.this, "passport_activity_regist_page_psw_read_btn")) { // 阅读协议
            LogManager.getInstance(this).addProduct(TAG, "onClick.toPageProtocol");
            showPage(PAGE_PROTOCOL);
        } else if (id == ResourceUtil.getId(RegistActivity.this, "passport_activity_base_title_left_iv")) { // 退出
            if (mPageIndex == PAGE_ACCOUNT) {
                LogManager.getInstance(this).addProduct(TAG, "onClick.exitBtn.toExit");
                setResult(Activity.RESULT_CANCELED);
                super.finish();
            } else if (mPageIndex == PAGE_PSW) {
                LogManager.getInstance(this).addProduct(TAG, "onClick.exitBtn.toPageAccount");
                showPage(PAGE_ACCOUNT);
            } else if (mPageIndex == PAGE_PROTOCOL) {
                LogManager.getInstance(this).addProduct(TAG, "onClick.exitBtn.toPagePsw");
                showPage(PAGE_PSW);
            }
        }

    }

    private RelativeLayout mPageAccount, mPagePsw, mPageProtocol;
    private PassportTextViewWithClean mAccountEt, mPswEt, mVerifyCodeEt;
    private Button mAccountBtn;
    private Button mRetrieveBtn, mAcceptBtn;
    private TextView mReadTv;
    private WebView mProtocolWv;

    private View[] mAnimShowView;
    private View[] mAnimHideView;
    private AnimationUtil mAnimShowFromRight, mAnimHideFromRight, mAnimShowFromLeft, mAnimHideFromLeft;
    /**
     * Message 0 drives the retrieve countdown. Starting from 60, each tick decrements before
     * drawing, so the label reads 59s first and 0s after 60 ticks, and the next tick, one second
     * later, enables the button with its plain label and enabled color.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                if (mRetrieveDelay > 0) {
                    mRetrieveDelay--;
                    mRetrieveBtn.setEnabled(false);
                    mRetrieveBtn.setText(getString(ResourceUtil.getStringId(RegistActivity.this,
                            "passport_string_content_regist_retrieve_verifycode_btn"))
                            + "(" + mRetrieveDelay + "s)");
                    mRetrieveBtn.setBackgroundResource(ResourceUtil.getColorId(RegistActivity.this,
                            "passport_color_activity_regist_page_psw_retrieve_btn_disable"));
                    // The tick reposts itself every 1000 ms until mRetrieveDelay reaches 0;
                    // removeMessages(0) in the listeners and onDestroy cancels the chain.
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    mRetrieveBtn.setEnabled(true);
                    mRetrieveBtn.setText(getString(ResourceUtil.getStringId(RegistActivity.this,
                            "passport_string_content_regist_retrieve_verifycode_btn")));
                    mRetrieveBtn.setBackgroundResource(ResourceUtil.getColorId(RegistActivity.this,
                            "passport_color_activity_regist_page_psw_retrieve_btn_enable"));
                }
                break;

            }
        }
    };
    private IResponseUIListener mVerifyCodeListener;
    private IResponseUIListener mRegistListener;
    private static final int MSG_RETRIEVETIME = 0;

    /**
     * Only four ordered pairs animate: ACCOUNT to PSW and PSW to PROTOCOL use the FromRight pair,
     * and the two reverse moves use the FromLeft pair. Same-page calls and any move between
     * ACCOUNT and PROTOCOL match no branch, so only the visibility set in showPage applies.
     */
    private void showAnim(int oldPage, int newPage) {
        if (oldPage == PAGE_ACCOUNT && newPage == PAGE_PSW) {
            mAnimShowView[0] = mPagePsw;
            mAnimHideView[0] = mPageAccount;
            // setAnimation attaches each animation before it starts, so the parent keeps drawing
            // the leaving page, already marked INVISIBLE by showPage, while it moves; its hide
            // listener sets INVISIBLE again at the end.
            mAnimHideView[0].setAnimation(mAnimHideFromRight);
            mAnimShowView[0].setAnimation(mAnimShowFromRight);
            mAnimHideView[0].startAnimation(mAnimHideFromRight);
            mAnimShowView[0].startAnimation(mAnimShowFromRight);
        } else if (oldPage == PAGE_PSW && newPage == PAGE_ACCOUNT) {
            mAnimShowView[0] = mPageAccount;
            mAnimHideView[0] = mPagePsw;
            mAnimHideView[0].setAnimation(mAnimHideFromLeft);
            mAnimShowView[0].setAnimation(mAnimShowFromLeft);
            mAnimHideView[0].startAnimation(mAnimHideFromLeft);
            mAnimShowView[0].startAnimation(mAnimShowFromLeft);
        } else if (oldPage == PAGE_PSW && newPage == PAGE_PROTOCOL) {
            mAnimShowView[0] = mPageProtocol;
            mAnimHideView[0] = mPagePsw;
            mAnimHideView[0].setAnimation(mAnimHideFromRight);
            mAnimShowView[0].setAnimation(mAnimShowFromRight);
            mAnimHideView[0].startAnimation(mAnimHideFromRight);
            mAnimShowView[0].startAnimation(mAnimShowFromRight);
        } else if (oldPage == PAGE_PROTOCOL && newPage == PAGE_PSW) {
            mAnimShowView[0] = mPagePsw;
            mAnimHideView[0] = mPageProtocol;
            mAnimHideView[0].setAnimation(mAnimHideFromLeft);
            mAnimShowView[0].setAnimation(mAnimShowFromLeft);
            mAnimHideView[0].startAnimation(mAnimHideFromLeft);
            mAnimShowView[0].startAnimation(mAnimShowFromLeft);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Logs the focus state of the three input fields; a view with any other id is ignored.
        int id = v.getId();
        if (id == ResourceUtil.getId(RegistActivity.this, "passport_activity_regist_page_account_et")) {
            // 账号
            LogManager.getInstance(this).addProduct(TAG, "onFocusChange.accountEditText." + hasFocus);
        } else if (id == ResourceUtil.getId(RegistActivity.this, "passport_activity_regist_page_psw_psw_et")) {
            // 密码
            LogManager.getInstance(this).addProduct(TAG, "onFocusChange.passwordEditText." + hasFocus);
        } else if (id == ResourceUtil.getId(RegistActivity.this, "passport_activity_regist_page_psw_verifycode_et")) {
            // 验证码
            LogManager.getInstance(this).addProduct(TAG, "onFocusChange().verifyCodeEditText." + hasFocus);
        }
    }
}
