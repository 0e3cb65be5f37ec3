/*
 * Provides the SDK init config from the server, keeping it in memory and saving it as Gson JSON
 * under LAST_SDK_INIT_CONFIG. getSDKInitConfig answers from memory unless nothing is held yet or a
 * refresh is forced; otherwise it sends a request. A success replaces both the held and the saved
 * copy. A failure calls onGetFail with a fallback config, so a callback always receives a non-null
 * config.
 */
package com.evrovan.game.common.manager;

import com.google.gson.Gson;
import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.constants.SPConstants;
import com.evrovan.game.common.network.CommonServerClient;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.SPUtils;

public class InitConfigManager {

    private static final String TAG = "InitConfigManager";

    private InitConfigManager() {
    }

    private static class InitConfigManagerHolder {
        private static final InitConfigManager INSTANCE = new InitConfigManager();
    }

    public static final InitConfigManager getInstance() {
        return InitConfigManager.InitConfigManagerHolder.INSTANCE;
    }

    /**
     * Set only from a successful response, so null means no config has been fetched yet in this
     * process.
     */
    private SDKInitConfig mSDKInitConfig;

    /**
     * Read from storage at the first failure and then kept, so later failures reuse it even after
     * a newer config has been saved.
     */
    private SDKInitConfig mLastSDKInitConfig;

    public void getSDKInitConfig(SDKInitConfigCallback configCallback, boolean forceRefresh) {
        // is first getSDKInitConfig
        if (mSDKInitConfig == null || forceRefresh) {
            getInitConfig(configCallback);
        } else {
            if (configCallback != null) {
                configCallback.onGetSuccess(mSDKInitConfig);
            }
        }
    }

    private void getInitConfig(final SDKInitConfigCallback configCallback) {
        CommonServerClient.getCommonServerService().getInitConfig().enqueue(new SdkCallback<JsonDataBaseResponse<SDKInitConfig>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<SDKInitConfig> responseObj) {
                // Code 0 with null data and a non-zero code both end in the failure path, the same
                // as a transport error.
                if (responseObj != null && responseObj.getCode() == 0) {
                    if (responseObj.getData() != null) {
                        Logger.d(TAG, "getInitConfig success");
                        mSDKInitConfig = responseObj.getData();
                        saveLastSDKInitConfig(mSDKInitConfig);
                        if (configCallback != null) {
                            configCallback.onGetSuccess(mSDKInitConfig);
                        }
                    } else {
                        Logger.d(TAG, "getInitConfig SDKInitConfig is  null");
                        onSDKInitConfigFail(configCallback);
                    }
                } else {
                    Logger.d(TAG, "getInitConfig failed " + ",Error code:" + (responseObj != null ? responseObj.getCode() : -1));
                    onSDKInitConfigFail(configCallback);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.d(TAG, "getInitConfig onFailure");
                onSDKInitConfigFail(configCallback);
            }
        });
    }

    private synchronized void onSDKInitConfigFail(SDKInitConfigCallback configCallback) {
        if (configCallback != null) {
            // Nothing is loaded without a callback; when nothing is stored and fromJson gives
            // null, a default-constructed SDKInitConfig is passed instead.
            if (mLastSDKInitConfig == null) {
                mLastSDKInitConfig = getLastSDKInitConfig();
                if (mLastSDKInitConfig == null) {
                    mLastSDKInitConfig = new SDKInitConfig();
                }
            }
            configCallback.onGetFail(mLastSDKInitConfig);
        }
    }

    private void saveLastSDKInitConfig(SDKInitConfig mSDKInitConfig) {
        Gson gson = new Gson();
        SPUtils.getInstance().put(SPConstants.LAST_SDK_INIT_CONFIG, gson.toJson(mSDKInitConfig));
    }

    private SDKInitConfig getLastSDKInitConfig() {
        Gson gson = new Gson();
        String sdkInitConfig = SPUtils.getInstance().getString(SPConstants.LAST_SDK_INIT_CONFIG);
        return gson.fromJson(sdkInitConfig, SDKInitConfig.class);
    }

    public interface SDKInitConfigCallback {
        void onGetSuccess(SDKInitConfig sdkInitConfig);

        void onGetFail(SDKInitConfig sdkInitConfig);
    }

}
