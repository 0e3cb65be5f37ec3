/*
 * Hosts a tabbed checkout screen that a caller starts through pay, which keeps the PayCallback in
 * a static field and passes the PayParam in the intent. onCreate puts the parameter into a shared
 * Bundle and loads the auth-money flag from the init config. initView then builds one fragment per
 * channel, hides the channels the parameter lists and selects a default tab. Each radio selection
 * runs onCheckedChanged, which gives the fragment its arguments and swaps it in through
 * showFragment. Outcomes arrive through the PayCallback methods, the back button or a relogin
 * notice; each forwards to the stored callback, then cleanBundle drops it and finishes.
 */
package com.evrovan.game.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.base.BaseTransparentActivity;
import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.callback.LoginListener;
import com.evrovan.game.common.callback.PayCallback;
import com.evrovan.game.common.manager.InitConfigManager;
import com.evrovan.game.common.observer.ObserverManager;
import com.evrovan.game.common.observer.ReloginObserver;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.pay.bean.PayParam;
import com.evrovan.game.pay.fragment.AliWxUnionThirdPayFragment;
import com.evrovan.game.pay.fragment.PayBaseFragment;
import com.evrovan.game.pay.fragment.ScoinPayFragment;
import com.evrovan.game.pay.fragment.VoucherFragment;
import com.evrovan.game.pay.payUtils.PayUtil;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

import java.util.ArrayList;

public class SogouPayActivity extends BaseTransparentActivity implements RadioGroup.OnCheckedChangeListener, PayCallback, ReloginObserver {
    /**
     * Set in onCreate before initView, because the first check() there already triggers
     * onCheckedChanged and so showFragment, which needs this manager.
     */
    protected FragmentManager mFragmentManager;

    private TextView backTv;

    private RadioGroup mRadioGroup;
    private RadioButton myVoucherBtn, unionPayBtn, aliPayBtn, wxPayBtn, sCoinPayBtn;

    /**
     * The tab fragment shown now; showFragment hides it when another tab is picked, and
     * onActivityResult forwards results to it.
     */
    private Fragment currentFragment;

    /**
     * Static, like mPayCallback, so every instance shares it and it keeps its value until the next
     * launch replaces it; cleanBundle does not reset it.
     */
    private static PayParam mPayParam;
    private String appData;
    private String hideChannel;

    /**
     * Three instances of one class; setBundle tells them apart through payFragmentType 0, 1 or 2.
     */
    private AliWxUnionThirdPayFragment wxPayFragment;
    private AliWxUnionThirdPayFragment aliPayFragment;
    private AliWxUnionThirdPayFragment unionPayFragment;
    private ScoinPayFragment scoinPayFragment;
    private VoucherFragment voucherFragment;
    /**
     * Filled by pay before startActivity, so the new instance finds it; cleanBundle nulls it so
     * each launch reports one result.
     */
    private static PayCallback mPayCallback;

    private ObserverManager manager = ObserverManager.getInstance();
    /**
     * Holds only the PayParam; the scoin and voucher fragments receive this very object as
     * arguments, while the other three get copies.
     */
    private Bundle mBundle;

    /**
     * Written asynchronously by the init-config callback: it stays false until the callback
     * answers and is forced back to false if the fetch fails.
     */
    public static boolean isAuthMoneyNeed = false;//充值是否需要密码

    public static void pay(Context mContext, PayParam payParam, PayCallback payCallback) {
        mPayCallback = payCallback;
        Intent intent = new Intent(mContext, SogouPayActivity.class);
        intent.putExtra("payParam", payParam);
        mContext.startActivity(intent);
    }


    @Override
    public void getFloatWindowScale(WindowScale windowScale) {
        windowScale.landscapeWidthScale = 1.0f;
        windowScale.landscapeHeightScale = 1.0f;
        windowScale.portraitWidthScale = 1.0f;
        windowScale.portraitHeightScale = 1.0f;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first and removed in onDestroy, so relogin notices reach loginStatenvalid
        // while the screen exists.
        manager.addObserver(this);
        setContentView(ResUtils.getLayoutId(this, "activity_sogou_pay"));
        Intent intent = getIntent();
        if (intent != null) {
            mPayParam = (PayParam) intent.getSerializableExtra("payParam");
            mBundle = new Bundle();
            // Must run before initView, which hands mBundle to the scoin and voucher fragments.
            initBundle();
        }

        mFragmentManager = getSupportFragmentManager();
        getAuthMoneyNeed();
        initView();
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

    private void initBundle() {
        appData = mPayParam.app_data;
        hideChannel = mPayParam.hideChannel;
        mBundle.putSerializable("payParam", mPayParam);
    }

    private void initView() {
        backTv = (TextView) findViewById(ResUtils.getId(SogouPayActivity.this, "sogou_game_sdk_back_img_button"));
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayCallback != null) {
                    // Closing reports code 10002 with no order id, as the back key does; when no
                    // callback is stored the click does nothing and the screen stays open.
                    mPayCallback.payFail(10002, null, appData);
                    cleanBundle();
                }
            }
        });
        mRadioGroup = (RadioGroup) findViewById(ResUtils.getId(SogouPayActivity.this, "sogou_game_sdk_pay_left_side"));
        mRadioGroup.setOnCheckedChangeListener(this);

        aliPayBtn = (RadioButton) findViewById(ResUtils.getId(SogouPayActivity.this, "sogou_game_sdk_pay_left_side_1"));
        wxPayBtn = (RadioButton) findViewById(ResUtils.getId(SogouPayActivity.this, "sogou_game_sdk_pay_left_side_10"));
        unionPayBtn = (RadioButton) findViewById(ResUtils.getId(SogouPayActivity.this, "sogou_game_sdk_pay_left_side_2"));
        sCoinPayBtn = (RadioButton) findViewById(ResUtils.getId(SogouPayActivity.this, "sogou_game_sdk_pay_left_side_5"));
        myVoucherBtn = (RadioButton) findViewById(ResUtils.getId(SogouPayActivity.this, "sogou_game_sdk_pay_left_side_6"));

        aliPayFragment = AliWxUnionThirdPayFragment.newInstance();
        wxPayFragment = AliWxUnionThirdPayFragment.newInstance();
        unionPayFragment = AliWxUnionThirdPayFragment.newInstance();
        scoinPayFragment = new ScoinPayFragment();
        scoinPayFragment.setArguments(mBundle);
        voucherFragment = new VoucherFragment();
        voucherFragment.setArguments(mBundle);

        //设置需要隐藏的支付渠道
        if (setHideChannel() == 4) {
            // Shown only when setHideChannel finds none of the first four channels visible; the
            // voucher tab is never hidden.
            ToastUtil.showShortMessage("支付异常");
        }

        // The saved value is a child index in the radio group, not a view id; with nothing saved,
        // index 0 picks the first child.
        int checkId = SPUtils.getInstance().getInt("default_pay_chanel", 0);
        RadioButton defaultButton = (RadioButton) mRadioGroup.getChildAt(checkId);
        // If the saved tab is hidden, the first visible of alipay, wx, union and scoin is picked
        // in that order; the voucher tab is never a fallback, and if none is visible nothing is
        // checked and no fragment is shown.
        if (defaultButton.getVisibility() == View.VISIBLE) {
            mRadioGroup.check(defaultButton.getId());
        } else if (aliPayBtn.getVisibility() == View.VISIBLE) {
            mRadioGroup.check(aliPayBtn.getId());
        } else if (wxPayBtn.getVisibility() == View.VISIBLE) {
            mRadioGroup.check(wxPayBtn.getId());
        } else if (unionPayBtn.getVisibility() == View.VISIBLE) {
            mRadioGroup.check(unionPayBtn.getId());
        } else if (sCoinPayBtn.getVisibility() == View.VISIBLE) {
            mRadioGroup.check(sCoinPayBtn.getId());
        }
    }

    // Returns the index of the first visible pay channel, or 4 if all are hidden
    private int setHideChannel() {
        // Starts at 4, and each later branch lowers it only while no earlier channel is visible.
        // Example: a list holding 1 and 2 hides alipay (result stays 4), leaves wx shown (result
        // 1), hides union, leaves scoin shown (result stays 1) and returns 1.
        int result = 4;
        if (!TextUtils.isEmpty(hideChannel)) {
            ArrayList<Integer> hideChannelList = PayUtil.getPayHideChannelList(hideChannel);
            if (hideChannelList.contains(1)) {
                aliPayBtn.setVisibility(View.GONE);
            } else {
                result = 0;
            }
            // The wx button is hidden only when both 10 and 15 are listed; either one alone keeps
            // it visible.
            if (hideChannelList.contains(10) && hideChannelList.contains(15)) {
                wxPayBtn.setVisibility(View.GONE);
            } else if (result != 0) {
                result = 1;
            }
            if (hideChannelList.contains(2)) {
                unionPayBtn.setVisibility(View.GONE);
            } else if (result != 0 && result != 1) {
                result = 2;
            }
            if (hideChannelList.contains(5)) {
                sCoinPayBtn.setVisibility(View.GONE);
            } else if (result != 0 && result != 1 && result != 2) {
                result = 3;
            }
        } else {
            // With no hide list nothing is hidden, and alipay counts as the first visible channel.
            result = 0;
        }
        return result;
    }

    private void showFragment(BaseFragment fragment2show, boolean addToBackStack) {
        // A transaction is committed even when the fragment is already current; it then carries
        // nothing unless addToBackStack is set.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (currentFragment != fragment2show) {
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            currentFragment = fragment2show;
            // Each fragment is added to the container once, on first selection; after that it is
            // only hidden and shown, so its view state stays.
            if (!fragment2show.isAdded()) {
                ft.add(ResUtils.getId(SogouPayActivity.this, "sogou_game_sdk_pay_myframe"), fragment2show).show(fragment2show);
            } else {
                ft.show(fragment2show);
            }
        }
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment mFragment = currentFragment;
        // Results go only to a PayBaseFragment tab, and super.onActivityResult is not called, so
        // no other fragment receives them from here.
        if (mFragment != null && mFragment instanceof PayBaseFragment) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == ResUtils.getId(SogouPayActivity.this, "sogou_game_sdk_pay_left_side_1")) {
            setBundle(aliPayFragment, 0);
            showFragment(aliPayFragment, false);
        } else if (checkedId == ResUtils.getId(SogouPayActivity.this, "sogou_game_sdk_pay_left_side_10")) {
            setBundle(wxPayFragment, 1);
            showFragment(wxPayFragment, false);
        } else if (checkedId == ResUtils.getId(SogouPayActivity.this, "sogou_game_sdk_pay_left_side_2")) {
            setBundle(unionPayFragment, 2);
            showFragment(unionPayFragment, false);
        } else if (checkedId == ResUtils.getId(SogouPayActivity.this, "sogou_game_sdk_pay_left_side_5")) {
            // The scoin and voucher fragments already got mBundle in initView, so setBundle is not
            // called for them.
            showFragment(scoinPayFragment, false);
        } else if (checkedId == ResUtils.getId(SogouPayActivity.this, "sogou_game_sdk_pay_left_side_6")) {
            showFragment(voucherFragment, false);
        }
    }

    private void setBundle(Fragment fragment, int payFragmentType) {
        //避免每次选择支付方式都重新设置Bundle
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            // A copy, so adding the type key leaves the shared mBundle unchanged.
            Bundle args = new Bundle(mBundle);
            args.putInt("payFragmentType", payFragmentType);
            fragment.setArguments(args);
        }
    }

    private void cleanBundle() {
        if (mBundle != null) {
            // Clearing the shared bundle also empties the arguments of the scoin and voucher
            // fragments, which hold this same object.
            mBundle.clear();
        }
        appData = null;
        // With the callback gone, later pay results and back presses report nothing.
        mPayCallback = null;
        finish();
    }

    @Override
    public void paySuccess(String orderId, String appData) {
        if (mPayCallback != null) {
            mPayCallback.paySuccess(orderId, appData);
            cleanBundle();
        }
    }

    @Override
    public void payFail(int code, String orderId, String appData) {
        if (mPayCallback != null) {
            mPayCallback.payFail(code, orderId, appData);
            cleanBundle();
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first and closes the screen as usual, because no tab is put on the back
        // stack; the cancel is then reported with code 10002 if a callback is still stored.
        super.onBackPressed();
        if (mPayCallback != null) {
            mPayCallback.payFail(10002, null, appData);
            cleanBundle();
        }
    }

    @Override
    public void loginStatenvalid(int failCode) {
        ToastUtil.showShortMessage("帐号在其他设备已登录，需重新登录...");
        // Relogin is started with this activity, which cleanBundle finishes right after; its
        // outcome only shows a toast.
        UserManager.getInstance().relogin(this, false, new LoginListener() {
            @Override
            public void loginSuccess(int code, UserInfo userInfo) {
                ToastUtil.showShortMessage("登录成功");
            }

            @Override
            public void loginFail(int code, String msg) {
            }
        });

        // The caller gets the relogin code, as the tabs report it, before the activity closes.
        // Relogin runs on its own.
        if (mPayCallback != null) {
            mPayCallback.payFail(failCode, "-1", appData);
        }
        cleanBundle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        manager.removeObserver(this);
    }

}
