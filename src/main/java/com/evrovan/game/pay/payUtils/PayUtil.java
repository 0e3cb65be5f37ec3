/*
 * Static helpers for the payment screens: colored HTML font fragments, price and date text, amount
 * checks, hidden-channel parsing and two asynchronous server queries. Both queries enqueue a call
 * on the pay server service, turn the untyped response data into a bean with Gson, and report
 * success, server error or transport failure through the caller's listener. The class holds no
 * state.
 */
package com.evrovan.game.pay.payUtils;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.pay.bean.OrderBean;
import com.evrovan.game.pay.bean.VoucherListBean;
import com.evrovan.game.pay.listener.GetPayStatusListener;
import com.evrovan.game.pay.listener.GetVoucherAmountCallback;
import com.evrovan.game.pay.network.SogouPayServerClient;
import com.evrovan.game.user.UserInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

public class PayUtil {

    /**
     * String concatenation turns a null argument into the text null inside the tag.
     */
    public static String redFontString(Object str) {
        return "<font color='#D11301'>" + str + "</font>";
    }

    public static String orangeFontString(Object str){
        return "<font color='#ff6a00'>" + str + "</font>";
    }

    /**
     * Rounds to two decimals and drops the fraction when the rounded value is whole, e.g. 3.004f
     * gives "3.00", which parses to 3.0, and 3.0 % 2 == 1, so "3" is returned; 12.5f gives
     * "12.50", and 12.5 % 2 is 0.5, so Float.toString yields "12.5".
     */
    public static String converFloat(float value) {
        String s;
        try {
            DecimalFormat df = new DecimalFormat("0.00");
            String va = df.format(value);

            float v = Float.parseFloat(va);

            // Negative odd whole values leave -1, so they take the else branch: -3f gives "-3.0".
            if (v % 2 == 0 || v % 2 == 1) {
                s = va.substring(0, va.indexOf("."));
            } else {
                s = String.valueOf(Float.parseFloat(va));
            }
        } catch (Exception e) {
            s = String.valueOf(value);
        }

        return s;
    }

    /**
     * 当前时间是否未超过给定时间
     */
    public static boolean isExpireTime(Long oldTime) {
        // True up to and including the exact millisecond oldTime; the Long is unboxed, so null
        // throws.
        long nowTime = System.currentTimeMillis();
        return nowTime <= oldTime;
    }

    public static String getValidTime(Long time) {
        // Output uses the default time zone and the dotted year.month.day pattern.
        Date dat = new Date(time);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(dat);
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        String sb = format.format(gc.getTime());
        return sb;
    }

    /**
     * 判断支付金额是否在1-3000之间
     */
    public static boolean checkTotalAmount(int amount) {
        // Accepts 1 through 3000 inclusive; each rejection shows its own toast, so callers need
        // only the boolean.
        boolean checkResult;
        if (amount <= 0) {
            checkResult = false;
            ToastUtil.showShortMessage("请输入1-3000内的金额!");
        } else if (amount > 3000) {
            checkResult = false;
            ToastUtil.showShortMessage("微信限制,支付金额最大不能超过3000!");
        }  else {
            checkResult = true;
        }
        return checkResult;
    }

    public static ArrayList<Integer> getPayHideChannelList(String payHideChannel) {
        ArrayList<Integer> payChannelList;
        // Null or empty input yields null, not an empty list.
        if (!TextUtils.isEmpty(payHideChannel)) {
            payChannelList = new ArrayList<>();
            // Empty pieces are skipped, so "1,,3" gives [1, 3]; any other piece, spaces included,
            // must parse as an int or NumberFormatException escapes.
            String[] channels = payHideChannel.split(",");
            payChannelList.clear();
            for (String intStrValue : channels) {
                if (!TextUtils.isEmpty(intStrValue)) {
                    int channel = Integer.parseInt(intStrValue);
                    payChannelList.add(channel);
                }
            }
        } else {
            payChannelList = null;
        }
        return payChannelList;
    }

    public static void checkVoucherAmount(int amount, String sessionKey, String sgid, long userId, final GetVoucherAmountCallback callback) {
        SogouPayServerClient.getGameServerService().getVoucherAmount(amount, sessionKey, sgid, userId).enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<Object> resp) {
                VoucherListBean voucherListBean;
                if (resp != null) {
                    if (resp.getCode() == 0) {
                        // The data arrives as a plain Object, so it is written back to JSON and
                        // read again as VoucherListBean to get typed fields.
                        String s = new GsonBuilder().create().toJson(resp.getData());
                        voucherListBean = new GsonBuilder().create().fromJson(s, VoucherListBean.class);
                        callback.getVoucherAmountSuccess(voucherListBean);
                    } else {
                        callback.getVoucherAmountFail(resp.getCode(), resp.getMsg());
                    }
                } else {
                    // -1 covers both a null response and a transport failure.
                    callback.getVoucherAmountFail(-1, "网络连接出错");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                callback.getVoucherAmountFail(-1, "网络连接出错");
            }
        });

    }

    public static void getPayStatus(UserInfo mUserInfo, String orderId, final GetPayStatusListener mListener) {
        // mUserInfo must be non-null, since its session key, sgid and user id are read before the
        // request is sent.
        SogouPayServerClient.getGameServerService().getPayStatus(orderId, mUserInfo.getSessionKey(), mUserInfo.getSgid(), mUserInfo.getUserId())
                .enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<Object> resp) {
                        if (resp != null) {
                            int code = resp.getCode();
                            // A success code with null data falls to the else branch and reports
                            // payStatusError(0).
                            if (code == 0 && resp.getData() != null) {
                                String s = new GsonBuilder().create().toJson(resp.getData());
                                OrderBean data = new GsonBuilder().create().fromJson(s, OrderBean.class);
                                // Status 20 or higher counts as paid; a lower status or null bean
                                // is reported as unknown.
                                if (data != null && data.getStatus() >= 20) {
                                    mListener.payStatusSucc(data.getOrderId());
                                } else {
                                    mListener.payStatusUnknow();
                                }
                            } else {
                                mListener.payStatusError(code);
                            }
                        } else {
                            mListener.payStatusError(-1);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Transport failure reports unknown, whereas a null response reports error
                        // -1.
                        mListener.payStatusUnknow();
                    }
                });
    }
}
