/*
 * Names the SQLite database, its two tables and their columns, and builds the CREATE, ALTER and
 * DROP statements from those names, so renaming a column constant changes every statement at once.
 * GameBean's Cursor constructor reads seven of the game-table column names defined here. The ALTER
 * statement serves tables that were created without the userInfo column.
 */
package com.evrovan.game.common.constants;

public class DBConstants {

    public static final String DB_NAME = "sdk.db";

    public static final int DB_VERSION = 5;

    public static final String TABLE_USERINFO = "userinfo";

    public static final String TABLE_GAME = "sdk_download_apk";

    /**
     * USERINFO_TABLE_COLUMNS
     **/

    public static final String USERINFO_TABLE_ID = "_id";

    /**
     * Declared integer, so SQLite gives it INTEGER affinity; expired_time and login_time use
     * timestamp, which gets NUMERIC affinity.
     */
    public static final String USERINFO_TABLE_UID = "user_id";

    public static final String USERINFO_TABLE_SESSION_KEY = "session_key";

    public static final String USERINFO_TABLE_USER_TYPE = "user_type";

    public static final String USERINFO_TABLE_USER_NAME = "user_name";

    public static final String USERINFO_TABLE_USER_PASSWORD = "user_password";

    public static final String USERINFO_TABLE_EXPIRED_TIME = "expired_time";

    public static final String USERINFO_TABLE_REFRESH_TOKEN = "refresh_token";

    public static final String USERINFO_TABLE_USER_SGID = "sgid";

    public static final String USERINFO_TABLE_LOGIN_TIME = "login_time";

    /**
     * Already part of CREATE_USERINFO_TABLE_SQL; ALTER_USERINFO_ADD_USEINFO_SQL adds it as
     * varchar, which gets TEXT affinity, to a table that lacks it, and would fail with a duplicate
     * column on a table built by the create statement.
     */
    public static final String USERINFO_TABLE_LOGIN_USERINFO = "userInfo";

    /**
     * GAME_TABLE_COLUMNS
     */
    public static final String GAME_TABLE_COLUMN_APPID = "appId";

    public static final String GAME_TABLE_COLUMN_NAME = "name";

    public static final String GAME_TABLE_COLUMN_ICON = "icon";

    public static final String GAME_TABLE_COLUMN_CATEGORY = "category";

    public static final String GAME_TABLE_COLUMN_PACKAGENAME = "packageName";

    /**
     * Declared long, which contains none of SQLite's affinity keywords, so it gets NUMERIC
     * affinity; GameBean reads it with getLong.
     */
    public static final String GAME_TABLE_COLUMN_SIZE = "size";

    public static final String GAME_TABLE_COLUMN_WAPDOWNLOADURL = "wapDownloadUrl";

    /**
     * The type name float contains FLOA, so progress gets REAL affinity.
     */
    public static final String GAME_TABLE_COLUMN_PROGRESS = "progress";

    public static final String GAME_TABLE_COLUMN_ENDPOSTION = "endPostion";

    public static final String GAME_TABLE_COLUMN_STATUS = "status";

    public static final String GAME_TABLE_COLUMN_ETAG = "etag";

    /**
     * Appended to the CREATE and DROP statements but not to the ALTER statement.
     */
    public static final String TERMINATOR = ";";//Sqlite 语句结束符标准写法

    /**
     * 创建表
     */
    public static final String CREATE_USERINFO_TABLE_SQL = "CREATE TABLE " + TABLE_USERINFO + " ("
            + USERINFO_TABLE_ID + " integer primary key autoincrement,"
            + USERINFO_TABLE_UID + " integer,"
            + USERINFO_TABLE_SESSION_KEY + " text,"
            + USERINFO_TABLE_USER_TYPE + " integer,"
            + USERINFO_TABLE_USER_NAME + " text,"
            + USERINFO_TABLE_USER_PASSWORD + " text,"
            + USERINFO_TABLE_EXPIRED_TIME + " timestamp,"
            + USERINFO_TABLE_REFRESH_TOKEN + " text,"
            + USERINFO_TABLE_USER_SGID + " text,"
            + USERINFO_TABLE_LOGIN_TIME + " timestamp,"
            + USERINFO_TABLE_LOGIN_USERINFO + " text)" + TERMINATOR;

    /**
     * appId is the text primary key, so the table holds at most one row per appId.
     */
    public static final String CREATE_GAME_TABLE_SQL = "CREATE TABLE " + TABLE_GAME + " ("
            + GAME_TABLE_COLUMN_APPID + " text primary key,"
            + GAME_TABLE_COLUMN_NAME + " text,"
            + GAME_TABLE_COLUMN_ICON + " text,"
            + GAME_TABLE_COLUMN_CATEGORY + " text,"
            + GAME_TABLE_COLUMN_PACKAGENAME + " text,"
            + GAME_TABLE_COLUMN_SIZE + " long,"
            + GAME_TABLE_COLUMN_WAPDOWNLOADURL + " text,"
            + GAME_TABLE_COLUMN_PROGRESS + " float,"
            + GAME_TABLE_COLUMN_ENDPOSTION + " long,"
            + GAME_TABLE_COLUMN_STATUS + " integer,"
            + GAME_TABLE_COLUMN_ETAG + " text)" + TERMINATOR;

    /**
     * 更新表结构
     */
    public static final String ALTER_USERINFO_ADD_USEINFO_SQL = "ALTER TABLE " + TABLE_USERINFO + " ADD COLUMN " +
            USERINFO_TABLE_LOGIN_USERINFO + " varchar";


    /**
     * 删除表
     */
    public static final String DROP_USERINFO_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_USERINFO + TERMINATOR;
    /**
     * IF EXISTS makes dropping a missing table a no-op rather than an error.
     */
    public static final String DROP_GAME_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_GAME + TERMINATOR;
}
