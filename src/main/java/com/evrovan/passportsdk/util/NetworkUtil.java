/*
 * Answers whether the device has a network and of which kind, by querying the ConnectivityManager
 * taken from the given Context. The methods keep no state and can be called in any order. isWifi
 * builds on getNetType, which decides by connection state and prefers wifi. isMobileNotworkActive
 * and isWifiActive look only at the type of the active network, not at its state.
 */
package com.evrovan.passportsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkUtil {

    private static final String TAG = NetworkUtil.class.getName();

    /**
     * Returns true at the first network of any type found in the CONNECTED state. A null manager
     * or a null list falls through to false. Each outcome is also written to the debug log.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            Log.d(TAG, "+++couldn't get connectivity manager");
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        Log.d(TAG, "+++network is available: " + info[i].getTypeName());
                        return true;
                    }
                }
            }
        }
        Log.d(TAG, "+++network is not available");
        return false;
    }

    /**
     * True only when getNetType reports wifi, so a connected mobile link alone, or a null context,
     * gives false.
     */
    public static boolean isWifi(Context context) {
        String type = getNetType(context);
        if ("wifi".equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * 判断手机网络是否连接
     * 
     * @return 连接返回true;否则返回false
     */
    public static boolean isMobileNotworkActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // Only the active network counts here: when wifi is the active network and mobile is
            // also up, this returns false.
            if (ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断wifi网络是否连接
     */
    public static boolean isWifiActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前网络状态，wifi或者mobile表示处于连接状态；空字符串表示当前无网络连接
     */
    public static String getNetType(Context context) {
        // The empty string is the "no connection" result. It is kept when the context is null or
        // when any exception is thrown while querying.
        String strNetworkType = "";
        if (context != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo_mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo networkInfo_wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo.State wifiState = networkInfo_wifi == null ? null : networkInfo_wifi.getState();
                NetworkInfo.State mobileState = networkInfo_mobile == null ? null : networkInfo_mobile.getState();
                // Wifi is checked first, so when both networks are connected the result is "wifi".
                if (wifiState != null && wifiState == NetworkInfo.State.CONNECTED) {
                    strNetworkType = "wifi";
                } else if (mobileState != null && mobileState == NetworkInfo.State.CONNECTED) {
                    strNetworkType = "mobile";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return strNetworkType;
    }

    public static boolean isMobileConnected(Context context) {
        if (context != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo_mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // Unlike isMobileNotworkActive, this reads the mobile network's own state, so it
                // can return true while wifi is the active network.
                if (networkInfo_mobile != null && networkInfo_mobile.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
