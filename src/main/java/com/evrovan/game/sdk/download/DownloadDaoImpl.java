/*
 * Stores download tasks in the sdk_download_apk SQLite table through the shared
 * GameSdkSQLiteHelper instance, and matches rows by the task's appId. Each call opens the writable
 * database. Writes convert the task to ContentValues, and reads rebuild tasks from cursor rows.
 */
package com.evrovan.game.sdk.download;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrovan.game.common.db.GameSdkSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理器的数据库操作实现
 */
public class DownloadDaoImpl implements DownloadDao{

    private SQLiteOpenHelper sqLiteHelper;

    public DownloadDaoImpl(){
        sqLiteHelper = GameSdkSQLiteHelper.getInstance();
    }

    @Override
    public long insertTask(DownloadTask t) {
        SQLiteDatabase db = sqLiteHelper.getWritableDatabase();
        // Returns the new row id, or -1 on failure; DownloadManager keeps a new task in memory
        // only when the result is not -1.
        return db.insert("sdk_download_apk", null, t.getContentValues());
    }

    @Override
    public int deleteTask(DownloadTask t) {
        SQLiteDatabase db = sqLiteHelper.getWritableDatabase();
        // For an appId without % or _, LIKE acts as an ASCII case-insensitive equality match in
        // SQLite.
        String whereClause = "appId LIKE ?";
        String[] whereArgs = { t.mGameBean.appId };
        return db.delete("sdk_download_apk", whereClause, whereArgs);
    }

    @Override
    public int updateTask(DownloadTask t) {
        SQLiteDatabase db = sqLiteHelper.getWritableDatabase();
        String whereClause = "appId LIKE ?";
        String[] whereArgs = { t.mGameBean.appId };
        return db.update("sdk_download_apk", t.getContentValues(), whereClause, whereArgs);
    }

    @Override
    public List<DownloadTask> getAllTask() {
        List<DownloadTask> result = null;
        SQLiteDatabase db = sqLiteHelper.getWritableDatabase();
        Cursor cursor = db.query("sdk_download_apk", null,
                null, null, null, null, null);
        // Returns null only when no cursor comes back. An empty table yields an empty list, and
        // the cursor is closed even if building a task throws.
        if(cursor != null){
            result = new ArrayList<>();
            try {
                while (cursor.moveToNext()) {
                    DownloadTask task = new DownloadTask(cursor);
                    result.add(task);
                }
            }finally {
                cursor.close();
            }
        }
        return result;
    }
}
