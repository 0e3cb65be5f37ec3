/*
 * Key names for values kept through SPUtils, covering login and SMS-code state, the last init
 * config, floating-menu position, server-issued device data, timestamps and counters; the class
 * holds only constants.
 */
package com.evrovan.game.common.constants;

public class SPConstants {
    /**
     * Saved values are found by these strings, not by the constant names, so changing a string
     * makes values already stored unreadable; some strings differ from their constant's name.
     */
    public static final String DEVICE_ID = "udid";

    /**
     * 是否禁止自动登陆
     */
    public static final String DISABLE_AUTO_LOGIN = "is_auto_login";

    /**
     * 是否是在登陆界面登陆
     */
    public static final String PHONE_SMS_ISLOGIN = "phone_sms_islogin";


    /**
     * 是否点了获取验证码
     */
    public static final String PHONE_SMS = "PHONE_SMS";
    /**
     * 获取验证码倒计时
     */
    public static final String PHONE_SMS_COUNT_DOWN = "PHONE_SMS_COUNT_DOWN";


    /**
     * 上次SDK初始化配置
     */
    public static final String LAST_SDK_INIT_CONFIG = "last_sdk_init_config";
    public static final String ADS_ERROR_EVENT = "ads_error_event";
    public static final String SP_KEY_IS_AUTHED = "is_authed";

    /**
     * X and Y are kept under separate keys and only make sense read as a pair.
     */
    public static final String SP_KEY_FLOAT_MENU_POS_X = "float_menu_pos_x";
    public static final String SP_KEY_FLOAT_MENU_POS_Y = "float_menu_pos_y";

    public static final String KEY_SEQ_FROM_SERVER = "seq_from_server";
    public static final String KEY_DEVICE_ID_FROM_SERVER = "deviceId_from_server";

    // 初始化时间
    public static final String SP_KEY_INIT_TIME = "init_time";
    // 通知上一次显示的时间
    public static final String SP_KEY_NOTICE_SHOW_TIME = "notice_old_time";

    public static final String SP_KEY_UNREAD_MSG_COUNT = "unread_msg_count";

    public static final String SP_KEY_SCOIN_COUNT = "scoin_count";


    public static final String NEW_ACTIVITY = "number_of_activities";

    //用来读取分享信息时，标识只需要读取一次
    public static final String ONCE_READ_SHARE_USER = "once_read_share_user";
}
