/*
 * Stand-in for the WeChat SDK's WXAPIFactory (old package com.tencent.mm.sdk). Sign-in and share
 * are services of the WeChat app (package com.tencent.mm): sendReq hands the request, written
 * into the intent's extras by BaseReq.toBundle, to that app with the action ACTION_REQUEST. The
 * WeChat app answers by starting the calling app's own <package>.wxapi.WXEntryActivity (the host
 * app's part) with the extras _wxapi_baseresp_errcode (0 done, -2 cancelled, -3 failed, -4
 * denied), _wxapi_baseresp_errstr and, for a sign-in, _wxapi_sendauth_resp_url (a URL whose query
 * carries code and state); the host hands them to the SDK's callbacks. Only the members this
 * project calls. (The WeChat SDK that the package registry serves has another package,
 * com.tencent.mm.opensdk, and needs the WeChat app itself.)
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static final String WX_PACKAGE = "com.tencent.mm";
    public static final String ACTION_REQUEST = "com.tencent.mm.sdk.action.REQUEST";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context.getApplicationContext(), appId);
    }

    private static class WXApi implements IWXAPI {
        private final Context mContext;
        private String mAppId;

        WXApi(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            mAppId = appId;
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled()) {
                return false;
            }
            Bundle extras = new Bundle();
            req.toBundle(extras);
            Intent intent = new Intent(ACTION_REQUEST).setPackage(WX_PACKAGE).putExtras(extras)
                    .putExtra("_wxapi_appid", mAppId).putExtra("_wxapi_package", mContext.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    }
}
