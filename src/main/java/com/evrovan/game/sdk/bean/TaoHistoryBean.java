/*
 * Serializable record of one gift claim. It holds the user, game and gift ids, timing and platform
 * fields, the claimed codes as a list, and nested game details.
 */
package com.evrovan.game.sdk.bean;

import java.io.Serializable;
import java.util.List;

public class TaoHistoryBean implements Serializable {

    public int uid;
    public int gid;       //游戏id
    public int giftId;    //礼包id
    public String giftName;   //礼包名称
    public String expiredTime; //过期时间
    public String createTime; //用户领取时间
    public String platform; //用于进行区分是哪个平台
    public String appId;  //用于进行区分是哪个平台分发的礼包
    public List<GiftCodeBean> giftCodeList;
    public GameBean game;

    public static class GameBean {
        public String name; //游戏名称
        public String packageName; //包名
        public String appId;  //游戏appId
        public String icon;  //游戏icon图标

    }

    /**
     * Wraps one code string for each entry of giftCodeList.
     */
    public static class GiftCodeBean {
        public String giftCode;
    }
}
