/*
 * Bundles the settings a game passes in (key, name, gid, orientation, dev and log flags) with two
 * values read from a bundled asset. The constructor runs initFromAssets at once, so the context
 * must be usable when the object is built. The class has no setters, so no value changes after
 * construction.
 */
package com.evrovan.game.common;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.game.common.utils.IOUtil;

public class CpConfig {

    private static final String TAG = CpConfig.class.getSimpleName();
    private String appKey;
    private String appName;
    private int gid;
    private String appId;
    private String sourceId;
    private Context mApplicationContext;
    private boolean devMode;
    private boolean showLog;
    private int sdkOrientation = -1;

    private static final String SOGOU_CHANNEL = "sogou_channel";

    public CpConfig(Context ctx, String appKey, String appName, int gid, int sdkOrientation, boolean devMode,boolean showLog) {
        this.mApplicationContext = ctx;
        this.appKey = appKey;
        this.appName = appName;
        this.gid = gid;
        this.sdkOrientation = sdkOrientation;
        this.devMode = devMode;
        this.showLog = showLog;

        String[] values = initFromAssets();
        this.appId = values.length > 2 ? values[2] : "";
        this.sourceId = values.length > 0 ? values[0] : "";

    }

    /**
     * Returns three empty strings when the asset yields null or empty text; otherwise returns the
     * text split on LF or CRLF line ends.
     */
    private String[] initFromAssets() {
        String data = IOUtil.getFromAsset(mApplicationContext, SOGOU_CHANNEL);
        try {
            String[] values = new String[] { "", "", "" };
            if (!TextUtils.isEmpty(data)) {
                values = data.split("\r?\n");
            }

            return values;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new String[] { "", "", "" };
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public Context getContext() {
        return mApplicationContext;
    }

    public int getGid() {
        return gid;
    }

    public boolean isDevMode() {
        return devMode;
    }

    public boolean isShowLog() {
        return showLog;
    }

    public String getAppId() {
        return appId;
    }

    public int getSdkOrientation() {
        return sdkOrientation;
    }

    public String getSourceId() {
        return sourceId;
    }
}
