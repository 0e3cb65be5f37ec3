/*
 * Serializable plain data holder for one ad entry; beginTime and endTime are longs, type and
 * pushType ints.
 */
package com.evrovan.game.common.bean;

import java.io.Serializable;

public class AdBean implements Serializable {
    public String id;
    public String img;
    public String title;
    public String content;
    public String url;
    public int type;
    public String tip;
    public long beginTime;
    public long endTime;
    public int pushType;
}
