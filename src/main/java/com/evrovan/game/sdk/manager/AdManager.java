/*
 * Holds the startup notice, startup ad and exit ad fetched from the server, and shows them in
 * dialogs. init() starts three independent requests whose callbacks fill the three fields. The
 * show methods read those fields later, so anything shown before a response arrives sees null: no
 * start ad dialog appears, and the exit dialog is built with a null ad. showStartDialog chooses
 * between the notice and the ad, and dismissing the notice chains into the ad. The exit dialog's
 * exit action clears login and anti-addiction state before handing control back to the caller.
 */
package com.evrovan.game.sdk.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.evrovan.game.common.bean.AdBean;
import com.evrovan.game.common.callback.OnExitCallback;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.network.CommonServerClient;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.ResultWrapper;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.sdk.dialog.ExitDialog;
import com.evrovan.game.sdk.dialog.StartAdDialog;
import com.evrovan.game.sdk.dialog.StartNoticeDialog;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.ui.normal.PreventAddictionService;

public class AdManager {
    private static final String TAG = AdManager.class.getSimpleName();

    private AdBean mStartUpAd;

    private AdBean mExitAd;

    private AdBean mStartUpNotice;


    /**
     * Returns the single instance, created once when AdManagerHolder is first loaded.
     */
    public static final AdManager getInstance() {
        return AdManagerHolder.INSTANCE;
    }

    public void showExitDialog(Context context, OnExitCallback onExitCallback) {

        ExitDialog exitDialog = new ExitDialog(context, mExitAd) {
            @Override
            public void exit() {
                // Without a callback, pressing exit does nothing at all, so callers must pass one
                // for any cleanup to happen.
                if (onExitCallback != null) {
                    Logger.d(TAG, "Application Exit!");
                    // Cleanup runs in this order: account release, then clearing the "threeAfter"
                    // keys and stopping the anti-addiction service, and only then onCompleted, so
                    // the caller sees everything already reset.
                    release();

                    //重置实名时长记录
                    SPUtils.getInstance("threeAfter").remove("isfirst", true);
                    SPUtils.getInstance("threeAfter").remove("threeTime", true);
                    SPUtils.getInstance("threeAfter").remove("isTanKuang", false);
                    Intent stopintentserv = new Intent(getContext(), PreventAddictionService.class);
                    getContext().stopService(stopintentserv);
                    onExitCallback.onCompleted();
                }
            }
        };
        exitDialog.show();
    }

    //清除账号信息
    private void release() {
        // Only the start ad is dropped; the exit ad and the notice stay cached. The stored SMS
        // phone and countdown are also reset here.
        mStartUpAd = null;
        UserManager.getInstance().logout(null);
        SPUtils.getInstance().put("PHONE_SMS_COUNT_DOWN", 0L);
        SPUtils.getInstance().put("PHONE_SMS", "");
    }

    public void showStartDialog(Context context) {

        // No notice, or an unknown pushType, goes straight to the ad. pushType 0 shows the notice
        // every time, and pushType 1 shows it at most once per 24 hours. In every branch the start
        // ad follows, either directly or when the notice is dismissed.
        if (mStartUpNotice != null) {
            if (mStartUpNotice.pushType == 0) {
                showNoticeDialog(context);
            } else if (mStartUpNotice.pushType == 1) {
                Long oldTime = SPUtils.getInstance().getLong("notice_old_time");
                // 86,400,000 ms fits in an int, so the int multiplication does not overflow before
                // it is widened to long.
                long oneDay = 1000 * 60 * 60 * 24;
                long nowTime = System.currentTimeMillis();
                // Example: the notice was last shown at 08:00, and now is 07:00 the next day, 23
                // hours later. oldTime + oneDay is still ahead of now, so only the ad is shown; at
                // 09:00 the notice would be shown and the timestamp moved to now.
                if (oldTime + oneDay < nowTime) {
                    SPUtils.getInstance().put("notice_old_time", nowTime);
                    showNoticeDialog(context);
                } else {
                    showStartAdDialog(context);
                }
            } else {
                showStartAdDialog(context);
            }
        } else {
            showStartAdDialog(context);
        }
    }

    public void showNoticeDialog(Context context) {
        // Each call records one ads_show_count event; showStartAdDialog records another after this
        // notice is dismissed.
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "q5", "ads_show_count");
        StartNoticeDialog dialog = new StartNoticeDialog(context, mStartUpNotice);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showStartAdDialog(context);
            }
        });
        dialog.show();
    }


    public void showStartAdDialog(Context context) {
        // The event is recorded even when no start ad is cached and nothing is shown.
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "q5", "ads_show_count");
        if (mStartUpAd != null) {
            StartAdDialog dialog = new StartAdDialog(context, mStartUpAd);
            dialog.show();
        }
    }

    private boolean shouldShow(AdBean ad) {
        // The ad type is read, but every ad passes.
        int type = ad.type;
        //暂时不做策略过滤
        return true;
    }


    /**
     * The three requests run independently and may complete in any order. Each field is replaced
     * only on code 0 with a non-null result, so a failed request keeps whatever was cached before.
     * userId is sent only with the startup ad request.
     */
    public void init(long userId) {
        CommonServerClient.getCommonServerService().getStartUpNotice().enqueue(new SdkCallback<JsonDataBaseResponse<ResultWrapper<AdBean>>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<ResultWrapper<AdBean>> responseObj) {
                if (responseObj != null && responseObj.getCode() == 0) {
                    if (responseObj.getData() != null && responseObj.getData().getResult() != null) {
                        Logger.d(TAG, "getStartUpNotice Success");
                        mStartUpNotice = responseObj.getData().getResult();
                    } else {
                        Logger.d(TAG, "getStartUpNotice adNotice null");
                    }
                } else {
                    Logger.d(TAG, " getStartUpNotice server error");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.d(TAG, "getStartUpNotice onFailure");
            }
        });

        CommonServerClient.getCommonServerService().getStartUpAd(userId).enqueue(new SdkCallback<JsonDataBaseResponse<ResultWrapper<AdBean>>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<ResultWrapper<AdBean>> responseObj) {
                if (responseObj != null && responseObj.getCode() == 0) {
                    if (responseObj.getData() != null && responseObj.getData().getResult() != null) {
                        Logger.d(TAG, "getStartUpAd Success");
                        mStartUpAd = responseObj.getData().getResult();
                    } else {
                        Logger.d(TAG, "getStartUpAd adNotice null");
                    }
                } else {
                    Logger.d(TAG, " getStartUpAd server error");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.d(TAG, "getStartUpAd onFailure");
            }
        });

        CommonServerClient.getCommonServerService().getExitAd().enqueue(new SdkCallback<JsonDataBaseResponse<ResultWrapper<AdBean>>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<ResultWrapper<AdBean>> responseObj) {
                if (responseObj != null && responseObj.getCode() == 0) {
                    if (responseObj.getData() != null && responseObj.getData().getResult() != null) {
                        Logger.d(TAG, "getExitAd Success");
                        mExitAd = responseObj.getData().getResult();
                    } else {
                        Logger.d(TAG, "getExitAd adNotice null");
                        // Only exit-ad problems are written to "ads_error_event", and each one
                        // overwrites the previous entry.
                        SPUtils.getInstance().put("ads_error_event", "getExitAd adNotice null");
                    }
                } else {
                    Logger.d(TAG, " getExitAd server error");
                    SPUtils.getInstance().put("ads_error_event", "getExitAd server error");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.d(TAG, "getExitAd onFailure");
                SPUtils.getInstance().put("ads_error_event", t.getMessage());
            }
        });

    }

    private static class AdManagerHolder {
        private static final AdManager INSTANCE = new AdManager();
    }
}
