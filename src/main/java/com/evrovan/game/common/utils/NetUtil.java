/*
 * Reports connectivity from ConnectivityManager's active network, read through the SDK's
 * application context.
 */
package com.evrovan.game.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrovan.game.common.CommonModule;

public class NetUtil {

    /**
     * True when the application context sees a connected network.
     */
    public static boolean hasNet() {
        ConnectivityManager cm = (ConnectivityManager) CommonModule.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the lack of an active network both count as offline. isConnected
        // also rejects a network that is still connecting.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
