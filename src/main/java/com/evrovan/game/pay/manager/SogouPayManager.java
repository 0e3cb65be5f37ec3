/*
 * Routes a game payment request down one of two paths. pay validates its arguments into a fresh
 * PayParam and hands off to OtherSdkProxy when another SDK is active. Otherwise it fetches the SDK
 * init config, checks login, may look up a voucher, and then opens a payment activity. The same
 * PayParam and callback are passed forward through each asynchronous step. otherPay supports only
 * the other-SDK path, and the voucher picked on success is shared through the static
 * Constants.Keys.VOUCHER.
 */
package com.evrovan.game.pay.manager;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.callback.PayCallback;
import com.evrovan.game.common.manager.InitConfigManager;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.common.utils.Validate;
import com.evrovan.game.othersdk.OtherSdkProxy;
import com.evrovan.game.pay.Constants;
import com.evrovan.game.pay.activity.SogouPayActivity;
import com.evrovan.game.pay.activity.SogouQrCodePayActivity;
import com.evrovan.game.pay.bean.PayParam;
import com.evrovan.game.pay.bean.VoucherListBean;
import com.evrovan.game.pay.listener.GetVoucherAmountCallback;
import com.evrovan.game.pay.payUtils.PayUtil;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付控制类
 */
public class SogouPayManager implements SogouPayInterface {

    private static final String TAG = SogouPayManager.class.getSimpleName();

    /**
     * Returns the one instance, which is built the first time this is called.
     */
    public static SogouPayInterface getInstance() {
        return PayManagerHolder.INSTANCE;
    }

    /**
     * The JVM initializes this nested class only once, and only when getInstance first reads
     * INSTANCE, so exactly one manager is ever created.
     */
    private static final class PayManagerHolder {
        private static final SogouPayManager INSTANCE = new SogouPayManager();
    }

    private SogouPayManager() {
    }

    /**
     * Rejects null reference arguments through Validate and copies every argument into paramTemp.
     * The fields user, hideChannel and qrcodePay are filled in by later steps.
     */
    private void checkPayParam(final Context context, PayParam paramTemp, String currency, float rate, String product_name,
                               int amount, String app_data,boolean appmodes,
                               PayCallback payCallbackListener) {
        Validate.notNull(context, "pay's context");
        Validate.notNull(currency, "pay's currency");
        Validate.notNull(rate, "pay's rate");
        Validate.notNull(product_name, "pay's product_name");
        Validate.notNull(amount, "pay's amount");
        Validate.notNull(app_data, "pay's app_data");
        Validate.notNull(appmodes, "pay's appmodes");
        Validate.notNull(payCallbackListener, "payCallbackListener");

        paramTemp.currency = currency;
        paramTemp.rate = rate;
        paramTemp.product_name = product_name;
        paramTemp.amount = amount;
        paramTemp.app_data = app_data;
        paramTemp.appmodes = appmodes;
    }

    /**
     * Returns true after forwarding the payment when OtherSdkProxy reports that another SDK is
     * active, and the caller must then stop. An empty currency only triggers a toast; the request
     * is forwarded anyway.
     */
    private boolean isOtherSDK(final Context context, final PayParam payParamTemp, PayCallback payCallbackListener) {
        if (OtherSdkProxy.getInstance().isOtherSDK()) {
            if (TextUtils.isEmpty(payParamTemp.currency)) {
                ToastUtil.showShortMessage("支付参数缺失：currency is null！");
            }
            HashMap<String, Object> payData = new HashMap<String, Object>();
            payData.put("amount", payParamTemp.amount);
            payData.put("appmodes", payParamTemp.appmodes);
            payData.put("app_data", payParamTemp.app_data);
            payData.put("product_name", payParamTemp.product_name);
            payData.put("rate", payParamTemp.rate);
            payData.put("currency", payParamTemp.currency);
            OtherSdkProxy.getInstance().pay(context, payData, payCallbackListener);
            return true;
        }
        return false;
    }

    /**
     * Returns true only when a user is logged in and the stored user info is non-empty, parsable
     * JSON. As a side effect it copies the email field into payParamTemp.user, and optString
     * leaves it empty if the field is absent. Unparsable info is logged and treated as not logged
     * in.
     */
    private boolean isLogin(PayParam payParamTemp) {
        boolean ret = false;
        if (UserManager.getInstance().isLoggedIn()) {
            String info = UserManager.getInstance().getUserInfo().getUserInfo();

            if (!TextUtils.isEmpty(info)) {
                try {
                    JSONObject json = new JSONObject(info);
                    String user = json.optString("email");
                    payParamTemp.user = user;
                    ret = true;
                } catch (JSONException e) {
                    Logger.e(TAG, "支付参数缺失，user == null");
                }
            }
        }
        return ret;
    }

    /**
     * Entry point of the main flow. It fills a new PayParam with an empty currency and a zero
     * rate, and returns early if another SDK took the payment. Otherwise it continues
     * asynchronously once the init config is available.
     */
    @Override
    public void pay(final Context context, String product_name, int amount,
                    String app_data, boolean appmode, final PayCallback payCallbackListener) {
        final PayParam payParam = new PayParam();
        checkPayParam(context, payParam, "", 0, product_name, amount, app_data,appmode,payCallbackListener);
        if (isOtherSDK(context,payParam,payCallbackListener)){
            return;
        }
        InitConfigManager.getInstance().getSDKInitConfig(new InitConfigManager.SDKInitConfigCallback() {
            @Override
            public void onGetSuccess(SDKInitConfig config) {
                Logger.i(TAG, config.toString());
                initServerToPay(context,config,payParam,payCallbackListener);
            }

            // A failed config fetch still goes ahead using the last known config, so the payment
            // is attempted either way.
            @Override
            public void onGetFail(SDKInitConfig lastConfig) {
                Logger.i(TAG, lastConfig.toString());
                initServerToPay(context,lastConfig,payParam,payCallbackListener);
            }
        },false);
    }

    /**
     * Works only when another SDK is active; otherwise it throws a NullPointerException telling
     * the caller to use pay. The config, login and voucher steps never run on this path.
     */
    @Override
    public void otherPay(Context context, String currency, float rate,
                         String product_name, int amount,
                         String app_data, boolean appmode, PayCallback payCallbackListener) {
        PayParam payParam = new PayParam();
        checkPayParam(context, payParam, currency, rate,product_name,amount, app_data, appmode, payCallbackListener);
        if (!isOtherSDK(context,payParam,payCallbackListener)){
            throw new NullPointerException(context.toString()+ "please use sogouGamePlatfrom.pay() method");
        }
    }

    /**
     * Copies hideChannel and qrcodePay from the config into payParam and records a page-view
     * event. When isLogin fails, it shows a not-logged-in toast and reports payFail with code
     * 10001 and the app data, or an empty string if that data is null.
     */
    private void initServerToPay(final Context context, SDKInitConfig config, final PayParam payParam,
                                 final PayCallback payCallbackListener) {

        payParam.hideChannel = config.payment.hideChannel;
        payParam.qrcodePay = config.qrcodePay;

        //支付调用埋点
        PVManager
                .getInstance()
                .sendPbRequest(
                        CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gnx", "gnx_zf");

        if (isLogin(payParam)) {
            voucherToPay(context, payParam,payCallbackListener);
        } else {
            ToastUtil.showShortMessage(ResUtils.getStringId(context, "sogou_game_sdk_pay_not_login"));
            if (payCallbackListener != null) {
                payCallbackListener.payFail(10001, null,payParam.app_data !=null ?payParam.app_data:"");
            }
        }
    }


    /**
     * If the list parsed from payParam.hideChannel contains 6, the voucher lookup is skipped and
     * the UI opens at once. Otherwise PayUtil.checkVoucherAmount is queried with the user's
     * session. Its success and failure callbacks both end in jumpToPayUi, so the payment proceeds
     * whatever the lookup returns.
     */
    private void voucherToPay(final Context context, final PayParam payParam,
                              final PayCallback payCallbackListener) {
        UserInfo useInfo = UserManager.getInstance().getUserInfo();
        // Held in a final local so the anonymous callback can compare it with the voucher
        // threshold.
        final int finalAmount = payParam.amount;
        ArrayList<Integer> list = PayUtil.getPayHideChannelList(payParam.hideChannel);
        if(list != null && list.contains(6)){
            jumpToPayUi(context,payParam,payCallbackListener);
        }else{
            PayUtil.checkVoucherAmount(payParam.amount, useInfo.getSessionKey(),
                                useInfo.getSgid(), useInfo.getUserId(), new GetVoucherAmountCallback() {
                        @Override
                        public void getVoucherAmountSuccess(VoucherListBean bean) {
                            // Only the first voucher is considered, and it is kept only if the
                            // amount meets its condAmount. For example, amount 100 with condAmount
                            // "50" stores the voucher, while condAmount "200" stores null.
                            if (bean.pageList.size() > 0) {
                                VoucherListBean.Voucher mVoucher =
                                        bean.pageList.get(0);
                                if (finalAmount >= Integer.valueOf(mVoucher.condAmount)) {
                                    Constants.Keys.VOUCHER = mVoucher;
                                } else {
                                    Constants.Keys.VOUCHER = null;
                                }
                            } else {
                                Constants.Keys.VOUCHER = null;
                            }
                            jumpToPayUi(context,payParam,payCallbackListener);
                        }

                        @Override
                        public void getVoucherAmountFail(int code, String meg) {
                            if (code == 3005) {
                                Logger.i(TAG, "onFailure---->code：错误的优惠券码");
                            }
                            Logger.i(TAG, "onFailure---->code：" + code + " msg: " + meg);
                            jumpToPayUi(context,payParam,payCallbackListener);
                        }
                    });
        }
    }

    /**
     * Picks the payment screen. When CommonUtil.isInHaimaCloud() is true, the QR code activity is
     * used unless qrcodePay parses to 3. In that case only a toast is shown, no activity opens,
     * and the callback is not invoked here. Outside that environment, SogouPayActivity handles the
     * payment.
     */
    private void jumpToPayUi(Context context,PayParam payParam,PayCallback mPayCallback){
        if(CommonUtil.isInHaimaCloud()){
            //海马云环境下使用扫码支付，qrcodePay 为 3 时只做提示
            if(!TextUtils.isEmpty(payParam.qrcodePay) && Integer.valueOf(payParam.qrcodePay) == 3){
                ToastUtil.showShortMessage(ResUtils.getStringId(context,"sogo_game_sdk_pay_canel_all"));
            }else{
                SogouQrCodePayActivity.QrCodePay(context, payParam,mPayCallback);
            }
        }else{
            SogouPayActivity.pay(context, payParam,mPayCallback);
        }
    }
}
