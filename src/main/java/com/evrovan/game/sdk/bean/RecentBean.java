package com.evrovan.game.sdk.bean;

import java.io.Serializable;

public class RecentBean implements Serializable {
    /**
     * id and type are Strings here, unlike the int ids in other beans.
     */
    public String id;//最新活动id
    public String image;  //最新活动配图
    public String summary; //最新活动标签
    public String title; // 最新活动标题
    public String type;  //最新活动类型
    public String url;   //链接地址
}
