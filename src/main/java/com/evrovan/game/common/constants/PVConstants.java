/*
 * Collects fixed string values in one class, grouped by field-name prefix: OP_, PCODE_, MODULE_
 * and TAG_. The class has no methods and no mutable state; other code only reads these fields.
 * Each field is a public static final String set from a literal, so each is a compile-time
 * constant that javac copies into any class naming it, and a changed value only reaches those
 * classes after they are recompiled. Most MODULE_ values begin with the text of a related PCODE_
 * value followed by an underscore, for example "fubiao_zhankai" under PCODE_FUBIAO's "fubiao".
 */
package com.evrovan.game.common.constants;

/**
 * Only the text of each value matters at run time: String.equals sees no field names, so two
 * fields with the same text cannot be told apart, as happens below for "checkVersion" and
 * "dlzc_login".
 */
public class PVConstants {
	/**运营代码**/
	public static final String OP_CLICK = "click";
	/**
	 * OP_ values carry no entry-word prefix, unlike most MODULE_ values; the field name
	 * OP_FRAMELAYOUT drops the "_show" that its value ends with.
	 */
	public static final String OP_DOWNLOAD_SUCCESS = "download_success";
	
	public static final String OP_FRAMELAYOUT="framelayout_show";
	/**入口**/
	public static final String PCODE_CHECK_VERSION = "checkVersion";
	/**
	 * Renaming a field here is harmless to matching, but editing a value changes the key that
	 * every user of the field gets.
	 */
	public static final String PCODE_Q5 = "q5";
	public static final String PCODE_Q6 = "q6";
	public static final String PCODE_INITSDK = "initsdk";
	public static final String PCODE_DENGLUZHUCHE = "dengluzhuche";
	public static final String PCODE_CZZX  = "czzx";
	public static final String PCODE_ZHUYE  = "zhuye";
	public static final String PCODE_WODEXIAOXI = "wodexiaoxi";
	public static final String PCODE_WODEFULI = "wodefuli";
	public static final String PCODE_GERENZHONGXIN = "gerenzhongxin";
	public static final String PCODE_CHONGZHIJILU = "chongzhijilu";
	public static final String PCODE_SHIMINGXINXI = "shimingxinxi";
	public static final String PCODE_BANGDINGSHOUJIHAO = "bangdingshoujihao";
	public static final String PCODE_TUITAN = "tuitan";
	public static final String PCODE_XIAZAIGUANLIQI = "xiazaiguanliqi";
	public static final String PCODE_ZHIFU = "zhifu";
	public static final String PCODE_KSZC = "kszc";
	public static final String PCODE_GONGGAO = "gonggao";
	public static final String PCODE_GUANGGAO = "guanggao";
	public static final String PCODE_FUBIAO = "fubiao";
	public static final String PCODE_QUIT= "quit";
	public static final String PCODE_ADS = "ads";
	//超级登录入口
	public static final String PCODE_DLZC = "dlzc";
	/**
	 * The text "gnx" is the leading word of the long run of MODULE_GNX_ keys further down, though
	 * a few of those values, noted beside them, do not start with it.
	 */
	public static final String PCODE_GNX = "gnx";
	//超级登录统计模块
	public static final String MODULE_DLZC_SHOW="dlzc_show";//页面展示
	public static final String MODULE_DLZC_REFRESH_CAPTCHA="dlzc_refresh_captcha";//刷新验证码
	public static final String MODULE_DLZC_SEND_SMS_CAPTCHA="dlzc_send_sms_captcha";//短信验证
	/**
	 * Holds the same text as PCODE_DLZC_LOGIN below, so the two compare equal, and changing one
	 * value without the other separates keys that now match.
	 */
	public static final String MODULE_DLZC_LOGIN="dlzc_login";//立即登录
	public static final String MODULE_DLZC_LOGIN_CG = "dlzc_login_cg";//过短信验证立即登录成功
	//超级登录埋点
	public static final String MODULE_DLZC_ZDTC = "dlzc_zdtc";//自动弹出超级登录注册框
	public static final String MODULE_DLZC_DL_JYQ = "dlzc_dl_jyq";//打开注册框
	public static final String MODULE_DLZC_PHONE_INPUT = "dlzc_phone_input";//手机号输入框
	public static final String MODULE_DLZC_SMS_CAPTCHA_INPUT = "dlzc_sms_captcha_input";//短信验证码输入框
	public static final String MODULE_DLZC_SRZH = "dlzc_srzh";//输入账号
	public static final String MODULE_DLZC_SRMM = "dlzc_srmm";//输入密码
	public static final String MODULE_DLZC_BIND_MOBILE = "dlzc_bind_mobile";//一键绑定手机
	
	/**
	 * Equal to MODULE_DLZC_LOGIN above; this value and the next both start with "dlzc_", so these
	 * PCODE_ values follow the module-key shape rather than a single entry word.
	 */
	public static final String PCODE_DLZC_LOGIN = "dlzc_login";
	public static final String PCODE_DLZC_REGISTER_ACCOUNT = "dlzc_register_account";
	/**
	 * TAG_ values carry no entry prefix, for example "weixin" and "sdou", so unlike most MODULE_
	 * values they do not show which entry they sit under.
	 */
	public static final String TAG_WEIXIN = "weixin";
	public static final String TAG_ZHIFUBAO = "zhifubao";
	public static final String TAG_S_DOU = "sdou";
	//超级登录模块
	public static final String TAG_REGISTER_SUCC = "register_succ";
	public static final String TAG_LOGIN_SUCC = "login_succ";
	public static final String TAG_ENTER_BIND_MOBILE = "enter_bind_mobile";
	
	public static final String TAG_BTN_BIND_MOBILE = "btn_bind_mobile";
	public static final String TAG_CANCEL_BIND_MOBILE = "cancel_bind_mobile";
	public static final String TAG_CHANGE_SUCC = "change_succ";

	public static final String MODULE_DENGLU_WEIBO = "denglu_weibo";//微博
	public static final String MODULE_DENGLU_QQ = "denglu_qq";//QQ
	public static final String MODULE_DENGLU_RENREN = "denglu_renren";//人人
	public static final String MODULE_DENGLU_ZHAOHUIMIMA = "denglu_zhaohuimima";//找回密码
	public static final String MODULE_DENGLU_ZHUCE = "denglu_zhuce";

	//普通注册
	public static final String MODULE_REGISTER_NORMAL = "zhuce_normal_register";

	//手机号登录
	public static final String MODULE_PHONE_SMS_LOGIN = "denglu_phonesmslogin";
	public static final String MODULE_PHONE_PWD_LOGIN = "denglu_phonepwdlogin";

	public static final String MODULE_DENGLU_LIJIDENGLU = "denglu_lijidenglu";//立即登录
	/**
	 * These four values share an "init_" start that matches no PCODE_ value above, since
	 * PCODE_INITSDK holds "initsdk".
	 */
	public static final String MODULE_INIT_REGISTER_DEVICE_SUCC = "init_regsiter_device_succ";
	public static final String MODULE_INIT_REGISTER_DEVICE_FAIL = "init_register_device_fail";
	public static final String MODULE_INIT_NET_ERROR = "init_net_error";
	public static final String MODULE_INIT_STOP_SERVER = "init_stop_server";
	/**
	 * The outcome word comes first in two of these values ("fail_get_url", "succ_get_url") but
	 * last in "get_url_net_error", so the three share no common prefix.
	 */
	public static final String TAG_GETURL_FAIL = "fail_get_url";
	public static final String TAG_GETURL_ISSURE = "get_url_net_error";
	public static final String TAG_GETURL_SUCC = "succ_get_url";
	
	/**
	 * Holds "checkVersion", the same camel-case text as PCODE_CHECK_VERSION; outside the
	 * login-fail group near the end, these two are the only values here with an upper-case letter.
	 */
	public static final String MODULE_CHECK_VERSION = "checkVersion";
//	********充值中心***********	
	public static final String MODULE_CZZX_PTB_DKHDLJ="czzx_ptb_dkhdlj";//￥点卡混点立即充值
	public static final String MODULE_CZZX_PTB_ABOUTSCOID="czzx_ptb_aboutscoid";//￥关于搜狗ID
	public static final String MODULE_CZZX_PTB_SXCS="czzx_ptb_sxcs";//￥刷新次数真实
	public static final String MODULE_CZZX_PTB_SZMM="czzx_ptb_szmm";//￥设置密码
	public static final String MODULE_CZZX_ZFB_JEXYE="czzx_zfb_jexye";//￥充值金额选择
//	********我的消息***********	
	public static final String MODULE_WODEXIAOXI_FANHUIDINGBU="wodexiaoxi_fanhuidingbu";
//	********我的福利***********
	public static final String MODULE_WODEFULI_WODEDAIJINQUAN = "wodefuli_wodedaijinquan";
	/**
	 * The value reads "wodefuli_wodejihuoma", the stem the _FUZHI key below extends, while the
	 * field name spells that word differently, so code that builds or splits these keys has to
	 * follow the value.
	 */
	public static final String MODULE_WODEFULI_WODEJINHUOMA = "wodefuli_wodejihuoma";
	public static final String MODULE_WODEFULI_WODEJIHUOMA_FUZHI = "wodefuli_wodejihuoma_fuzhi";
	public static final String MODULE_WODEFULI_WODELIBAO = "wodefuli_wodelibao";
	public static final String MODULE_WODEFULI_WODELIBAO_FUZHI = "wodefuli_wodelibao_fuzhi";
	public static final String MODULE_WODEFULI_WODELIBAO_XIANGQING ="wodefuli_wodelibao_xiangqing";
	public static final String MODULE_WODEFULI_WODELIBAO_YILINGQU = "wodefuli_wodelibao_yilingqu";
	public static final String MODULE_WODEFULI_WODELIBAO_YITAOHAO= "wodefuli_wodelibao_yitaohao";

	/**
	 * One of the few MODULE_ values with no entry prefix: "number_of_activities" starts with no
	 * PCODE_ text.
	 */
	public static final String MODULE_NUMBER_OF_ACTIVITYS = "number_of_activities";
	public static final String MODULE_DENGLU_YIJIANDENGLU = "denglu_yijiandenglu";
	public static final String MODULE_YIJIANDENGLU_QITADENGLU = "yijiandenglu_qitadenglu";
	public static final String MODULE_XIAZAIGUANLIQI_XIAZAICHENGGONG = "xiazaiguanliqi_xiazaichenggong";
	public static final String MODULE_ZHUCE_ZHUCE = "zhuce_zhuce";
	public static final String MODULE_GERENZHONGXIN_TOUXIANG = "gerenzhongxin_touxiang";
	public static final String MODULE_GERENZHONGXIN_WODEFULI = "gerenzhongxin_wodefuli";
	public static final String MODULE_GERENZHONGXIN_WODEXIAZAI = "gerenzhongxin_wodexiazai";
	public static final String MODULE_GERENZHONGXIN_WODEXIAOXI = "gerenzhongxin_wodexiaoxi";
	public static final String MODULE_GERENZHONGXIN_XIUGAIMIMA = "gerenzhongxin_xiugaimima";
	public static final String MODULE_GERENZHONGXIN_QIEHUANZHANGHAO = "gerenzhongxin_qiehuanzhanghao";
	public static final String MODULE_GERENZHONGXIN_SHIMINGRENZHENG = "gerenzhongxin_shimingrenzheng";
	public static final String MODULE_GERENZHONGXIN_BANGDINGSHOUJIHAO = "gerenzhongxin_bangdingshoujihao";
	public static final String MODULE_GERENZHONGXIN_CHONGZHIJILU = "gerenzhongxin_chozhijilu";
	public static final String MODULE_GERENZHONGXIN_ZIDONGDENGLU = "gerenzhongxin_zidongdenglu";
	
	public static final String MODULE_BANGDINGSHOUJIHAO_BANGDING = "bangdingshoujihao_bangding";
	public static final String MODULE_BANGDINGSHOUJIHAO_SUCC = "bangdingshoujihao_succ";
	public static final String MODULE_BANGDINGSHOUJIHAO_YANZHENGMA = "bangdingshoujihao_yanzhengma";
	
	public static final String MODULE_CHONGZHIJILU_CHAXUN = "chongzhijilu_chaxun";
	public static final String MODULE_CHONGZHIJILU_CHENGGONG = "chongzhijilu_chenggong";
	public static final String MODULE_CHONGZHIJILU_SHIBAI = "chongzhijilu_shibai";
	
	public static final String MODULE_YIJIANDENGLU_YIJIANDENGLU = "yijiandenglu_yijiandenglu";
	
	public static final String MODULE_KSZC_YHMZC_YHM = "kszc_yhmzc_yhm";
	public static final String MODULE_KSZC_YHMZC_MM = "kszc_yhmzc_mm";
	public static final String MODULE_KSZC_YHMZC_ZC= "kszc_yhmzc_zc";
	
	public static final String MODULE_GUANGGAO_TUPIAN = "guanggao_tupian";
	public static final String MODULE_GUANGGAO_GUANBI = "guanggao_guanbi";
	
	public static final String MODULE_TUITAN_TUPIAN = "tuitan_tupian";
	public static final String MODULE_TUITAN_TUICHU = "tuitan_tuichu";
	
	public static final String MODULE_ZHIFU_DAIJINQUAN = "zhifu_daijinquan";
	public static final String MODULE_ZHIFU_QUERENCHONGZHI = "zhifu_querenchongzhi";
	public static final String MODULE_ZHIFU_WENTIFANKUI= "zhifu_wentifankui";
	
	public static final String MODULE_FUBIAO_ZHANKAI = "fubiao_zhankai";
	public static final String MODULE_FUBIAO_WODE = "fubiao_wode";
	public static final String MODULE_FUBIAO_HUODONG = "fubiao_huodong";
	public static final String MODULE_FUBIAO_XINYOU = "fubiao_xinyou";
	public static final String MODULE_FUBIAO_FULI = "fubiao_fuli";
	public static final String MODULE_FUBIAO_KEFU = "fubiao_kefu";
	public static final String MODULE_FUBIAO_QINGBAOZHAN = "fubiao_qingbaozhan";
	
	/**
	 * Starts with PCODE_QUIT's "quit" yet also contains "ads", which is a separate PCODE_ADS entry
	 * with its own "ads_" keys further down.
	 */
	public static final String MODULE_QUIT_SHOW_ADS = "quit_show_ads";

	public static final String MODULE_ZHUYE_GERENZHONGXIN = "zhuye_gerenzhongxin";
	public static final String MODULE_ZHUYE_XINYOULIJIAN = "zhuye_xinyoulijian";
	public static final String MODULE_ZHUYE_KEFUZHONGXIN = "zhuye_kefuzhongxin";
	public static final String MODULE_ZHUYE_QINGBAOZHAN = "zhuye_qingbaozhan";
	public static final String MODULE_ZHUYE_ZUIXINHUODONG_CHAKANXIANGQING = "zhuye_zuixinhuodong_chakanxiangqing";
	public static final String MODULE_ZHUYE_HUODONGDATING= "zhuye_huodongdating";
	public static final String MODULE_ZHUYE_FULIDATING = "zhuye_fulidating";
	public static final String MODULE_ZHUYE_BANNER = "zhuye_banner";
	
	public static final String MODULE_GONGGAO_DISMISS = "gonggao_dismiss";
	public static final String MODULE_GONGGAO_SHOW = "gogngao_show";
	
	public static final String MODULE_ZHUYE_XIAZAI = "zhuye_xiazai";
	public static final String MODULE_ZHUYE_XINYOULIJIAN_XIANGQING = "zhuye_xinyoulijian_xiangqing";
	public static final String MODULE_ZHUYE_XINYOULIJIAN_XIAZAI= "zhuye_xinyoulijian_xiazai";
	public static final String MODULE_ZHUYE_BIAOSHENGBANG_XIANGQING = "zhuye_biaoshengbang_xiangqing";
	public static final String MODULE_ZHUYE_BIAOSHENGBANG_XIAZAI= "zhuye_biaoshengbang_xiazai";
	
	/**
	 * Three input-box keys ending in "_edittext" sit beside action and result keys such as
	 * "_tijiao" and "_succ", all under the "shimingxinxi_" start.
	 */
	public static final String MODULE_SHIMINGXINXI_REALNAME_EDITTEXT= "shimingxinxi_realname_edittext";
	public static final String MODULE_SHIMINGXINXI_DOCUMENT_NUMBER_EDITTEXT = "shimingxinxi_document_number_edittext";
	public static final String MODULE_SHIMINGXINXI_PHONE_MUNBER_EDITTEXT = "shimingxinxi_phone_munber_edittext";
	public static final String MODULE_SHIMINGXINXI_LIJITIANXIE = "shimingxinxi_lijitianxie";
	public static final String MODULE_SHIMINGXINXI_BACK = "shimingxinxi_back";
	public static final String MODULE_SHIMINGXINXI_TIJIAO = "shimingxinxi_tijiao";
	public static final String MODULE_SHIMINGXINXI_SUCC = "shimingxinxi_succ";
	public static final String MODULE_SHIMINGXINXI_XIACIZAITIAN = "shimingxinxi_xiacizaitian";
	
	/**
	 * No PCODE_ value here holds "xfcd", so these three keys stand outside the entry-prefix
	 * pattern.
	 */
	public static final String MODULE_XFCD_INIT = "xfcd_init";
	public static final String MODULE_XFCD_SHOW = "xfcd_show";
	public static final String MODULE_XFCD_HIDE = "xfcd_hide";

	//ADS统计点
	public static final String MODULE_ADS_SHOW_COUNT = "ads_show_count";
	public static final String MODULE_ADS_SHOW = "ads_show";
	/**
	 * Unlike the ads_ keys around it, this value ends in an underscore; text joined to it lands
	 * straight after "default_", and used alone it still carries the trailing underscore.
	 */
	public static final String MODULE_ADS_SELECT_DEFAULT = "ads_select_default_";
	public static final String MODULE_ADS_CANCEL_RETURN = "ads_cancel_return";
	public static final String MODULE_ADS_BACK_RETURN = "ads_back_return";

	/**
	 * These values pack abbreviations after "gnx_", and pairs such as "gnx_ptbszmmcg" and
	 * "gnx_ptbszmmsb", or "gnx_ptzh_cg" and "gnx_ptzh_sb", differ only in the last two letters, so
	 * each outcome has its own constant.
	 */
	public static final String MODULE_GNX_PTBCG = "gnx_ptbcg";
	public static final String MODULE_GNX_PTBJYTG = "gnx_ptbjytg";
	public static final String MODULE_GNX_PTBSZMMCG = "gnx_ptbszmmcg";
	public static final String MODULE_GNX_PTBSZMMSB = "gnx_ptbszmmsb";
	public static final String MODULE_GNX_PTBZJSE = "gnx_ptbzjse";
	public static final String MODULE_GNX_PTZH_CG = "gnx_ptzh_cg";
	public static final String MODULE_GNX_PTZH_SB = "gnx_ptzh_sb";
	public static final String MODULE_GNX_QHZH = "gnx_qhzh";


	//+zhifubao
	public static final String MODULE_GNX_ZFBCG = "gnx_zfbcg";
	/**
	 * The zfb run and the wx run below share the endings "cjwge", "jytg" and "zjse", so the same
	 * ending under the two runs differs only in the middle abbreviation, as in "gnx_zfbjytg" and
	 * "gnx_wxjytg".
	 */
	public static final String MODULE_GNX_ZFBCJWGE = "gnx_zfbcjwge";
	public static final String MODULE_GNX_ZFBCJWGHDE = "gnx_zfbcjwghde";
	public static final String MODULE_GNX_ZFBJYTG = "gnx_zfbjytg";
	public static final String MODULE_GNX_ZFBZJSE = "gnx_zfbzjse";
	//+weixin
	public static final String MODULE_GNX_WXCJWGE = "gnx_wxcjwge";
	public static final String MODULE_GNX_WXJYTG = "gnx_wxjytg";
	public static final String MODULE_GNX_WXZJSE = "gnx_wxzjse";

	//+SFRZ
	public static final String MODULE_GNX_SFRZ_RSCG = "gnx_sfrz_rscg_";
	/**
	 * With MODULE_GNX_SFRZ_RSCG above, all four of these values end in an underscore, and
	 * "gnx_sfrz_rscg_" is itself a prefix of "gnx_sfrz_rscg_load_"; a starts-with test on the
	 * shorter value therefore also matches the longer one.
	 */
	public static final String MODULE_GNX_SFRZ_RSCG_LOAD = "gnx_sfrz_rscg_load_";
	public static final String MODULE_GNX_SFRZ_RSE = "gnx_sfrz_rse_";
	public static final String MODULE_GNX_SFRZ_RSE_LOAD = "gnx_sfrz_rse_load_";

	/**
	 * The value puts the last word after "cg", as in "gnx_sfrz_login_cg_phone", while the field
	 * name puts that word before CG, so field order and text order differ.
	 */
	public static final String MODULE_GNX_SFRZ_LOGIN_QQ_CG = "gnx_sfrz_login_cg_qq";
	public static final String MODULE_GNX_SFRZ_LOGIN_SINA_CG = "gnx_sfrz_login_cg_sina";
	public static final String MODULE_GNX_SFRZ_LOGIN_RR_CG = "gnx_sfrz_login_cg_rr";
	public static final String MODULE_GNX_SFRZ_LOGIN_PHONE_CG = "gnx_sfrz_login_cg_phone";

	/**
	 * This pair uses the same "_cg" and "_sb" endings as the ptzh keys above.
	 */
	public static final String MODULE_GNX_SDQHZH_CG = "gnx_sdqhzh_cg";
	public static final String MODULE_GNX_SDQHZH_SB = "gnx_sdqhzh_sb";
	
	//+ZDDL
	public static final String MODULE_GNX_ZDDL = "gnx_zddl";
	/**
	 * "gnx_zddl" is a prefix of this value and of MODULE_GNX_ZDDL_PTCG's, so a starts-with match
	 * on it covers all three keys.
	 */
	public static final String MODULE_GNX_ZDDL_UNKNOWN_CG = "gnx_zddl_unknown_cg";
	//+ZDDL_PTCG
	public static final String MODULE_GNX_ZDDL_PTCG = "gnx_zddl_ptcg";


	//+LYH
	public static final String MODULE_GNX_ZDL_LYH_AUTHLOGIN = "gnx_zdl_lyh_authlogin";
	/**
	 * Every key in this run begins "gnx_zdl_lyh_", and "gnx_zdl_lyh_fhdltxy" is a prefix of both
	 * its _cg and _sb keys, so the same starts-with overlap as the sfrz keys applies.
	 */
	public static final String MODULE_GNX_ZDL_LYH_BFHDLTXY = "gnx_zdl_lyh_bfhdltxy";
	public static final String MODULE_GNX_ZDL_LYH_FHDLTXY = "gnx_zdl_lyh_fhdltxy";
	public static final String MODULE_GNX_ZDL_LYH_FHDLTXY_CG= "gnx_zdl_lyh_fhdltxy_cg";
	public static final String MODULE_GNX_ZDL_LYH_FHDLTXY_SB = "gnx_zdl_lyh_fhdltxy_sb";
	public static final String MODULE_GNX_ZDL_LYH_XYSB_CXDLCG= "gnx_zdl_lyh_xysb_cxdlcg";
	public static final String MODULE_GNX_ZDL_LYH_XYSB_CXDLSB = "gnx_zdl_lyh_xysb_cxdlsb";

	//+XYH
	public static final String MODULE_GNX_ZDL_XYH_UICG = "module_gnx_zdl_xyh_uicg";

	//+老用户
	public static final String MODULE_GNX_OLD_USER_LAST_USERTYPE_EXPRESS = "gnx_old_user_usertype_express";
	/**
	 * The value above holds "gnx_old_user_usertype_express" without the "last_" that this value
	 * and both field names carry, so the pair shares only "gnx_old_user_" as a prefix.
	 */
	public static final String MODULE_GNX_OLD_USER_LAST_USERTYPE_THIRD = "gnx_old_user_last_usertype_third";

	//超级登录
	public static final String MODULE_GNX_ZDL_LYH = "gnx_zdl_lyh";
	/**
	 * A starts-with test on "gnx_zdl_xyh" matches nothing above, because MODULE_GNX_ZDL_XYH_UICG
	 * holds "module_gnx_zdl_xyh_uicg", whereas "gnx_zdl_lyh" above is a prefix of every lyh key.
	 */
	public static final String MODULE_GNX_ZDL_XYH = "gnx_zdl_xyh";
	public static final String MODULE_GNX_ZDL_LYH_FRAMLAYOUT_LOGIN="gnx_zdl_lyh_framlayout_login";

	//支付
	public static final String MODULE_GNX_ZF = "gnx_zf";
	/**
	 * "gnx_union_pay" is a prefix of the succ, cancel and fail values that follow, but not of
	 * "gnx_union_plugin".
	 */
	public static final String MODULE_GNX_UNION_PAY = "gnx_union_pay";
	public static final String MODULE_GNX_UNION_PAYSUCC = "gnx_union_paysucc";
	public static final String MODULE_GNX_UNION_PAYCANCEL = "gnx_union_paycancel";
	public static final String MODULE_GNX_UNION_PAYFAIL = "gnx_union_payfail";
    public static final String MODULE_GNX_UNION_PLUGIN = "gnx_union_plugin";
	/**
	 * Only this first wxh5 value starts with "gnx_"; the next four begin "wxh5_" or "weixin_", so
	 * a match on the gnx_ prefix misses them.
	 */
	public static final String MODULE_GNX_WXH5_PAY = "gnx_wxh5_pay";
	public static final String MODULE_GNX_WXH5_PAYSUCC = "wxh5_paysucc";
	public static final String MODULE_GNX_WXH5_TIMEOUT = "wxh5_pay_timeout";
	public static final String MODULE_GNX_WXH5_URL = "weixin_h5pay_url";
	public static final String MODULE_GNX_WXH5_ORDER_ERROR = "wxh5_order_error";
	/**
	 * "gnx_wxapi_pay" is a prefix of the paysucc value below.
	 */
	public static final String MODULE_GNX_WXAPI_PAY = "gnx_wxapi_pay";
	public static final String MODULE_GNX_WXAPI_PAYSUCC = "gnx_wxapi_paysucc";

	/**
	 * These four values share one stem and differ only in the final word.
	 */
	public static final String MODULE_GNX_HAIMAWAN_PAY_ALI = "gnx_haimawan_pay_ali";
	public static final String MODULE_GNX_HAIMAWAN_PAY_WECHAT = "gnx_haimawan_pay_wechat";
	public static final String MODULE_GNX_HAIMAWAN_PAY_CANCEL = "gnx_haimawan_pay_cancel";
	public static final String MODULE_GNX_HAIMAWAN_PAY_SHOW = "gnx_haimawan_pay_show";
	
	/**
	 * "gnx_qrcode_pay_cancel" is a prefix of both the _reload and _sure cancel keys, and the two
	 * loaded_fail keys share the longer stem "gnx_qrcode_pay_loaded_fail_".
	 */
	public static final String MODULE_GNX_QRCODE_PAY_CANCEL = "gnx_qrcode_pay_cancel";
	public static final String MODULE_GNX_QRCODE_PAY_CANCEL_RELOAD = "gnx_qrcode_pay_cancel_reload";
	public static final String MODULE_GNX_QRCODE_PAY_CANCEL_SURE = "gnx_qrcode_pay_cancel_sure";
	public static final String MODULE_GNX_QRCODE_PAY_INFO_SUCC = "gnx_qrcode_pay_info_succ";
	public static final String MODULE_GNX_QRCODE_PAY_INFO_FAIL = "gnx_qrcode_pay_info_fail";
	public static final String MODULE_GNX_QRCODE_PAY_SUCC = "gnx_qrcode_pay_succ";
	public static final String MODULE_GNX_QRCODE_PAY_FAIL = "gnx_qrcode_pay_fail";
	public static final String MODULE_GNX_QRCODE_PAY_WECHAT = "gnx_qrcode_pay_wechat";
	public static final String MODULE_GNX_QRCODE_PAY_ALI = "gnx_qrcode_pay_ali";
	public static final String MODULE_GNX_QRCODE_PAY_ERROR = "gnx_qrcode_pay_error";
	public static final String MODULE_GNX_QRCODE_PAY_LOADED_FAIL_RELOAD = "gnx_qrcode_pay_loaded_fail_reload";
	public static final String MODULE_GNX_QRCODE_PAY_LOADED_FAIL_CANCEL = "gnx_qrcode_pay_loaded_fail_cancel";
	
	
	public static final String MODULE_GNX_WXWFT_PAY = "gnx_wxwft_pay";
	public static final String MODULE_GNX_WXWFT_PAYSUCC = "gnx_wxwft_paysucc";
	
	//登录失败页面
	public static final String MODULE_GNX_LOGIN_FAIL_WITH_UI_QQ = "gnx_login_fail_with_ui_QQ";
	/**
	 * The value above ends in upper-case "QQ" while the rest of this group is lower case;
	 * String.equals is case-sensitive, so a lower-cased key will not match it.
	 */
	public static final String MODULE_GNX_LOGIN_FAIL_WITH_UI_SINA = "gnx_login_fail_with_ui_sina";
	public static final String MODULE_GNX_LOGIN_FAIL_WITH_UI_RENREN = "gnx_login_fail_with_ui_renren";
	public static final String MODULE_GNX_LOGIN_FAIL_WITH_UI_PHONE = "gnx_login_fail_with_ui_phone";
	public static final String MODULE_GNX_LOGIN_FAIL_WITH_UI_NORMAL = "gnx_login_fail_with_ui_normal";
	public static final String MODULE_GNX_LOGIN_FAIL_WITH_UI_WRAP = "gnx_login_fail_with_ui_wrap";
	public static final String MODULE_GNX_LOGIN_FAIL_WITH_UI_DEFAULT = "gnx_login_fail_with_ui_default";
	
	/**
	 * Shares no stem with the older auth-login key "gnx_zdl_lyh_authlogin", so a match on either
	 * one does not catch the other.
	 */
	public static final String MODULE_GNX_CLOSE_AUTH_LOGIN = "gnx_close_auth_login";
}
