/*
 * Plain serializable record of one message: its id, title, content, click action, times and read
 * flag.
 */
package com.evrovan.game.sdk.bean;

import java.io.Serializable;

public class MyMessageBean implements Serializable {
    public int id;  //ID
    public String title; // 消息标题
    public String content; // 消息内容
    public String action; // 点击动作
    public String sendTime;
    public String createTime;
    public String readFlag; // 阅读标记
}
