/*
 * Account record that moves between three forms: a row of the userinfo table (Cursor constructor
 * and toContentValues), a Gson-parsed server login response (through the SerializedName mappings),
 * and a legacy ShareUser. The userInfo JSON is kept both as a raw string and as a parsed
 * UserInfoBean. setUserInfoString keeps the two in step, and getUserInfoString prefers the bean,
 * so changes made to the bean in memory are what toContentValues saves and toUserInfo hands to the
 * game.
 */
package com.evrovan.game.user.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.evrovan.game.common.constants.DBConstants;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.bean.UserInfoBean;

import java.io.Serializable;

/**
 * 本地保存的账号：数据库 userinfo 表的一行，也是服务端登录接口返回的用户 JSON
 */
public class User implements Serializable {

    /**
     * Local row id; it is read from the cursor, but toContentValues leaves it out.
     */
    private int id;

    /**
     * Boxed so that a response without a userId leaves it null; toUserInfo turns null into 0, and
     * canRenewal rejects it.
     */
    private Long userId;

    private String sessionKey;

    @SerializedName("user")
    private String userName;

    /**
     * 0 临时账号，1 普通账号，2 QQ，3 人人，4 新浪，5 手机号
     */
    private int userType;

    @SerializedName("expiredTime")
    private long expired;

    private String refreshToken;

    private long loginTime;

    private String password;

    /**
     * Derived from userInfoString; once setUserInfoString has run, it is non-null.
     */
    private UserInfoBean userInfoBean;

    @SerializedName("userInfo")
    private String userInfoString;

    private String sgid;

    /**
     * Expects the cursor to sit on a userinfo row that has every column read below.
     */
    public User(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex(DBConstants.USERINFO_TABLE_ID));
        userId = cursor.getLong(cursor.getColumnIndex(DBConstants.USERINFO_TABLE_UID));
        sessionKey = cursor.getString(cursor.getColumnIndex(DBConstants.USERINFO_TABLE_SESSION_KEY));
        userType = cursor.getInt(cursor.getColumnIndex(DBConstants.USERINFO_TABLE_USER_TYPE));
        userName = cursor.getString(cursor.getColumnIndex(DBConstants.USERINFO_TABLE_USER_NAME));
        password = cursor.getString(cursor.getColumnIndex(DBConstants.USERINFO_TABLE_USER_PASSWORD));
        expired = cursor.getLong(cursor.getColumnIndex(DBConstants.USERINFO_TABLE_EXPIRED_TIME));
        refreshToken = cursor.getString(cursor.getColumnIndex(DBConstants.USERINFO_TABLE_REFRESH_TOKEN));
        sgid = cursor.getString(cursor.getColumnIndex(DBConstants.USERINFO_TABLE_USER_SGID));
        loginTime = cursor.getLong(cursor.getColumnIndex(DBConstants.USERINFO_TABLE_LOGIN_TIME));
        // Goes through the setter so that userInfoBean is parsed from the stored JSON.
        setUserInfoString(cursor.getString(cursor.getColumnIndex(DBConstants.USERINFO_TABLE_LOGIN_USERINFO)));
    }

    public User(ShareUser shareUser) {
        id = shareUser.id;
        userId = shareUser.userId;
        sessionKey = shareUser.sessionKey;
        userName = shareUser.userName;
        userType = shareUser.userType;
        expired = shareUser.expired;
        refreshToken = shareUser.refreshToken;
        loginTime = shareUser.loginTime;
        password = shareUser.password;
        userInfoBean = shareUser.userInfoBean;
        userInfoString = shareUser.userInfoString;
        sgid = shareUser.sgid;
        // Reparses only when the shared record carried no bean, so any bean it did carry is kept
        // as is.
        if (userInfoBean == null) {
            setUserInfoString(userInfoString);
        }
    }

    /**
     * The local id is not written, and the userinfo column comes from getUserInfoString, so the
     * bean as it stands in memory is what gets stored.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(DBConstants.USERINFO_TABLE_UID, userId);
        values.put(DBConstants.USERINFO_TABLE_SESSION_KEY, sessionKey);
        values.put(DBConstants.USERINFO_TABLE_USER_TYPE, userType);
        values.put(DBConstants.USERINFO_TABLE_USER_NAME, userName);
        values.put(DBConstants.USERINFO_TABLE_USER_PASSWORD, password);
        values.put(DBConstants.USERINFO_TABLE_EXPIRED_TIME, expired);
        values.put(DBConstants.USERINFO_TABLE_REFRESH_TOKEN, refreshToken);
        values.put(DBConstants.USERINFO_TABLE_USER_SGID, sgid);
        values.put(DBConstants.USERINFO_TABLE_LOGIN_TIME, loginTime);
        values.put(DBConstants.USERINFO_TABLE_LOGIN_USERINFO, getUserInfoString());
        return values;
    }

    /**
     * 交给游戏的用户信息，userInfo 为 userInfoBean 的 JSON
     */
    public UserInfo toUserInfo() {
        // A null userId becomes 0, and authed is false whenever there is no bean.
        return new UserInfo(userId == null ? 0 : userId, sessionKey, userName, expired, loginTime,
                getUserInfoString(), sgid, userType, userInfoBean != null && userInfoBean.authed);
    }

    /**
     * 临时账号
     */
    public boolean isExpressUser() {
        return userType == 0;
    }

    /**
     * 有 refreshToken 时可以续期 sessionKey
     */
    public boolean canRenewal() {
        // Needs both a non-empty refreshToken and a positive userId; for example, a token with
        // userId 0 returns false.
        return !TextUtils.isEmpty(refreshToken) && userId != null && userId > 0;
    }

    public int getId() {
        return id;
    }

    public Long getUserId() {
        return userId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserType() {
        return userType;
    }

    public long getExpired() {
        return expired;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSgid() {
        return sgid;
    }

    public UserInfoBean getUserInfoBean() {
        return userInfoBean;
    }

    public String getUserInfoString() {
        // The bean wins over the raw string, so after setUserInfoString(null) this returns the
        // JSON of a default UserInfoBean, not null.
        return userInfoBean != null ? new Gson().toJson(userInfoBean) : userInfoString;
    }

    /**
     * 同时解析出 userInfoBean
     */
    public void setUserInfoString(String userInfoString) {
        // The raw string is kept exactly as given, even when parsing fails below.
        this.userInfoString = userInfoString;
        UserInfoBean bean = null;
        if (!TextUtils.isEmpty(userInfoString)) {
            try {
                // Malformed JSON makes Gson throw a runtime exception, which is caught so that a
                // bad stored value does not stop the object from loading.
                bean = new Gson().fromJson(userInfoString, UserInfoBean.class);
            } catch (RuntimeException e) {
                bean = null;
            }
        }
        // Empty, unparsable and JSON-null input all fall back to a default bean, so userInfoBean
        // is never left null here.
        userInfoBean = bean != null ? bean : new UserInfoBean();
    }

    @Override
    public String toString() {
        // Prints only identifying fields, leaving out sessionKey, password and refreshToken.
        return "User{userId=" + userId + ", userName=" + userName + ", userType=" + userType
                + ", sgid=" + sgid + ", loginTime=" + loginTime + "}";
    }
}
