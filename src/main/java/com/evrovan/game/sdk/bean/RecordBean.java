package com.evrovan.game.sdk.bean;

import java.io.Serializable;

public class RecordBean implements Serializable {
    /**
     * updateTime is a boxed Long and may be null; unboxing it then throws.
     */
    public Long updateTime; // 充值记录修改时间
    public String pname; // 产品名
    public String amount; // 产品数量
    public String oid; // 充值订单号
    public String money; // 充值金额
    public String gname; // 游戏名字
    public int status; // 充值状态
}
