/*
 * Small environment checks: marker files for a hosted cloud runtime, whether the active network is
 * Wi-Fi, and a user id as text.
 */
package com.evrovan.game.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.constants.CommonConstants;
import com.evrovan.game.user.UserInfo;

public class CommonUtil {
    public static boolean isInHaimaCloud() {
        boolean isQrCodePay = IOUtil.isFileExist(CommonConstants.ENV_APP_PAY_BY_QR_CODE_FILE);
        boolean isHaimawan = IOUtil.isFileExist("/system/hmcp-info");
        // True if either of the two marker files exists.
        return (isQrCodePay || isHaimawan);
    }

    public static boolean isWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) CommonModule.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // No active network counts as not Wi-Fi, so this returns false when offline.
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getHostId(UserInfo userInfo) {
        // A null user gives an empty string instead of an id.
        return (userInfo != null) ? String.valueOf(userInfo.getUserId()) : "";
    }


}
