/*
 * Checks the server for a newer app version and, when one is required, asks the user, then
 * downloads and installs it. getVersionInfo stores the context and listener in static fields,
 * reads the version code on a new thread and posts the request through SoHandler. The response
 * either opens the update dialog or reports UPDATE_SUCCESS so startup continues. The dialog
 * buttons and updateVersion read the same static fields later, so a second getVersionInfo call
 * before the user answers replaces them. FileDownload does the download, and its callbacks drive
 * the progress dialog and the installer.
 */
package com.evrovan.game.sdk.manager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.FileUtils;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.SoHandler;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.sdk.bean.VersionBean;
import com.evrovan.game.sdk.network.GameSDKServerClient;
import com.evrovan.game.user.UserManager;

import java.io.File;

public class VersionUtil {
    /**
     * Reported on every path here that reaches the listener, including cancel, errors and no
     * update needed; callers treat it as "continue".
     */
    public static final int UPDATE_SUCCESS = 1003;
    public static final int UPDATE_ERROR = 1004;
    private static Context mContext;
    private static ProgressDialog mProgressDialog;
    private static VersionBean versionBean;
    /**
     * Matches FileDownload's percent scale, which reports 0 to 100.
     */
    private static int MAX_PROGRESS = 100;
    private static VersionListener versionListener;

    public static void getVersionInfo(final Context context, VersionListener listener) {
        mContext = context;
        versionListener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int versionCode = GameUtils.getVersionCode(context);
                SoHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "checkVersion", "checkVersion");
                        GameSDKServerClient.getGameServerService()
                                .checkUpdate(versionCode).enqueue(new SdkCallback<JsonDataBaseResponse<VersionBean>>() {
                            @Override
                            public void onResponse(JsonDataBaseResponse<VersionBean> responseObj) {
                                if (responseObj != null) {
                                    // versionBean is stored even on a non-zero code, and
                                    // updateVersion reads this static copy later.
                                    versionBean = responseObj.getData();
                                    if (responseObj.getCode() == 0 && versionBean != null) {
                                        if (versionBean.shouldUpdate) {
                                            // If the download directory check fails, the user is
                                            // asked to grant storage permission and startup
                                            // continues without updating.
                                            if (GameUtils.checkUpdateDirectory(context))
                                                showDialog(context, versionBean);
                                            else {
                                                ToastUtil.showShortMessage("请开启系统存储权限");
                                                listener.checkVersionProcess(UPDATE_SUCCESS);
                                            }
                                        } else {
                                            listener.checkVersionProcess(UPDATE_SUCCESS);
                                        }
                                    } else {
                                        listener.checkVersionProcess(UPDATE_SUCCESS);
                                    }

                                } else {
                                    listener.checkVersionProcess(UPDATE_SUCCESS);
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                listener.checkVersionProcess(UPDATE_SUCCESS);
                            }
                        });
                    }
                });


            }
        }).start();


    }

    private static void showDialog(Context context, VersionBean versionBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("版本更新公告：");
        builder.setMessage(versionBean.updateInfo);
        // Force updates get no cancel button, and setCancelable(false) stops back presses and
        // outside taps from dismissing the dialog, so the only way out is to update.
        if (!versionBean.isForceUpdate)
            builder.setNegativeButton("取消", onClickListener);
        builder.setPositiveButton("更新", onClickListener);
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    private static DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Positive starts the download; negative reports UPDATE_SUCCESS so startup continues
            // without updating.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    updateVersion(dialog);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    //取消
                    versionListener.checkVersionProcess(UPDATE_SUCCESS);
                    dialog.dismiss();
                    break;
            }
        }
    };

    private static void updateVersion(final DialogInterface dialog) {
        if (versionBean != null) {
            // An empty URL lets startup continue instead of opening a progress dialog.
            if (TextUtils.isEmpty(versionBean.downloadUrl)) {
                ToastUtil.showShortMessage("下载地址解析错误!");
                versionListener.checkVersionProcess(UPDATE_SUCCESS);
            } else {
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setTitle("下载中...");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setMax(MAX_PROGRESS);
                // Progress values arrive on the FileDownload thread, already scaled 0 to 100 by
                // its setProgress.
                FileDownload thread = new FileDownload(versionBean, new FileDownload.FileDownloadListener() {
                    @Override
                    public void setDialogProgress(int value) {
                        mProgressDialog.setProgress(value);
                    }

                    @Override
                    public void onDownloadSuccess() {
                        // Must build the same path as FileDownload (download dir + versionName +
                        // ".apk"), or the installer is never launched.
                        String path = GameUtils.getDownLoadDir() + versionBean.versionName + ".apk";
                        if (FileUtils.fileIsExist(path)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                            // NEW_TASK is needed because mContext may not be an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                            // Because the process is killed right after the installer starts, the
                            // dismiss below runs only when the file was not found.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                        if (mProgressDialog != null)
                            mProgressDialog.dismiss();
                    }

                    @Override
                    public void onDownloadFail() {
                        mProgressDialog.dismiss();
                        versionListener.checkVersionProcess(UPDATE_SUCCESS);
                    }
                });
                // A freshly created thread is never alive, so this always starts it.
                if (!thread.isAlive())
                    thread.start();
                // The version dialog closes and the progress dialog opens as non-cancellable, so
                // it stays until a download callback dismisses it.
                dialog.dismiss();
                mProgressDialog.setMessage("路径:" + GameUtils.getDownLoadDir() + versionBean.versionName);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }
        }
    }

    public interface VersionListener {

        void checkVersionProcess(int code);

    }
}
