/*
 * Init-time configuration parsed by Gson; the JSON keys login and float are Java keywords, so
 * SerializedName maps them onto loginHide and floatHide. The payment, login and float settings
 * share one nested shape. The remaining fields are flat switches and strings read straight from
 * the same JSON.
 */
package com.evrovan.game.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SDKInitConfig {

    public HideChannelBean payment;

    /**
     * login control
     */
    @SerializedName("login")
    public HideChannelBean loginHide;

    public List<TipsBean> tips;

    public List<MenuInfoBean> menuInfo;

    /**
     * float control
     */
    @SerializedName("float")
    public HideChannelBean floatHide;

    public int cacheNum;

    /**
     * Shared by payment, loginHide and floatHide; each instance holds just one hideChannel string.
     */
    public static class HideChannelBean {
        public String hideChannel;
    }

    /**
     * One tip per channel, with its text and a list of links, each link carrying an href plus
     * start and length ints.
     */
    public static class TipsBean {
        public String channel;

        public List<LinksBean> links;

        public String tipText;

        public static class LinksBean {
            public String href;
            public int length;
            public int start;
        }
    }

    public static class MenuInfoBean {
        public String code;
        public String icon;
        public String name;
    }

    public String qrcodePay;

    public boolean oneKeyLogin;

    public boolean updatePortrait;

    public boolean isAuthForce;

    public boolean autoDelApk;
    public boolean authMoneyNeed;
    public boolean authNeed;//是否需要认证
    public boolean authOpenShow;
    
    public boolean gameClose;
    public String dialogShow;
    
    public String regPwdRule;

}
