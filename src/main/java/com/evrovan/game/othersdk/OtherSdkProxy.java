/*
 * Process-wide singleton that, on first use, checks the configured source ID and builds a QNSdk
 * through its factory when the ID starts with the QN channel prefix; otherwise it holds no SDK.
 * Each public call forwards to that SDK. When there is none, the call either reports failure to
 * the supplied callback or does nothing. The choice is made once, in the constructor. A source ID
 * changed after the first getInstance call therefore does not change the held SDK, while
 * isOtherSDK reads the current value each time.
 */
package com.evrovan.game.othersdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrovan.game.common.callback.InitCallback;
import com.evrovan.game.common.callback.LoginListener;
import com.evrovan.game.common.callback.PayCallback;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.common.constants.GameSDKConfigs;
import com.evrovan.game.othersdk.qn.QNSdkFactory;
import com.evrovan.game.pay.Constants;
import com.evrovan.game.user.UserInfo;

import java.util.Map;

/**
 * 三方sdk代理类：
 * 三方的sdk初始化。登录，支付，切换账号。悬浮窗的显示，隐藏
 */
public class OtherSdkProxy {

    /**
     * QN渠道号
     */
    public final static String SOURCE_CHANNEL_QN = "00090143";
    
    /**
     * Null when the source ID lacks the QN prefix; every method below checks this before
     * forwarding.
     */
    private OtherSdk otherSdk;

    /**
     * The holder class is initialized on the first getInstance call, so the instance is built
     * lazily and only once, under the JVM's class-initialization locking.
     */
    private static final class OtherSdkProxyHolder {
        private static OtherSdkProxy mInstance = new OtherSdkProxy(); 
    }
    
    private OtherSdkProxy() {
        String sourceID = GameSDKConfigs.SOURCE_ID;
        if (isOtherSDK()) {
            OtherSdkFactory factory = null;
            boolean isQNSdk = sourceID.startsWith(SOURCE_CHANNEL_QN);
            if (isQNSdk) {
                factory = new QNSdkFactory();
            }
            if (factory != null) {
                otherSdk = factory.createOtherSdk();
            }
        }
    }

    public static OtherSdkProxy getInstance() {
        return OtherSdkProxyHolder.mInstance;
    }

    public boolean isOtherSDK() {
        String sourceID = GameSDKConfigs.SOURCE_ID;
        return !TextUtils.isEmpty(sourceID) && sourceID.startsWith(SOURCE_CHANNEL_QN);
    }

    public UserInfo getUserInfo(Context ctx) {
        return otherSdk == null ? null : otherSdk.getUserInfo(ctx);
    }

    public void init(Context ctx, InitCallback listener) {
        if (otherSdk == null) {
            if (listener != null) {
                // Fallback codes differ by method: init reports 1, login and switchUser report -1,
                // and pay reports Constants.PAY_FAIL (-1), each with empty strings.
                listener.initFail(1, "");
            }
            return;
        }
        otherSdk.init(ctx, listener);
    }

    public void login(Activity ctx, LoginListener listener) {
        if (otherSdk == null) {
            if (listener != null) {
                listener.loginFail(-1, "");
            }
            return;
        }
        otherSdk.login(ctx, listener);
    }

    public void switchUser(Context activity, SwitchUserListener mSwitchlistener) {
        if (otherSdk == null) {
            if (mSwitchlistener != null) {
                mSwitchlistener.switchFail(-1, "");
            }
            return;
        }
        otherSdk.switchUser(activity, mSwitchlistener);
    }

    /**
     * Exit only releases the SDK; with none held, it does nothing.
     */
    public void onExit() {
        if (otherSdk != null) {
            otherSdk.release();
        }
    }

    public void pay(Context ctx, Map<String, Object> optionData, PayCallback payListener) {
        if (otherSdk == null) {
            if (payListener != null) {
                payListener.payFail(Constants.PAY_FAIL, "", "");
            }
            return;
        }
        otherSdk.pay(ctx, optionData, payListener);
    }

    public void showFloatViewTool(Context ctx) {
       if (otherSdk != null) {
           otherSdk.showFloatView(ctx);
       }
    }

    public void hideFloatViewTool(Context ctx) {
       if (otherSdk != null) {
           otherSdk.hideFloatView(ctx);
       }
    }
    
    public OtherSdk getOtherSDK() {
        return otherSdk;
    }

}
