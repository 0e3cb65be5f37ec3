/*
 * Holder for a page of vouchers, where each Voucher carries server fields plus display fields that
 * VouchAdapter shows.
 */
package com.evrovan.game.pay.bean;

import java.util.ArrayList;

public class VoucherListBean {

    public ArrayList<Voucher> pageList;


    public static class Voucher {


        public String quanDes;

        public String quanId;
        public String usage;
        public String amount;
        public long beginTime;
        public long createTime;
        public long expireTime;
        public String condAmount;
        public int id;
        public int flag;
        public int userId;

        /**
         * VoucherDialog overwrites title, content and isOver for each voucher after loading, from
         * quanDes, condAmount and expireTime.
         */
        public String title;
        public String content;
        public boolean isOver;
    }

}
