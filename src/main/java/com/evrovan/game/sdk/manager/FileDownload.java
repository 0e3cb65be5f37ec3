/*
 * A background thread that downloads an update APK, named after the version, into the download
 * directory and reports percent progress, success or failure through FileDownloadListener. run()
 * repeats downloading() until isStop is set. Success, failure and a rejected path each call
 * stopThread(), which ends that loop. Listener methods are called on this thread, not on the
 * caller's.
 */
package com.evrovan.game.sdk.manager;

import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.IOUtil;
import com.evrovan.game.sdk.bean.VersionBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownload extends Thread {

    private String path;
    private VersionBean versionBean;
    private FileDownloadListener listener;
    /**
     * Volatile, so a stop set from another thread is seen by both the read loop and run().
     */
    public volatile boolean isStop = false;


    public FileDownload(VersionBean versionBean, FileDownloadListener listener) {
        this.versionBean = versionBean;
        this.listener = listener;
    }

    @Override
    public void run() {
        while (!isStop) {
            downloading();
        }
    }

    private void downloading() {
        if (versionBean != null) {
            path = GameUtils.getDownLoadDir();
            File file = new File(path);
            if (!file.exists())
                file.mkdirs();
            path = path + versionBean.versionName + ".apk";
            HttpURLConnection conn = null;
            InputStream is = null;
            RandomAccessFile accessFile = null;
            try {
                // Canonical paths catch a versionName such as "../x", which would place the file
                // outside the download directory.
                if (!isInsideDir(file, new File(path))) {
                    listener.onDownloadFail();
                    stopThread();
                    return;
                }
                URL url = new URL(versionBean.downloadUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                conn.setReadTimeout(5000);
                conn.setInstanceFollowRedirects(true);
                is = conn.getInputStream();
                // getContentLength() yields -1 when the length is unknown; setProgress then
                // reports nothing.
                long max = conn.getContentLength();
                accessFile = new RandomAccessFile(path, "rws");
                accessFile.seek(0);
                BufferedInputStream bis = new BufferedInputStream(is);
                byte[] buffer = new byte[2048];
                int len = 0, count = 0;
                long endPostion = 0;
                // isStop is checked before each read, so a stop ends the copy early and len keeps
                // its last positive value.
                while (!isStop && (len = bis.read(buffer)) != -1) {
                    accessFile.write(buffer, 0, len);
                    endPostion += len;
                    count++;
                    // 限制通知栏通知频率
                    if (count % 100 == 0 || endPostion == max) {
                        setProgress(endPostion, max);
                    }
                }
                // Only a stream that reached end-of-file counts as success; a stopped copy reports
                // neither success nor failure.
                if (len == -1) {
                    listener.onDownloadSuccess();
                    stopThread();
                }
                accessFile.close();
                bis.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                listener.onDownloadFail();
                stopThread();
            } finally {
                IOUtil.closeQuietly(accessFile);
                IOUtil.closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    private void stopThread() {
        isStop = true;
        interrupt();
    }

    private static boolean isInsideDir(File dir, File target) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            // The trailing separator keeps a sibling such as "downloads2" from matching the prefix
            // "downloads".
            dirPath = dirPath + File.separator;
        }
        return target.getCanonicalPath().startsWith(dirPath);
    }

    private void setProgress(long value, long max) {
        if (max <= 0) {
            return;
        }
        // Long arithmetic avoids overflow. Example: 500,000 of 1,000,000 bytes gives 50,000,000 /
        // 1,000,000 = 50.
        int i = (int) (value * 100 / max);
        listener.setDialogProgress(i);
    }

    public interface FileDownloadListener {

        void onDownloadSuccess();

        void onDownloadFail();

        void setDialogProgress(int progress);
    }
}
