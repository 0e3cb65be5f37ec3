/*
 * Snapshot of a User's login state that can be shared: the constructor copies the User's fields
 * and serializes its UserInfoBean to JSON, toUserInfo builds a UserInfo from the copied values,
 * and toUser passes the snapshot back to a User constructor. The SerializedName annotations set
 * Gson's JSON keys user, expiredTime and userInfo for three fields.
 */
package com.evrovan.game.user.data;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.bean.UserInfoBean;

/**
 * 分享的用户数据
 */

public class ShareUser {
    @Expose
    public int id;

    public volatile long userId;

    public volatile String sessionKey;

    @SerializedName("user")
    public String userName;

    public int userType = -1;

    @SerializedName("expiredTime")
    public long expired;

    public String refreshToken;

    public long loginTime;

    public String password;

    public boolean lastLoginTypeIsThird = false;//最后一次登录是否是第三方登录

    public UserInfoBean userInfoBean;

    @SerializedName("userInfo")
    public String userInfoString;

    /**
     * 第三方登陆id，用于打开第三方登陆的链接
     */
    public volatile String sgid;


    public ShareUser(User user) {
        this.id = user.getId();
        this.userId = user.getUserId();
        this.sessionKey = user.getSessionKey();
        this.userType = user.getUserType();
        this.userName= user.getUserName();
        this.expired = user.getExpired();
        this.refreshToken = user.getRefreshToken();
        this.loginTime = user.getLoginTime();
        this.password = user.getPassword();
        this.userInfoBean = user.getUserInfoBean();
        // The JSON copy is taken once here, so later changes to userInfoBean do not reach
        // userInfoString.
        this.userInfoString = new Gson().toJson(userInfoBean);
        this.sgid = user.getSgid();
    }

    public UserInfo toUserInfo()
    {
        // Reads authed from userInfoBean, so userInfoBean must be non-null here or this throws
        // NullPointerException.
        return new UserInfo(userId, sessionKey, userName, expired, loginTime, userInfoString, sgid, userType, userInfoBean.authed);
    }

    public User toUser() {
       return new User(this);
    }
}
