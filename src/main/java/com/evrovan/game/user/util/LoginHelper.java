/*
 * Static entry points for the login module: it opens the login activities and sends account,
 * phone, registration, captcha, one-click SMS and third-party requests. Most requests turn the
 * response into callbacks the same way: code 0 with data is success, any other response passes on
 * the server code and message, and a null response or a transport failure reports -1. Login data
 * is re-serialized through Gson into a User and completed by reGroupUser. The last section reads
 * and rewrites the shared account file on external storage, and prefers the v3 file when it
 * exists.
 */
package com.evrovan.game.user.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evrovan.game.common.bean.CaptchaBean;
import com.evrovan.game.common.bean.SMSReceiverNumberBean;
import com.evrovan.game.common.constants.CommonConstants;
import com.evrovan.game.common.manager.DeviceManager;
import com.evrovan.game.common.network.CommonServerClient;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.IOUtil;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.common.utils.StringUtil;
import com.evrovan.game.user.UserConstants;
import com.evrovan.game.user.bean.OneClickLoginRegisterBean;
import com.evrovan.game.user.bean.ThirdLoginUrlBean;
import com.evrovan.game.user.data.ShareUser;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.listener.GetCaptchaListener;
import com.evrovan.game.user.listener.GetNumberCallback;
import com.evrovan.game.user.listener.OneClickLoginRegisterCallback;
import com.evrovan.game.user.listener.RegisterListener;
import com.evrovan.game.user.listener.ThirdLoginUrlCallback;
import com.evrovan.game.user.listener.UserLoginListener;
import com.evrovan.game.user.network.UserServerServiceClient;
import com.evrovan.game.user.ui.normal.SogouNormalLoginActivity;
import com.evrovan.game.user.ui.oneclick.SogouOneClickLoginActivity;
import com.evrovan.game.user.ui.third.SogouThirdLoginActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录相关的入口：打开各登录页面，以及登录、注册、验证码等服务端请求
 */
public class LoginHelper {

    private static final String TAG = LoginHelper.class.getSimpleName();
    private static final String NETWORK_FAIL = "网络错误";
    /**
     * Appended by addSuffix to plain user names.
     */
    private static final String ACCOUNT_SUFFIX = "@evrovan.com";
    /**
     * The PendingIntent and the receiver filter in sendSMS both use this action; if they differ,
     * the sent result never arrives.
     */
    public static final String ACTION_SMS_SENT = "com.evrovan.game.user.SMS_SENT";

    // ======================= 页面 =================================

    public static void normalLogin(Context ctx, String userName, int errorCode, UserLoginListener listener) {
        SogouNormalLoginActivity.login(ctx, userName, errorCode, false, listener);
    }

    public static void normalSwitchUser(Context ctx, UserLoginListener listener) {
        // Opens the screen with no preset name and error code 0, and sets the switch-user flag.
        SogouNormalLoginActivity.login(ctx, null, 0, true, listener);
    }

    public static void normalSwitchUserForResult(Activity activity, String userName, int requestCode, UserLoginListener listener) {
        SogouNormalLoginActivity.loginForResult(activity, userName, requestCode, listener);
    }

    public static void oneClickLogin(Context ctx, UserLoginListener listener) {
        SogouOneClickLoginActivity.login(ctx, listener);
    }

    public static void h5Login(Context ctx, int type, UserLoginListener listener) {
        // The for-result path is used only when ctx is an Activity, since only an Activity can
        // start another for a result.
        if (ctx instanceof Activity) {
            SogouThirdLoginActivity.loginForResult((Activity) ctx, type, listener);
        } else {
            SogouThirdLoginActivity.login(ctx, type, listener);
        }
    }

    public static void jumpToProtocolWeb(Context ctx, String title, String url) {
        SogouThirdLoginActivity.jumpToProcotol(ctx, title, url);
    }

    // ======================= 登录 =================================

    /**
     * 账号登录，password 为 MD5 后的密码；code 6 表示需要图形验证码
     */
    public static void loginToServer(Context ctx, String userName, final String password, String captcha, String captchaId,
                                     final UserLoginListener listener) {
        // The same hashed password is also stored on the returned User by reGroupUser.
        UserServerServiceClient.getUserService().login(userName, password, captcha, captchaId)
                .enqueue(userCallback(password, listener));
    }

    /**
     * 手机号 + 短信验证码登录
     */
    public static void phoneLogin(String smsCode, String phoneNum, final UserLoginListener listener) {
        // The service takes the SMS code first and the number second.
        UserServerServiceClient.getUserService().PhoneSMSLogin(smsCode, phoneNum)
                .enqueue(userCallback(null, listener));
    }

    private static SdkCallback<JsonDataBaseResponse<Object>> userCallback(final String password, final UserLoginListener listener) {
        return new SdkCallback<JsonDataBaseResponse<Object>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<Object> resp) {
                // Success needs both code 0 and data; code 0 with null data goes to loginFail with
                // code 0.
                if (resp != null && resp.getCode() == 0 && resp.getData() != null) {
                    Gson gson = new GsonBuilder().create();
                    // The data arrives untyped, so it is written back to JSON and parsed as User,
                    // which applies User's SerializedName mappings.
                    User user = gson.fromJson(gson.toJson(resp.getData()), User.class);
                    listener.loginSuccess(UserLoginListener.LOGIN_SUCCESS, reGroupUser(user, password));
                } else if (resp != null) {
                    listener.loginFail(resp.getCode(), resp.getMsg());
                } else {
                    listener.loginFail(-1, NETWORK_FAIL);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.e(TAG, "login fail:" + t);
                // Transport errors are logged and reported as -1 with the network message.
                listener.loginFail(-1, NETWORK_FAIL);
            }
        };
    }

    /**
     * 补全服务端返回的用户：密码、登录时间，以及由 userInfo 解析的 userInfoBean
     */
    public static User reGroupUser(User user, String password) {
        // Null keeps whatever the response held; phone login passes null.
        if (password != null) {
            user.setPassword(password);
        }
        // Stamps the device clock, not a server time.
        user.setLoginTime(System.currentTimeMillis());
        // If Gson left userInfoBean null, this parses it from the raw string; if it did fill one,
        // the bean's JSON is parsed again into a fresh bean.
        user.setUserInfoString(user.getUserInfoString());
        return user;
    }

    public static void getCaptcha(int type, final GetCaptchaListener listener) {
        CommonServerClient.getCommonServerService().getCaptcha(type)
                .enqueue(new SdkCallback<JsonDataBaseResponse<CaptchaBean>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<CaptchaBean> resp) {
                        if (resp != null && resp.getCode() == 0 && resp.getData() != null) {
                            listener.getCaptchaSucc(resp.getData());
                        } else {
                            // A null response reports -1 with a null message.
                            listener.getCaptchaFail(resp != null ? resp.getCode() : -1, resp != null ? resp.getMsg() : null);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        listener.getCaptchaFail(-1, null);
                    }
                });
    }

    // ======================= 注册 =================================

    public static void normalRegister(String userName, String password, String captcha, String captchaId,
                                      final RegisterListener listener) {
        // The service takes its arguments in a different order: captcha, captchaId, password,
        // userName.
        UserServerServiceClient.getUserService().normalRegister(captcha, captchaId, password, userName)
                .enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<Object> resp) {
                        if (resp != null && resp.getCode() == 0) {
                            listener.registerSuccess();
                        } else if (resp != null) {
                            CaptchaBean bean = null;
                            // Only the captcha-required code carries a parsed CaptchaBean; other
                            // failures pass null.
                            if (resp.getCode() == RegisterListener.NEED_CAPTCHA && resp.getData() != null) {
                                Gson gson = new GsonBuilder().create();
                                bean = gson.fromJson(gson.toJson(resp.getData()), CaptchaBean.class);
                            }
                            listener.registerFail(resp.getCode(), bean, resp.getMsg());
                        } else {
                            listener.registerFail(-1, null, null);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        listener.registerFail(-1, null, null);
                    }
                });
    }

    /**
     * 用户名注册的账号名为 用户名@evrovan.com
     */
    public static String addSuffix(String userName) {
        // Null, or a name that already ends with the suffix, is returned unchanged, so calling
        // this twice adds nothing more; "abc" becomes "abc" followed by the suffix.
        if (userName == null || userName.endsWith(ACCOUNT_SUFFIX)) {
            return userName;
        }
        return userName + ACCOUNT_SUFFIX;
    }

    public static boolean isMobile(String phoneNum) {
        return StringUtil.isMobile(phoneNum);
    }

    // ======================= 一键登录 =================================

    public static void getResNumber(final GetNumberCallback callback) {
        CommonServerClient.getCommonServerService().getSMSReceiverNumber()
                .enqueue(new SdkCallback<JsonDataBaseResponse<SMSReceiverNumberBean>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<SMSReceiverNumberBean> resp) {
                        if (resp != null && resp.getCode() == 0 && resp.getData() != null) {
                            callback.getNumberSuccess(resp.getData());
                        } else {
                            // A null response reports -1 with the network message.
                            callback.getNumberFail(resp != null ? resp.getCode() : -1, resp != null ? resp.getMsg() : NETWORK_FAIL);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        callback.getNumberFail(-1, NETWORK_FAIL);
                    }
                });
    }

    /**
     * 一键登录的短信内容：本机 IMSI（读不到时为设备 id）与服务端时间，轮询注册结果时也用它标识本次请求
     */
    public static String getIMSI(Context ctx, long serverTime) {
        String imsi = null;
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // Reading the subscriber id can throw SecurityException without phone-state
            // permission; the catch lets the device id take over.
            imsi = tm != null ? tm.getSubscriberId() : null;
        } catch (SecurityException e) {
            Logger.e(TAG, "getSubscriberId:" + e.getMessage());
        }
        if (TextUtils.isEmpty(imsi)) {
            imsi = DeviceManager.getInstance().getDeviceId();
        }
        // The content has the form id|serverTime; for example, id "abc" and time 5 give "abc|5".
        return imsi + "|" + serverTime;
    }

    /**
     * 发送短信，发送结果广播给 sentReceiver
     */
    public static void sendSMS(Context ctx, String number, String body, BroadcastReceiver sentReceiver) {
        // The caller's receiver is registered on every call, and this method does not unregister
        // it.
        ctx.registerReceiver(sentReceiver, new IntentFilter(ACTION_SMS_SENT));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // updates its extras.
        PendingIntent sentIntent = PendingIntent.getBroadcast(ctx, 0, new Intent(ACTION_SMS_SENT), PendingIntent.FLAG_UPDATE_CURRENT);
        // Only a sent intent is attached, with no delivery intent.
        SmsManager.getDefault().sendTextMessage(number, null, body, sentIntent, null);
    }

    /**
     * code 99999 表示服务端尚未收到短信
     */
    public static void checkOneClickLoginRegisterResult(String content, final OneClickLoginRegisterCallback callback) {
        UserServerServiceClient.getUserService().oneClickLoginRegister(content)
                .enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<Object> resp) {
                        if (resp != null && resp.getCode() == 0 && resp.getData() != null) {
                            Gson gson = new GsonBuilder().create();
                            callback.registerSucc(gson.fromJson(gson.toJson(resp.getData()), OneClickLoginRegisterBean.class));
                        } else {
                            // Any non-zero code, including 99999, goes to registerFail, so the
                            // caller decides whether to ask again.
                            callback.registerFail(resp != null ? resp.getCode() : -1, resp != null ? resp.getMsg() : NETWORK_FAIL);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        callback.registerFail(-1, NETWORK_FAIL);
                    }
                });
    }

    // ======================= 第三方登录 =================================

    public static void getThirdLoginUrl(String provider, final ThirdLoginUrlCallback callback) {
        UserServerServiceClient.getUserService().getThirdLoginUrl(provider)
                .enqueue(new SdkCallback<JsonDataBaseResponse<ThirdLoginUrlBean>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<ThirdLoginUrlBean> resp) {
                        if (resp != null && resp.getCode() == 0 && resp.getData() != null) {
                            // Success passes the response code along, which is 0 here.
                            callback.getThirdLoginUrlSucc(resp.getCode(), resp.getData());
                        } else {
                            callback.getThirdLoginUrlFail(resp != null ? resp.getCode() : -1, resp != null ? resp.getMsg() : NETWORK_FAIL);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        callback.getThirdLoginUrlFail(-1, NETWORK_FAIL);
                    }
                });
    }

    // ======================= 老版本 SD 卡共享账号 =================================

    /**
     * 读取老版本保存在 SD 卡上的账号（只读一次），并记下最后一次登录是否是第三方登录
     */
    public static List<User> getShareUserFromSdcard() {
        // The read-once flag is stored before reading, so it is set even when no file or no
        // accounts are found.
        SPUtils.getInstance().put("once_read_share_user", true);
        List<ShareUser> shareUsers = readShareUsers();
        if (shareUsers == null || shareUsers.isEmpty()) {
            // Returns null, not an empty list, when there is nothing to read.
            return null;
        }
        List<User> users = new ArrayList<>();
        for (ShareUser shareUser : shareUsers) {
            if (shareUser != null) {
                // Null entries in the file are skipped.
                users.add(shareUser.toUser());
            }
        }
        // Only the first entry's third-party flag is used.
        UserConstants.lastLoginIsThird = shareUsers.get(0) != null && shareUsers.get(0).lastLoginTypeIsThird;
        return users;
    }

    /**
     * 第三方登录成功后，在共享账号文件里记下最后一次登录是第三方登录
     */
    public static void setShareUserLastLoginTypeIsThird() {
        // Read, change, then rewrite: only the first entry's flag changes.
        List<ShareUser> shareUsers = readShareUsers();
        if (shareUsers == null || shareUsers.isEmpty() || shareUsers.get(0) == null) {
            return;
        }
        shareUsers.get(0).lastLoginTypeIsThird = true;
        OutputStream out = null;
        try {
            // Overwrites the whole file with the re-serialized list, using whichever file
            // shareUserFile picks at that moment.
            out = new FileOutputStream(shareUserFile());
            out.write(new Gson().toJson(shareUsers).getBytes("UTF-8"));
        } catch (IOException e) {
            Logger.e(TAG, "write share user:" + e.getMessage());
        } finally {
            IOUtil.closeQuietly(out);
        }
    }

    private static File shareUserFile() {
        File v3File = new File(Environment.getExternalStorageDirectory(), CommonConstants.SHARE_USER_V3);
        // Uses the v3 file when it exists, and otherwise the older name, even if that file is
        // missing too.
        return v3File.exists() ? v3File : new File(Environment.getExternalStorageDirectory(), CommonConstants.SHARE_USER);
    }

    private static List<ShareUser> readShareUsers() {
        File file = shareUserFile();
        // A missing file, or a directory, gives null.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length, and the loop handles short reads and stops
            // at end of stream, so only the bytes actually read are decoded.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new Gson().fromJson(new String(bytes, 0, read, "UTF-8"), new TypeToken<List<ShareUser>>() {
            }.getType());
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG, "read share user:" + e.getMessage());
            return null;
        } finally {
            IOUtil.closeQuietly(in);
        }
    }
}
