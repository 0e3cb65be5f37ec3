package com.evrovan.game.sdk.bean;

import java.io.Serializable;

public class VoucherBean implements Serializable{
    public int id;   //优惠券id
    public String quanDes;   //代金券描述
    public String quanId;    //优惠券类型
    public long beginTime;    //生效时间
    public String amount;     //优惠券金额
    /**
     * VoucherAdapter treats any flag other than 0 as used, and expiry overrides the flag when
     * displayed.
     */
    public int flag;          //状态 0:未使用 1:已使用
    public String condAmount;  //使用门槛
    public long expireTime;    //过期时间
    public int userId;         //用户id
    public long createTime;    //创建时间
    public String usage;       //使用说明
}
