/*
 * Singleton that runs the version check at startup and can queue downloads for subscribed games.
 * checkUpdate hands off to VersionUtil and turns its UPDATE_SUCCESS report into
 * InitCallback.initSuccess(). subscribeDownload fetches the subscribed list and passes games that
 * are not yet installed to DownloadManager.
 */
package com.evrovan.game.sdk.manager;

import android.content.Context;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.bean.GameBean;
import com.evrovan.game.common.callback.InitCallback;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.ResultWrapper;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.sdk.download.DownloadManager;
import com.evrovan.game.sdk.network.GameSDKServerClient;

import java.util.List;

public class UpdateAndSubscribeDownloadManager {
    private static final String TAG = UpdateAndSubscribeDownloadManager.class.getSimpleName();

    private UpdateAndSubscribeDownloadManager() {
    }

    public static final UpdateAndSubscribeDownloadManager getInstance() {
        return UpdateManagerHolder.INSTANCE;
    }

    public void checkUpdate(Context context, InitCallback callback) {
        VersionUtil.getVersionInfo(context, new VersionUtil.VersionListener() {
            @Override
            public void checkVersionProcess(int code) {
                // Any other code is ignored, leaving the callback uncalled. VersionUtil reports
                // only UPDATE_SUCCESS, and reports nothing once a finished download launches the
                // installer and ends the process.
                switch (code) {
                    case VersionUtil.UPDATE_SUCCESS:
                        callback.initSuccess();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void subscribeDownload() {
        // No request is sent in that environment, so nothing is queued.
        if (!CommonUtil.isInHaimaCloud()) {
            GameSDKServerClient.getGameServerService().getSubscribeDownloadList().enqueue(new SdkCallback<JsonDataBaseResponse<ResultWrapper<List<GameBean>>>>() {
                @Override
                public void onResponse(JsonDataBaseResponse<ResultWrapper<List<GameBean>>> resp) {
                    if (resp != null) {
                        if (resp.getCode() == 0 && resp.getData() != null) {
                            List<GameBean> gameList = resp.getData().getPageList();
                            // Downloads start only over Wi-Fi; on other networks the fetched list
                            // is dropped without retry.
                            if (gameList != null && gameList.size() > 0 && CommonUtil.isWifi()) {
                                for (GameBean gamebean : gameList) {
                                    Logger.e(TAG, gamebean.gamePackageName);
                                    // Installation is checked by packageName, while the log line
                                    // above prints gamePackageName.
                                    if (!GameUtils.isAppInstalled(CommonModule.getInstance().getApplicationContext(), gamebean.packageName)) {
                                        DownloadManager.getInstance().clickGameDownload(gamebean);
                                    }
                                }
                            }
                        } else {
                            // Reached both for a non-zero code and for code 0 with no data.
                            Logger.e(TAG, "code:" + resp.getCode() + ";msg:" + resp.getMsg());
                        }
                    } else {
                        Logger.e(TAG, "网络错误");
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Logger.e(TAG, t.getMessage());
                }
            });
        }
    }

    /**
     * Holder class, so the instance is built once, on the first getInstance() call.
     */
    private static class UpdateManagerHolder {
        private static final UpdateAndSubscribeDownloadManager INSTANCE = new UpdateAndSubscribeDownloadManager();
    }
}
