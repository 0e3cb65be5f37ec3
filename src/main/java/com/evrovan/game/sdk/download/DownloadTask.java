/*
 * Holds the state of one APK download and maps it to and from a database row. The GameBean
 * constructor makes a new waiting task, the Cursor constructor rebuilds a saved one, and
 * getContentValues writes back the columns that the Cursor constructor reads. Both constructors
 * create the download directory if it is missing. Both set the file path to the directory plus
 * appId plus ".apk", so the path is rebuilt each time and is not part of the saved row.
 */
package com.evrovan.game.sdk.download;

import android.content.ContentValues;
import android.database.Cursor;

import com.evrovan.game.common.bean.GameBean;
import com.evrovan.game.common.utils.GameUtils;

import java.io.File;

public class DownloadTask {
    /**
     * Status codes: DownloadTaskHelper treats 1 to 4 as still in progress and 5 and 7 as
     * downloaded.
     */
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DOWNLOAD_WAITING = 2;
    public static final int STATUS_DOWNLOAD_PAUSED = 3;
    public static final int STATUS_DOWNLOAD_FAILED = 4;
    public static final int STATUS_DOWNLOADED = 5;
    public static final int STATUS_DOWNLOAD_INSTALL = 6;
    public static final int STATUS_DOWNLOAD_OPEN = 7;
    public static final int STATUS_DOWNLOAD_DELETE = 8;

    public GameBean mGameBean;
    public String path;
    public int status;
    public float progress;
    public String speed;
    /**
     * ETag the server sent for this file; DownloadThread compares it with the server's current one
     * before it resumes.
     */
    public String etag;
    public int retryCount;

    /**
     * Byte offset already written to the file. DownloadThread sends it as the start of the Range
     * request and adds each chunk it writes.
     */
    public long endPostion;//结束位置

    public DownloadTask() {

    }

    public DownloadTask(GameBean gameBean) {
        mGameBean = gameBean;
        path = GameUtils.getDownLoadDir();
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        path = path + gameBean.appId + ".apk";
        status = STATUS_DOWNLOAD_WAITING;
    }

    public DownloadTask(Cursor cursor) {
        mGameBean = new GameBean(cursor);
        // These column names must stay the same as the keys put in getContentValues, or a saved
        // task loses its progress.
        progress = cursor.getFloat(cursor.getColumnIndex("progress"));
        endPostion = cursor.getLong(cursor.getColumnIndex("endPostion"));
        status = cursor.getInt(cursor.getColumnIndex("status"));
        etag = cursor.getString(cursor.getColumnIndex("etag"));
        path = GameUtils.getDownLoadDir();
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        path = path + mGameBean.appId + ".apk";
    }

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("appId", mGameBean.appId);
        cv.put("name", mGameBean.name);
        cv.put("icon", mGameBean.icon);
        cv.put("category", mGameBean.category);
        cv.put("packageName", mGameBean.packageName);
        cv.put("size", mGameBean.size);
        cv.put("wapDownloadUrl", mGameBean.wapDownloadUrl);
        cv.put("progress", progress);
        cv.put("endPostion", endPostion);
        cv.put("status", status);
        cv.put("etag", etag);
        return cv;
    }


}
