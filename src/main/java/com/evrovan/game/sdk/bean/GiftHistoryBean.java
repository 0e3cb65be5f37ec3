package com.evrovan.game.sdk.bean;

import java.io.Serializable;

/**
 * 激活码礼包领取记录
 */
public class GiftHistoryBean implements Serializable {
    public int uid;
    public String mobile;
    public int id;
    public int giftId; //礼包ID
    public String giftName; //礼包名称
    public int gid; //游戏id
    public String giftCode; //对应礼包激活码
    public boolean expired; //是否过期
    public String expiredTime; //过期时间
    public int giftType; //礼包类型
    public String createTime; //用户领取时间
    public String platform; //分发平台
    public String appId; //分发平台appId
    /**
     * The nested GameBean is not Serializable, so serializing a record whose game is non-null
     * throws NotSerializableException. The time fields are Strings here.
     */
    public GameBean game; //游戏

    public static class GameBean {
        public String name; //游戏名称
        public String packageName; //包名
        public String appId; //游戏appId
        public String icon; //游戏icon图标
    }
}
