/*
 * Worker thread that takes waiting tasks from DownloadManager one at a time and streams each into
 * its file. It uses an HTTP Range request to resume at endPostion. The loop ends when getWaitTask
 * returns null or isStop is set. Progress, completion, failure and re-queueing are reported back
 * through DownloadManager. next() ends only the current download, while stopThread ends the
 * thread. The current task's fields are written here and read by DownloadManager and its
 * listeners.
 */
package com.evrovan.game.sdk.download;

import android.text.TextUtils;

import com.evrovan.game.common.utils.FileUtils;
import com.evrovan.game.common.utils.IOUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {

    private static final String TAG = DownloadThread.class.getSimpleName();
    /**
     * Volatile because other threads set these flags while the copy loop reads them.
     */
    public volatile boolean isStop = false;
    public volatile boolean isNext = false;

    private final DownloadManager instance = DownloadManager.getInstance();

    private DownloadTask task;

    @Override
    public void run() {
        while (!isStop) {
            // Reset for each task, so a next() call skips only the download that is running.
            isNext = false;
            task = instance.getWaitTask();
            if (task != null) {
                downloading();
            } else {
                stopThread();
            }
        }
    }

    private void downloading() {
        HttpURLConnection conn = null;
        InputStream is = null;
        RandomAccessFile raf = null;
        if (task.mGameBean != null) {
            String path = task.mGameBean.wapDownloadUrl;
            try {
                URL url = new URL(path);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                // 设置从主机读取数据超时（单位：毫秒）
                conn.setReadTimeout(5000);

                conn.setInstanceFollowRedirects(true);

                //设置开始点的位置
                conn.setRequestProperty("Range", "bytes=" + task.endPostion + "-");
                // Reading a header sends the request. changed is computed before checkETag
                // because, when the ETags differ, checkETag deletes the file and re-queues the
                // task, so this run must return without reading the old stream.
                String etag = conn.getHeaderField("ETag");
                boolean changed = !TextUtils.isEmpty(etag) && !TextUtils.isEmpty(task.etag)
                        && !TextUtils.equals(etag, task.etag);
                checkETag(etag, task);
                if (changed) {
                    return;
                }

                is = conn.getInputStream();
                if (task.endPostion > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    // The server sent the whole file, so it is written again from the start.
                    task.endPostion = 0;
                }
                long length = contentLength(conn);
                // Total file size, used for progress. For example, endPostion 4000 plus
                // Content-Length 6000 gives 10000. If the length is unknown it is -1, and no
                // progress is reported while reading.
                long max = length < 0 ? -1 : task.endPostion + length;
                // "rws" mode makes each write reach storage before it returns. The file is not
                // truncated, so bytes before endPostion stay as they are.
                raf = new RandomAccessFile(task.path, "rws");
                // 设置开始写文件的位置
                raf.seek(task.endPostion);
                int len = 0;
                byte[] buffer = new byte[1024 * 2];
                double startTime = System.currentTimeMillis();
                BufferedInputStream bis = new BufferedInputStream(is);
                int i = 0;
                while (!isStop && (len = bis.read(buffer)) != -1) {
                    raf.write(buffer, 0, len);
                    task.endPostion += len;
                    i++;
                    // When the size is known, progress is reported every 100 reads and at the
                    // last byte.
                    if (max > 0 && (i % 100 == 0 || task.endPostion == max)) {
                        double endTime = System.currentTimeMillis();
                        // Assumes 100 reads of the last chunk size. For example, len 2048 over 500
                        // ms gives 2048*100/1000/0.5 = 409.6, shown as "409 kb/s".
                        double speed = len * 100 / 1000.0 / ((endTime - startTime) / 1000.0);

                        setProgress(task.endPostion, max, (int) speed + " kb/s");
                        startTime = System.currentTimeMillis();
                    }
                    if (isNext) {
                        break;
                    }
                }

                // len is -1 only at end of stream. If the loop ended because of isStop or isNext,
                // the task is not completed, and endPostion keeps the resume point.
                if (len == -1) {
                    // The end of the stream is 100 percent, also when the size was unknown.
                    task.progress = 100;
                    instance.completed(task);
                }
                raf.close();
                bis.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                // The first I/O failure deletes the partial file and re-queues the game from
                // offset 0. A second failure on the same task (retryCount 2) is reported as
                // failed.
                task.endPostion = 0;
                task.retryCount++;
                if (task.retryCount > 1) {
                    instance.failed(task);
                } else {
                    FileUtils.deleteFile(task.path);
                    instance.addTask(task.mGameBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any other exception fails the task at once, with no retry.
                task.endPostion = 0;
                instance.failed(task);
            } finally {
                IOUtil.closeQuietly(raf);
                IOUtil.closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    public void next() {
        isNext = true;
    }

    private static long contentLength(HttpURLConnection conn) {
        String value = conn.getHeaderField("Content-Length");
        try {
            // A missing or unparsable Content-Length counts as unknown (-1).
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void stopThread() {
        isStop = true;
        interrupt();
    }

    /**
     * There are three cases. If the server gives no ETag, nothing happens. If the stored ETag
     * differs from the server's, the file is deleted and the game is removed and re-queued. If
     * none is stored yet, the server's ETag is kept for later resumes.
     */
    private void checkETag(String etag, DownloadTask downloadTask) {
        if (!TextUtils.isEmpty(etag)) {
            if (!TextUtils.isEmpty(downloadTask.etag) && !TextUtils.equals(etag, downloadTask.etag)) {
                //本地etag不为空，新的etag不为空，且如果本地etag与新的Etag不一致
                FileUtils.deleteFile(downloadTask.path);
                instance.remove(downloadTask.mGameBean);
                instance.addTask(downloadTask.mGameBean);
            } else if (TextUtils.isEmpty(downloadTask.etag)) {
                //第一次下载，或者本地etag为空
                downloadTask.etag = etag;
            }
        }
    }

    private void setProgress(long curLength, long length, String speed) {
        // Percent of the total. For example, 2500 of 10000 bytes gives 25.0.
        task.progress = (float) curLength * 100 / length;
        task.speed = speed;
        instance.progress(task);
    }
}
