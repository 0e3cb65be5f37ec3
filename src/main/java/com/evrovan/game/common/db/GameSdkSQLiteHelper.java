/*
 * Local SQLite database with two tables: sdk_download_apk, keyed by appId, and userinfo, with an
 * autoincrement _id. onCreate builds both for a new database, and onUpgrade either rebuilds both
 * or adds one column, depending on the stored version. One lazily built instance, made from
 * CommonModule's application context, is handed out by getInstance.
 */
package com.evrovan.game.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.constants.DBConstants;
import com.evrovan.game.common.utils.Logger;

/**
 * 游戏的本地数据库
 */

public class GameSdkSQLiteHelper extends SQLiteOpenHelper {

    private static final String TAG = "GameSdkSQLiteHelper";

    public static SQLiteOpenHelper getInstance(){
        return GameSdkSQLiteHelperHolder.INSTANCE;
    }

    private GameSdkSQLiteHelper(Context ctx) {
            super(ctx, DBConstants.DB_NAME, null, DBConstants.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
            Logger.i(TAG, "onCreate");
            db.execSQL("CREATE TABLE sdk_download_apk (appId text primary key,name text,icon text,category text,packageName text,size long,wapDownloadUrl text,progress float,endPostion long,status integer,etag text);");
            // These table layouts and the ones in the below-4 branch of onUpgrade must match,
            // since either path can produce the schema a device ends up with.
            db.execSQL("CREATE TABLE userinfo (_id integer primary key autoincrement,user_id integer,session_key text,user_type integer,user_name text,user_password text,expired_time timestamp,refresh_token text,sgid text,login_time timestamp,userInfo text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.i(TAG, "onUpgrade------> oldVersion:" + oldVersion + "; newVersion:" + newVersion);
            // Versions below 4 are rebuilt from scratch and any stored rows are dropped; for
            // example, upgrading from 3 recreates both tables, sets oldVersion to 5, skips the
            // next branch and only logs.
            if (oldVersion < 4) {
                    db.execSQL("DROP TABLE IF EXISTS userinfo;");
                    db.execSQL("DROP TABLE IF EXISTS sdk_download_apk;");
                    db.execSQL("CREATE TABLE userinfo (_id integer primary key autoincrement,user_id integer,session_key text,user_type integer,user_name text," +
                            "user_password text,expired_time timestamp,refresh_token text,sgid text,login_time timestamp,userInfo text);");
                    db.execSQL("CREATE TABLE sdk_download_apk (appId text primary key,name text,icon text,category text,packageName text," +
                            "size long,wapDownloadUrl text,progress float,endPostion long,status integer,etag text);");
                    oldVersion = 5;            }

            // At version 4 only the userInfo column is missing, so it is added in place and
            // existing rows keep their data with userInfo null.
            if(oldVersion ==4){
                db.execSQL("ALTER TABLE userinfo ADD COLUMN userInfo varchar");
                oldVersion = 5;
            }

            if(oldVersion == 5) {
                Log.e("sqlLiteHelper", "update succ");
            }
    }

    private static class GameSdkSQLiteHelperHolder {

        /**
         * Built when the holder class is first initialized on the first getInstance call, so
         * CommonModule must already have a context by then.
         */
        private static final GameSdkSQLiteHelper INSTANCE = new GameSdkSQLiteHelper(CommonModule.getInstance().getApplicationContext());
    }

}
