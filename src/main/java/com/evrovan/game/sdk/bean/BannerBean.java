package com.evrovan.game.sdk.bean;

import java.io.Serializable;

/**
 * Plain data holder. type and pushType are integer codes, with no constants defined here.
 */
public class BannerBean implements Serializable {
    public String id; //Banner_ID
    public String title; //Banner标题
    public String img; //Banner图片
    public String content; //Banner内容
    public String tip; //Banner底部文字
    public int type; //跳转类型
    public int pushType;//点击广告跳转类型
    public long beginTime;
    public long endTime;
    public String url; //打开链接
}
