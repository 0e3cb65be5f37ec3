/*
 * Keeps the list of game download tasks, saves status changes through DownloadDao and runs one
 * DownloadThread worker at a time. The singleton's constructor loads saved tasks into a static
 * list. User actions such as clickGameDownload, addTask, pause and deleteStatus change task
 * status. getWaitTask hands out the next active task, and progress, paused, completed and failed
 * record the results. Status changes are pushed to the registered DownloadProgressListener
 * objects. APK files are expected at the download directory plus appId plus ".apk".
 */
package com.evrovan.game.sdk.download;

import android.os.Environment;
import android.text.TextUtils;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.bean.GameBean;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.DeviceUtil;
import com.evrovan.game.common.utils.FileUtils;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏下载管理类
 */
public class DownloadManager {
    /**
     * Created on first registration; duplicates are allowed, so a listener added twice is notified
     * twice.
     */
    private List<DownloadProgressListener> downloadListeners;

    private final String TAG = DownloadManager.class.getSimpleName();

    /**
     * Static in-memory mirror of the table, filled on first use; getWaitTask scans it in list
     * order, so earlier tasks are served first.
     */
    private static  List<DownloadTask> mTasks = new ArrayList<>();
    private static  DownloadDao dao;
    /**
     * Current worker; start() replaces it once its isStop flag is set, since a Thread can be
     * started only once.
     */
    private static DownloadThread thread;

    private DownloadManager(){
        init();
    }

    /**
     * Holder idiom: the instance, and with it the database read, is built on the first getInstance
     * call, and JVM class initialization makes that happen once.
     */
    private static class DownloadManagerHolder{
        private static final DownloadManager mInstance = new DownloadManager();
    }

    public static DownloadManager getInstance(){
        return DownloadManagerHolder.mInstance;
    }

    private static void init(){
        // dao doubles as the loaded flag, so saved tasks are added to mTasks only once.
        if(dao==null){
            dao = new DownloadDaoImpl();
            mTasks.addAll(dao.getAllTask());
        }
    }

    /**
     * @param gameBean 根据点击事件下载游戏
     */
    public void clickGameDownload(GameBean gameBean){
        if(gameBean!=null){
            DownloadTask task = getTaskByAppId(gameBean.appId);
            if(task!=null){
                // A click acts as a toggle. An active task pauses, a paused or failed one resumes,
                // and a finished one opens, installs or downloads again.
                switch (task.status){
                    // A running download passes immediately=true so pause also calls next() on the
                    // worker; a waiting task has not yet been returned by getWaitTask.
                    case DownloadTask.STATUS_DOWNLOADING:
                        //暂停下载
                        pause(gameBean, true);
                        break;
                    case DownloadTask.STATUS_DOWNLOAD_WAITING:
                        //暂停下载
                        pause(gameBean, false);
                        break;
                    case DownloadTask.STATUS_DOWNLOAD_PAUSED:
                        //开始下载
                        addTask(gameBean);
                        break;
                    case DownloadTask.STATUS_DOWNLOAD_FAILED:
                        //开始下载
                        addTask(gameBean);
                        break;
                    case DownloadTask.STATUS_DOWNLOADED:
                    case DownloadTask.STATUS_DOWNLOAD_OPEN:
                    case DownloadTask.STATUS_DOWNLOAD_DELETE:
                        // Installed apps are opened. Otherwise the APK at the download dir plus
                        // appId plus ".apk" is installed, e.g. appId 123 gives 123.apk. If that
                        // file is gone, the task is removed and downloaded again from scratch.
                        if (GameUtils.isAppInstalled(CommonModule.getInstance().getApplicationContext(), task.mGameBean.packageName)) {
                            //打开应用
                            GameUtils.openApp(CommonModule.getInstance().getApplicationContext(), task.mGameBean.packageName);
                        } else {
                            String fileName = GameUtils.getDownLoadDir() + task.mGameBean.appId + ".apk";
                            if (FileUtils.fileIsExist(fileName)) {
                                //安装应用
                                GameUtils.install(CommonModule.getInstance().getApplicationContext(), new File(fileName));
                            }else{
                                //开始重下
                                remove(task.mGameBean);
                                addTask(gameBean);
                            }
                        }
                        break;
                }
            }else{
                //开始下载
                addTask(gameBean);
            }
        }
    }

    public synchronized void addTask(GameBean gameBean) {
        // Without mounted external storage or enough free space, only a toast is shown and nothing
        // is queued.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showShortMessage("请开启系统存储权限");
        } else {
            long freeSD = DeviceUtil.getSDFreeSize();
            // gameBean.size is compared directly with the free size, so both must use the same
            // unit.
            if (freeSD >= gameBean.size) {
                boolean isExist = false;
                for (DownloadTask task : mTasks) {
                    if(TextUtils.equals(gameBean.appId, task.mGameBean.appId)){
                        // An existing task is reused. Only paused, failed or deleted ones go back
                        // to waiting, and a task that is already waiting or running is left as is.
                        if(task.status == DownloadTask.STATUS_DOWNLOAD_PAUSED||
                                task.status == DownloadTask.STATUS_DOWNLOAD_FAILED||
                                task.status == DownloadTask.STATUS_DOWNLOAD_DELETE){
                            task.status = DownloadTask.STATUS_DOWNLOAD_WAITING;
                            statusChanged(task);
                        }
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    //加入数据库
                    DownloadTask task = new DownloadTask(gameBean);
                    // A row that fails to insert is not added to mTasks, yet listeners are still
                    // notified and the worker is still started.
                    if (dao.insertTask(task) != -1) {
                        mTasks.add(task);
                    }
                    statusChanged(task);
                }
                start();
            } else {
                ToastUtil.showShortMessage("内存空间不足！");
            }
        }
    }

    private synchronized void pause(GameBean gameBean, boolean immediately){
        if (mTasks != null) {
            for (DownloadTask task : mTasks) {
                if(TextUtils.equals(gameBean.appId, task.mGameBean.appId)){
                    // The loop does not stop at the first match, so every waiting or downloading
                    // task with this appId is paused, saved and announced.
                    if(task.status == DownloadTask.STATUS_DOWNLOAD_WAITING || task.status == DownloadTask.STATUS_DOWNLOADING){
                        task.status = DownloadTask.STATUS_DOWNLOAD_PAUSED;
                        dao.updateTask(task);
                        statusChanged(task);
                    }
                }
            }
        }
        if(thread!=null&&immediately){
            thread.next();
        }
    }

    public void stopLoadingTask(){
        for (DownloadTask task : mTasks) {
            // Pauses and saves all active tasks without notifying listeners or touching the worker
            // thread.
            if(task.status == DownloadTask.STATUS_DOWNLOAD_WAITING || task.status == DownloadTask.STATUS_DOWNLOADING){
                task.status = DownloadTask.STATUS_DOWNLOAD_PAUSED;
                dao.updateTask(task);
            }
        }
    }

    public synchronized void deleteStatus(GameBean gameBean) {
        if (gameBean != null) {
            for (DownloadTask task : mTasks) {
                if (TextUtils.equals(gameBean.appId, task.mGameBean.appId)) {
                    //已下载完成的只改状态，否则删除任务
                    if(task.progress == 100){
                        task.status = DownloadTask.STATUS_DOWNLOAD_DELETE;
                        dao.updateTask(task);
                    }else{
                        removeTask(task);
                    }
                    statusChanged(task);
                    // Returning right after the match keeps the for-each loop from advancing over
                    // a list that removeTask changed, which would throw
                    // ConcurrentModificationException.
                    return;
                }
            }
        }
    }

    public synchronized void remove(GameBean gameBean) {
        if (gameBean != null) {
            for (DownloadTask task : mTasks) {
                if (TextUtils.equals(gameBean.appId, task.mGameBean.appId)) {
                    removeTask(task);
                    statusChanged(task);
                    return;
                }
            }
        }
    }

    /**
     * The task leaves the list before pausing, so pause no longer finds it in mTasks. For an
     * active task, the remaining effect of the pause call is next() on the worker, when one
     * exists.
     */
    private void removeTask(DownloadTask task) {
        mTasks.remove(task);
        if (task.status == DownloadTask.STATUS_DOWNLOADING || task.status == DownloadTask.STATUS_DOWNLOAD_WAITING) {
            pause(task.mGameBean, true);
        }
        dao.deleteTask(task);
    }

    private void start() {
        // A new worker is made when none exists or the current one has set isStop; a live worker
        // is reused.
        if (thread == null || thread.isStop) {
            thread = new DownloadThread();
        }
        if (!thread.isAlive()) {
            thread.start();
        }
    }

    private void statusChanged(DownloadTask task) {
        if(downloadListeners!=null&&downloadListeners.size()>0){
            for(DownloadProgressListener progressListener : downloadListeners){
                if(progressListener!=null){
                    progressListener.statusChanged(task);
                }
            }
        }
    }

    /**
     * Returns the first waiting or downloading task in list order, marks it downloading and
     * notifies listeners, or returns null when none is active. A task that is already downloading
     * wins over later waiting ones. The new status is not written to the database here.
     */
    public synchronized DownloadTask getWaitTask() {
        DownloadTask result = null;
        if (mTasks != null) {
            for (DownloadTask task : mTasks) {
                if (task.status == DownloadTask.STATUS_DOWNLOAD_WAITING || task.status == DownloadTask.STATUS_DOWNLOADING) {
                    result = task;
                    result.status = DownloadTask.STATUS_DOWNLOADING;
                    statusChanged(result);
                    break;
                }
            }
        }
        return result;
    }

    public int getDownloadProgress(String appId) {
        int result = 0;
        String fileName = GameUtils.getDownLoadDir() + appId + ".apk";
        File file = new File(fileName);
        // An existing APK file gives 100 regardless of the task. Otherwise progress is rounded up,
        // e.g. 42.1 becomes 43, and an unknown appId gives 0. appId must be non-null.
        if(file.exists()){
            result = 100;
        }else if(mTasks!=null){
            for (DownloadTask task : mTasks) {
                if (appId.equals(task.mGameBean.appId)) {
                    result = (int)Math.ceil(task.progress);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns null when no task has this appId; appId must be non-null because equals is called on
     * it.
     */
    public DownloadTask getTaskByAppId(String appId) {
        DownloadTask result = null;
        if (mTasks != null) {
            for (DownloadTask task : mTasks) {
                if (appId.equals(task.mGameBean.appId)) {
                    result = task;
                    break;
                }
            }
            return result;
        }
        return null;
    }

    public synchronized void progress(DownloadTask task) {
        // Each progress report is saved to the database before listeners get setProgress.
        dao.updateTask(task);
        if (downloadListeners != null && downloadListeners.size() > 0) {
            for (DownloadProgressListener progressListener : downloadListeners) {
                progressListener.setProgress(task);
            }
        }
    }

    public void notifyUpdateStatus(String packageName) {
        DownloadTask task = getTaskByPackage(packageName);
        if (task != null) {
            // Marks the task for this package as OPEN, then saves and announces it; nothing
            // happens when no task has that package.
            task.status = DownloadTask.STATUS_DOWNLOAD_OPEN;
            dao.updateTask(task);
            statusChanged(task);
        }
    }

    public DownloadTask getTaskByPackage(String packageName) {
        return DownloadTaskHelper.getTaskByPackage(mTasks, packageName);
    }

    //=================================下载线程状态回调=====================================

    public synchronized void paused(DownloadTask task) {
        task.status = DownloadTask.STATUS_DOWNLOAD_PAUSED;
        dao.updateTask(task);
        statusChanged(task);
    }


    public synchronized void completed(DownloadTask task) {
        Logger.d(TAG, "completed : " + task.progress + " , " + task.status);
        task.status = DownloadTask.STATUS_DOWNLOADED;
        dao.updateTask(task);
        statusChanged(task);
        // Listeners get this same task object in statusChanged and may change its status, so the
        // success event and the install run only if it is still downloaded.
        if (task.status == DownloadTask.STATUS_DOWNLOADED) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(null),
                    "xiazaiguanliqi", "xiazaiguanliqi_xiazaichenggong", "download_success", task.mGameBean.appId);

            // Installs from the same appId.apk path that clickGameDownload and getDownloadProgress
            // check.
            GameUtils.install(CommonModule.getInstance().getApplicationContext(),
                    new File(GameUtils.getDownLoadDir()+task.mGameBean.appId + ".apk"));
        }
    }

    public synchronized void failed(DownloadTask task) {
        Logger.d(TAG, "failed : " + task.progress + " , " + task.status);
        task.status = DownloadTask.STATUS_DOWNLOAD_FAILED;
        dao.updateTask(task);
        statusChanged(task);
    }

    public List<DownloadTask> getDownloadingTask(){
        return DownloadTaskHelper.getDownloadingTask(mTasks);
    }

    public List<DownloadTask> getDownloadedTask(){
        return DownloadTaskHelper.getDownloadedTask(mTasks);
    }

    public synchronized void addDownloadProgressListener(DownloadProgressListener progressListener) {
        if(downloadListeners ==null){
            downloadListeners = new ArrayList<>();
        }
        downloadListeners.add(progressListener);
    }

    public synchronized void removeDownloadProgressListener(DownloadProgressListener progressListener) {
        if(downloadListeners !=null){
            // Removes one occurrence only, so a listener that was added twice stays registered
            // once.
            if(downloadListeners.contains(progressListener)){
                downloadListeners.remove(progressListener);
            }
        }
    }

    public interface DownloadProgressListener{

        /**
         * 修改进度
         * @param task DownloadTask
         */
        void setProgress(DownloadTask task);

        /**
         * 修改状态
         * @param task DownloadTask
         */
        void statusChanged(DownloadTask task);
    }
}
