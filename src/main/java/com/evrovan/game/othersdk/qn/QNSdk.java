/*
 * Adapts the TTSDK singleton to the OtherSdk contract for the QN channel. init fills the vendor
 * config from GameSDKConfigs before calling dsinit. login, pay and release wrap the vendor
 * callbacks, translating their results into the game's listener types and codes. Every outcome is
 * also logged under the "qndemo" tag.
 */
package com.evrovan.game.othersdk.qn;

import android.app.Activity;
import android.content.Context;

import com.zalravex.gamesdk.DSConfig;
import com.zalravex.gamesdk.DSUserInfo;
import com.zalravex.gamesdk.TTSDK;
import com.zalravex.gamesdk.listener.InitCallbackListener;
import com.zalravex.gamesdk.listener.LoginCallbackListener;
import com.zalravex.gamesdk.listener.OnExitListener;
import com.zalravex.gamesdk.listener.PayCallbackListener;
import com.evrovan.game.common.callback.InitCallback;
import com.evrovan.game.common.callback.LoginListener;
import com.evrovan.game.common.callback.PayCallback;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.common.constants.GameSDKConfigs;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.othersdk.OtherSdk;
import com.evrovan.game.pay.Constants;
import com.evrovan.game.user.UserInfo;

import java.util.Map;

public class QNSdk extends OtherSdk {

    private TTSDK sdk;

    public QNSdk() {
        sdk = TTSDK.getInstance();
    }

    @Override
    public void prepare() {
    }

    @Override
    public void init(final Context context, final InitCallback listener) {
        // The config object is filled before dsinit so that the game name, app key, dev flag and
        // gid are in place when initialization runs; the gid gets a "qn_" prefix, so a GID of 123
        // becomes "qn_123".
        DSConfig dsConfig = sdk.getConfig(context);
        dsConfig.gameName = GameSDKConfigs.APP_NAME;
        dsConfig.appKey = GameSDKConfigs.APP_KEY;
        dsConfig.devMode = GameSDKConfigs.DEV_MODE;
        dsConfig.gid = "qn_" + GameSDKConfigs.GID;
        // Both outcomes are logged and passed to the listener with the vendor code and message
        // unchanged, skipping the call if the listener is null.
        sdk.dsinit(context, new InitCallbackListener() {
            @Override
            public void initSuccess() {
                Logger.i("qndemo", "init success");
                if (listener != null) {
                    listener.initSuccess();
                }
            }

            @Override
            public void initFail(int code, String msg) {
                Logger.i("qndemo", "init fail, " + code + "|" + msg);
                if (listener != null) {
                    listener.initFail(code, msg);
                }
            }
        });
    }

    @Override
    public void login(final Activity activity, final LoginListener mLoginListener) {
        // The listener must be non-null: both callbacks below invoke it without a check.
        sdk.dslogin(activity, new LoginCallbackListener() {
            @Override
            public void loginSuccess(int code, DSUserInfo userInfo) {
                Logger.i("qndemo", "login sucess, username: " + userInfo.username
                        + ", user_id: " + userInfo.user_id);
                // The vendor user_id goes through Long.valueOf to build the game's UserInfo, and
                // success is reported as LoginListener.LOGIN_SUCCESS whatever the vendor code was.
                UserInfo user = new UserInfo(Long.valueOf(userInfo.user_id), userInfo.username);
                mLoginListener.loginSuccess(LoginListener.LOGIN_SUCCESS, user);
            }

            @Override
            public void loginFail(int code, String msg) {
                Logger.i("qndemo", "login fail, " + code + "|" + msg);
                // Every vendor failure code becomes 1; only the message is kept.
                mLoginListener.loginFail(1, msg);
            }
        });
    }

    @Override
    public void switchUser(Context activity, SwitchUserListener mSwitchlistener) {

    }

    @Override
    public UserInfo getUserInfo(Context ctx) {
        return null;
    }

    @Override
    public void release() {
        // Only exit success has a handler, and it just logs; the game receives no callback here.
        sdk.dsexit(new OnExitListener() {
            @Override
            public void exitSuccess() {
                Logger.i("qndemo", "exit success");
            }
        });
    }

    @Override
    public void pay(Context activity, Map<String, Object> optionData, final PayCallback mPayListener) {
        // The amount, product name and app data keys must be present: a missing key makes toString
        // throw NullPointerException, and a non-numeric amount makes parseDouble throw
        // NumberFormatException.
        String amountStr = optionData.get(Constants.Keys.PAY_AMOUNT).toString();
        String product_name = optionData.get(Constants.Keys.PAY_PRODUCT_NAME).toString();
        String app_data = optionData.get(Constants.Keys.PAY_APP_DATA).toString();
        double amount = Double.parseDouble(amountStr);
        String notifyUrl = "501";
        // These extracted values only feed this log line; dspay receives the original optionData
        // map itself.
        Logger.i(TAG, "qn amount" + amount + " product_name:" + product_name + " app_data:"
                + app_data + " notifyUrl:" + notifyUrl + " app_data:" + app_data);
        sdk.dspay(activity, optionData, new PayCallbackListener() {
            @Override
            public void paySuccess(String orderId, String appData) {
                Logger.i("qndemo", "pay success, orderId: " + orderId + ", appData: " + appData);
                mPayListener.paySuccess(orderId, appData);
                Logger.i(QNSdk.this.TAG, "qn 支付成功!");
            }

            @Override
            public void payFail(int statusCode, String orderId, String appData) {
                Logger.i("qndemo", "pay fail, orderId: " + orderId + ", appData: " + appData);
                Logger.i(QNSdk.this.TAG, "qn 支付失败!");
                // Any vendor status code is replaced by 400 before reaching the game, while the
                // order ID and app data pass through.
                mPayListener.payFail(400, orderId, appData);
            }
        });
    }

    @Override
    public void showFloatView(Context ctx) {
    }

    @Override
    public void hideFloatView(Context ctx) {
    }

}
