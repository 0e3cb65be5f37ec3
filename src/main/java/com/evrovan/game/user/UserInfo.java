/*
 * Serializable snapshot of a login that is handed to the game and built by User.toUserInfo. After
 * construction only the userInfo JSON string can change, through setUserInfo.
 */
package com.evrovan.game.user;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * Boxed so the two-argument constructor can hold a null id; the full constructor takes a
     * primitive long, so it always stores a non-null value.
     */
    private Long userId;
    private String sessionKey;
    private String user;
    private long expired;
    private long loginTime;
    private String userInfo;
    private String sgid;
    private int userType;
    private boolean authed;

    public UserInfo(long userId, String sessionKey, String user, long expired, long loginTime,
                    String userInfo, String sgid, int userType, boolean authed) {
        this.userId = userId;
        this.sessionKey = sessionKey;
        this.user = user;
        this.expired = expired;
        this.loginTime = loginTime;
        this.userInfo = userInfo;
        this.sgid = sgid;
        this.userType = userType;
        this.authed = authed;
    }

    /**
     * Sets only the id and name, leaving sessionKey, sgid and userInfo null and the numeric and
     * boolean fields at zero or false.
     */
    public UserInfo(Long userId, String user) {
        this.userId = userId;
        this.user = user;
    }

    public Long getUserId() {
        return userId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getUser() {
        return user;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getSgid() {
        return sgid;
    }

    public int getUserType() {
        return userType;
    }
}
