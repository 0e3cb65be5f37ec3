/*
 * Static filters that split a task list for display: tasks still downloading, tasks finished, and
 * a lookup by package name. A null list gives an empty list, or null from the lookup. Result lists
 * keep the input order and share the task objects.
 */
package com.evrovan.game.sdk.download;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.utils.FileUtils;
import com.evrovan.game.common.utils.GameUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskHelper {
    public static List<DownloadTask> getDownloadingTask(List<DownloadTask> tasks) {
        List<DownloadTask> downloadingTasks = new ArrayList<>();

        if (tasks != null) {
            for (DownloadTask t : tasks) {
                if (t.status == DownloadTask.STATUS_DOWNLOADING
                        || t.status == DownloadTask.STATUS_DOWNLOAD_PAUSED
                        || t.status == DownloadTask.STATUS_DOWNLOAD_WAITING
                        || t.status == DownloadTask.STATUS_DOWNLOAD_FAILED) {
                    downloadingTasks.add(t);
                }
            }
        }

        return downloadingTasks;
    }

    public static List<DownloadTask> getDownloadedTask(List<DownloadTask> tasks) {
        List<DownloadTask> downloadedTasks = new ArrayList<>();

        if (tasks != null) {
            for (DownloadTask t : tasks) {
                // A finished or opened task is kept only if its package is installed or its APK
                // still exists. The file path is rebuilt the same way DownloadTask builds it. A
                // finished task whose file was deleted and whose app is not installed is dropped.
                if (t.status == DownloadTask.STATUS_DOWNLOADED
                        || t.status == DownloadTask.STATUS_DOWNLOAD_OPEN) {
                    if (GameUtils.isAppInstalled(CommonModule.getInstance().getApplicationContext(), t.mGameBean.packageName)
                    ) {
                        downloadedTasks.add(t);
                        continue;
                    }
                    String path = GameUtils.getDownLoadDir() + t.mGameBean.appId + ".apk";
                    if (FileUtils.fileIsExist(path)) {
                        downloadedTasks.add(t);
                    }
                }
            }
        }

        return downloadedTasks;
    }

    public static DownloadTask getTaskByPackage(List<DownloadTask> tasks, String packageStr) {

        DownloadTask task = null;
        if (tasks != null) {
            for (DownloadTask t : tasks) {
                // Matches by substring: packageStr only has to contain the task's package name.
                // For example, "com.a.game" also matches a task whose package is "com.a". The
                // first such task in list order wins.
                if (packageStr.contains(t.mGameBean.packageName)) {
                    task = t;
                    break;
                }
            }
        }

        return task;
    }

}
