/*
 * Describes one game, filled either by Gson from JSON or from a row of the game table through the
 * Cursor constructor. Only seven fields come back from the database path; the rest keep their Java
 * defaults, null or 0.
 */
package com.evrovan.game.common.bean;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import static com.evrovan.game.common.constants.DBConstants.GAME_TABLE_COLUMN_APPID;
import static com.evrovan.game.common.constants.DBConstants.GAME_TABLE_COLUMN_CATEGORY;
import static com.evrovan.game.common.constants.DBConstants.GAME_TABLE_COLUMN_ICON;
import static com.evrovan.game.common.constants.DBConstants.GAME_TABLE_COLUMN_NAME;
import static com.evrovan.game.common.constants.DBConstants.GAME_TABLE_COLUMN_PACKAGENAME;
import static com.evrovan.game.common.constants.DBConstants.GAME_TABLE_COLUMN_SIZE;
import static com.evrovan.game.common.constants.DBConstants.GAME_TABLE_COLUMN_WAPDOWNLOADURL;

public class GameBean {
    public String appId;
    public String name;
    public String score;
    public String icon;
    public long size;
    public String category;
    public String image;
    public String cateId;
    public String gid;
    public String desc;
    public String developer;
    public String quantity;
    public String versionCode;
    public String version;
    public String updateTime;
    public String downloaddTimes;
    public String recommend;
    public String packageName;
    public String detailUrl;
    public String wapDownloadUrl;
    public String apkUrl;
    public String downloadUrl;
    public int type;
    /**
     * The JSON key is package, a Java keyword, so Gson maps it onto this field; it is separate
     * from packageName, which the Cursor constructor fills.
     */
    @SerializedName("package")
    public String gamePackageName;


    /**
     * Empty constructor that Gson can use to create instances before setting fields.
     */
    public GameBean(){}

    /**
     * Reads the cursor's current row, so the caller must have positioned it; the projection must
     * include all seven columns named in DBConstants, since getColumnIndex returns -1 for a
     * missing one.
     */
    public GameBean(Cursor cursor) {
        appId = cursor.getString(cursor.getColumnIndex(GAME_TABLE_COLUMN_APPID));
        name = cursor.getString(cursor.getColumnIndex(GAME_TABLE_COLUMN_NAME));
        icon = cursor.getString(cursor.getColumnIndex(GAME_TABLE_COLUMN_ICON));
        category = cursor.getString(cursor.getColumnIndex(GAME_TABLE_COLUMN_CATEGORY));
        packageName = cursor.getString(cursor.getColumnIndex(GAME_TABLE_COLUMN_PACKAGENAME));
        size = cursor.getLong(cursor.getColumnIndex(GAME_TABLE_COLUMN_SIZE));
        wapDownloadUrl = cursor.getString(cursor.getColumnIndex(GAME_TABLE_COLUMN_WAPDOWNLOADURL));
    }

}
