/*
 * Base class for payment fragments that copies the order fields from the "payParam" argument into
 * protected fields. It also builds a channel-to-tips map from the SDK init config and keeps the
 * host activity both as context and as PayCallback. Subclasses read these fields instead of
 * unpacking the arguments themselves.
 */
package com.evrovan.game.pay.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.callback.PayCallback;
import com.evrovan.game.common.manager.InitConfigManager;
import com.evrovan.game.pay.bean.PayParam;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayBaseFragment extends BaseFragment {
    protected int paytype;//支付fragment类型
    protected String currency; //货币类型
    protected float rate = 0.00f;//比例
    protected String user;//游戏用户
    protected int amount; //充值额度
    protected String productName; //商品名称
    protected String appData; //透传参数
    protected boolean appModes;
    protected String hideChannel; //需要隐藏的渠道

    protected PayParam mpayParam;
    protected PayCallback mPayCallback;
    protected Activity mContext;
    protected int totalAmount;
    protected Map<String, SDKInitConfig.TipsBean> tipsMap = new HashMap<>();
    protected UserInfo mUserInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance is kept across configuration changes, so onCreate does not rerun on
        // recreation, and the copied fields and tipsMap stay as they were.
        setRetainInstance(true);//设置实例是否需要在系统中保留
        final Bundle bundle = getArguments();//获得当fragment创建时所传进来的参数
        if (bundle != null) {
            // getInt yields 0 when "payFragmentType" is absent. When a bundle exists, its
            // "payParam" is assumed present, because its fields are read at once.
            paytype = bundle.getInt("payFragmentType");
            mpayParam = (PayParam) bundle.getSerializable("payParam");
            currency = mpayParam.currency;
            rate = mpayParam.rate;
            productName = mpayParam.product_name;
            amount = mpayParam.amount;
            appData = mpayParam.app_data;
            appModes = mpayParam.appmodes;
            user = mpayParam.user;
            hideChannel = mpayParam.hideChannel;
        }

        // This runs even when there are no arguments, so tipsMap and mUserInfo are filled either
        // way.
        initPayTipsconfig();
    }

    private void initPayTipsconfig() {
        mUserInfo = UserManager.getInstance().getUserInfo();
        // Both outcomes fill the map; on failure the last known config is used, so previously
        // loaded tips can still apply.
        InitConfigManager.getInstance().getSDKInitConfig(new InitConfigManager.SDKInitConfigCallback() {
            @Override
            public void onGetSuccess(SDKInitConfig initConfig) {
                initTipsMap(initConfig);
            }

            @Override
            public void onGetFail(SDKInitConfig lastInitConfig) {
                initTipsMap(lastInitConfig);
            }
        }, false);
    }

    /**
     * A null config or tips list leaves the map unchanged, and null items are skipped. Two tips
     * for one channel keep the later one.
     */
    private void initTipsMap(SDKInitConfig initConfig) {
        if (initConfig == null || initConfig.tips == null) {
            return;
        }
        List<SDKInitConfig.TipsBean> tips = initConfig.tips;
        for (SDKInitConfig.TipsBean item : tips) {
            if (item != null) {
                tipsMap.put(item.channel, item);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        try {
            mPayCallback = (PayCallback) activity;
        } catch (ClassCastException e) {
            // Rethrows with a message naming the host activity, so a missing PayCallback
            // implementation fails at attach time rather than at the first payment callback.
            throw new ClassCastException(activity.toString() + "must implement PayCallbackListener");
        }
    }

}
