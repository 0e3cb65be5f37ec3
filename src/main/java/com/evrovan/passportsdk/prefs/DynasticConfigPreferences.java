/*
 * Stores a set of SDK settings as key/value pairs in the preference file "pp_uploadConfig", and
 * hands every read and write to BasePreferences. Each writer stores a string or boolean under a
 * fixed key. The matching getter reads that same key back and passes a built-in default as the
 * fallback, so a getter can be called before any writer has run. The settings are on/off flags,
 * traffic limits, timing values, HTTP retry and timeout values, and service endpoint URLs. One
 * shared instance, holding the Context it was first given, is handed out by getInstance.
 */
package com.evrovan.passportsdk.prefs;

import android.content.Context;

import com.evrovan.passportsdk.PassportInternalConstant;

public class DynasticConfigPreferences {

    /**
     * Every key below lives in this one file, so a writer and the getter for the same setting must
     * use the same key constant, or the getter will never see the written value.
     */
    private static final String FILE_NAME = "pp_uploadConfig";
    private static final String P_TIMEGAP_M = "timeGap_m";
    private static final String P_TIMEGAP_L = "timeGap_l";
    private static final String P_BUFFERTIMES_M = "bufferTimes_m";
    private static final String P_CONFIG_TIME = "config_time";

    /**
     * These next-time values are stored as strings, and their getters fall back to "0" when
     * nothing has been written.
     */
    private static final String P_NEXTTIME_M = "nextTime_m";
    private static final String P_NEXTTIME_L = "nextTime_l";

    private static final String P_LIMIT_MOBILE = "limit_mobile";
    private static final String P_LIMIT_WIFI = "limit_wifi";
    /**
     * Default traffic ceilings. NetFlowManager parses these, or any written replacement, with
     * Integer.parseInt and compares them with the sum of the HTTP up and down counters, for mobile
     * and for wifi respectively.
     */
    private static final int DEF_LIMIT_MOBILE = 100000;
    private static final int DEF_LIMIT_WIFI = 10000000;
    /**
     * Four hours in milliseconds: 60 * 60 * 1000 * 4 = 14,400,000. DEF_TIMEGAP_L is one day,
     * 86,400,000, and both fit within int range (max 2,147,483,647).
     */
    private static final int DEF_TIMEGAP_M = 60 * 60* 1000* 4;
    private static final int DEF_TIMEGAP_L = 24 * 60 * 60 * 1000;

    /**
     * Flag keys: each matching getter falls back to false, so every flag stays off until its
     * writer stores true.
     */
    private static final String P_EXCEPTION_ENABLE = "exception_enable";
    private static final String P_NETFLOW_ENABLE = "netflow_enable";
    private static final String P_PRODUCT_ENABLE = "product_enable";
    private static final String P_RESPONSE_ENABLE = "response_enable";
    private static final String P_COMMLOG_ENABLE = "commlog_enable";
    private static final String P_ERRLOG_ENABLE = "errorlog_enable";

    /**
     * Endpoint keys: each getter falls back to PassportInternalConstant.HTTPS_PASSPORT_BASE_URL
     * plus a fixed path. A stored URL replaces that default whole and is not joined with the base
     * URL.
     */
    private static final String P_URL_SSO_QQ = "interface_sso_qq";
    private static final String P_URL_SSO_WEIBO = "interface_sso_weibo";
    private static final String P_URL_SSO_WX = "interface_sso_wx";
    private static final String P_URL_SSO_OTHER = "interface_sso_other";
    private static final String P_URL_PP_SSO_CHECKAPP = "interface_sso_checkApp";
    private static final String P_URL_PP_SSO_SWAPSGID = "interface_sso_swapSgid";

    private static final String P_URL_PP_THIRD_LOGIN = "interface_pp_third_login";
    private static final String P_URL_LOGOUT = "interface_logout";
    private static final String P_URL_PP_LOGIN = "interface_pp_login";
    private static final String P_URL_PP_VERIFYCODE = "interface_pp_verifyCode";
    private static final String P_URL_PP_REGIST = "interface_pp_regist";
    private static final String P_URL_PP_LOGINCODE = "interface_pp_loginCode";
    private static final String P_URL_PP_GETUSERINFO = "interface_pp_getuserinfo";
    private static final String P_URL_PP_FINDPSW = "interface_pp_findPsw";
    private static final String P_URL_REPORT = "interface_report";

    /**
     * Stored as strings like the other settings; getHttpReTryTimes falls back to "5".
     */
    private static final String P_HTTP_RETRY_TIMES = "http_retryTimes";
    private static final String P_HTTP_TIMEOUT = "http_timeOut";

    private static final int ONE_DAY = 24 * 60 * 60 * 1000;
    private static final int ONE_HOUR = 60 * 60 * 1000;
    private static final int ONE_MIN = 60 * 1000;
    private static final int ONE_SECOND = 1000;
    /**
     * Shared instance, created on the first getInstance call and then held in this static field.
     */
    private static DynasticConfigPreferences mInstance;
    private Context mContext;
    private DynasticConfigPreferences(Context context){
        mContext = context;
    }
    /**
     * Returns the shared instance; the Context passed on the first call is the one kept, and any
     * Context passed later is ignored.
     */
    public static DynasticConfigPreferences getInstance(Context context){
        if (mInstance == null){
            mInstance = new DynasticConfigPreferences(context);
        }
        return mInstance;
    }

    /**
     * The boolean writers store the flag under its key, and the matching get*Enable method reads
     * it back with false as the fallback.
     */
    public void writeExceptionEnable(boolean enable){
        BasePreferences.writeBoolPrefs(mContext,FILE_NAME,P_EXCEPTION_ENABLE,enable);
    }

    public void writeNetFlowEnable(boolean enable){
        BasePreferences.writeBoolPrefs(mContext,FILE_NAME,P_NETFLOW_ENABLE,enable);
    }

    public void writeProductEnable(boolean enable){
        BasePreferences.writeBoolPrefs(mContext,FILE_NAME,P_PRODUCT_ENABLE,enable);
    }

    public void writeErrorEnable(boolean enable){
        BasePreferences.writeBoolPrefs(mContext,FILE_NAME,P_ERRLOG_ENABLE,enable);
    }

    public void writeResponseEnable(boolean enable){
        BasePreferences.writeBoolPrefs(mContext,FILE_NAME,P_RESPONSE_ENABLE,enable);
    }
    public void writeCommLogEnable(boolean enable){
        BasePreferences.writeBoolPrefs(mContext,FILE_NAME,P_COMMLOG_ENABLE,enable);
    }

    /**
     * The string must be a decimal integer within int range, because NetFlowManager parses it with
     * Integer.parseInt when checking the mobile limit; for example, "100000" allows 100000 counted
     * units of HTTP traffic per period.
     */
    public void writeLimitMobile(String value) {
        BasePreferences.writeStringPrefs(mContext, FILE_NAME,
                P_LIMIT_MOBILE, value);
    }

    /**
     * Has the same parsing rule as the mobile limit; the default here is "10000000".
     */
    public void writeLimitWifi(String value) {
        BasePreferences.writeStringPrefs(mContext, FILE_NAME, P_LIMIT_WIFI,
                value);
    }

    /**
     * Values are stored as given, with no parsing or checking on write, so a malformed value only
     * shows up where a reader converts it.
     */
    public void writeConfigTime(String time) {
        BasePreferences.writeStringPrefs(mContext, FILE_NAME, P_CONFIG_TIME,
                time);
    }

    public void writeHttpReTryTimes(String value) {
        BasePreferences.writeStringPrefs(mContext, FILE_NAME,
                P_HTTP_RETRY_TIMES, value);
    }

    /**
     * Returns the stored retry count as a string, or "5" if none was written; callers convert it
     * themselves.
     */
    public String getHttpReTryTimes() {
        return BasePreferences.readStringPrefs(mContext, FILE_NAME, P_HTTP_RETRY_TIMES, "5");
    }

    public void writeHttpTimeOut(String value) {
        BasePreferences.writeStringPrefs(mContext, FILE_NAME, P_HTTP_TIMEOUT, value);
    }

    /**
     * Time values are kept as strings; getTimeGapM falls back to four hours, "14400000".
     */
    public void writeTimeGapM(String time) {
        BasePreferences.writeStringPrefs(mContext, FILE_NAME, P_TIMEGAP_M,
                time);
    }

    /**
     * Each URL writer stores the full endpoint as given, and the matching getter then returns it
     * instead of its default.
     */
    public void writeUrlPassportLogin(String url) {
        BasePreferences.writeStringPrefs(mContext, FILE_NAME, P_URL_PP_LOGIN, url);
    }
    public void writeUrlPassportLoginCode(String url) {
        BasePreferences.writeStringPrefs(mContext, FILE_NAME, P_URL_PP_LOGINCODE, url);
    }
    public void writeUrlPassportGetUserInfo(String url) {
        BasePreferences.writeStringPrefs(mContext, FILE_NAME, P_URL_PP_GETUSERINFO, url);
    }
    public void writeUrlPassportSSOCheckApp(String url) {
        BasePreferences.writeStringPrefs(mContext, FILE_NAME, P_URL_PP_SSO_CHECKAPP, url);
    }
    public void writeUrlPassportSSOSwapSgid(String url) {
        BasePreferences.writeStringPrefs(mContext, FILE_NAME, P_URL_PP_SSO_SWAPSGID, url);
    }
    public void writeUrlPassportVerifyCode(String url) {
        BasePreferences.writeStringPrefs(mContext, FILE_NAME, P_URL_PP_VERIFYCODE, url);
    }
    public void writeUrlPassportRegist(String url) {
        BasePreferences.writeStringPrefs(mContext, FILE_NAME, P_URL_PP_REGIST, url);
    }
    public void writeUrlReport(String url) {
        BasePreferences.writeStringPrefs(mContext, FILE_NAME, P_URL_REPORT, url);
    }

    public void writeUrlSsoQQ(String url) {
        BasePreferences.writeStringPrefs(mContext, FILE_NAME, P_URL_SSO_QQ, url);
    }
    public void writeUrlSsoWeibo(String url) {
        BasePreferences.writeStringPrefs(mContext, FILE_NAME, P_URL_SSO_WEIBO, url);
    }
    public void writeUrlSsoWX (String url){
        BasePreferences.writeStringPrefs(mContext, FILE_NAME, P_URL_SSO_WX, url);
    }
    public void writeUrlThirdLogin (String url){
        BasePreferences.writeStringPrefs(mContext, FILE_NAME, P_URL_PP_THIRD_LOGIN, url);
    }
    public void writeUrlLogout (String url){
        BasePreferences.writeStringPrefs(mContext, FILE_NAME, P_URL_LOGOUT, url);
    }

    public void writeUrlPassportFindPsw(String url){
        BasePreferences.writeStringPrefs(mContext, FILE_NAME, P_URL_PP_FINDPSW, url);
    }

    /**
     * Pairs with getUrlSSoOther, whose default path ends in a slash.
     */
    public void writeUrlSSoOther(String url){
        BasePreferences.writeStringPrefs(mContext, FILE_NAME, P_URL_SSO_OTHER, url);
    }
    /**
     * Until this is written, getTimeGapL falls back to one day, "86400000".
     */
    public void writeTimeGapL(String time) {
        BasePreferences.writeStringPrefs(mContext, FILE_NAME, P_TIMEGAP_L,
                time);
    }

    /**
     * Until this is written, getBufferTimesM falls back to "0".
     */
    public void writeBufferTimesM(String times) {
        BasePreferences.writeStringPrefs(mContext, FILE_NAME,
                P_BUFFERTIMES_M, times);
    }

    /**
     * writeNextTimeM and writeNextTimeL store a time as given, and both getters fall back to "0"
     * when unset.
     */
    public void writeNextTimeM(String time) {
        BasePreferences.writeStringPrefs(mContext, FILE_NAME, P_NEXTTIME_M,
                time);
    }

    public void writeNextTimeL(String time) {
        BasePreferences.writeStringPrefs(mContext, FILE_NAME, P_NEXTTIME_L,
                time);
    }



    /**
     * The flag getters all follow one pattern: they return the stored boolean, or false if it was
     * never written.
     */
    public boolean getExceptionEnable(){
        return BasePreferences.readBoolPrefs(mContext,FILE_NAME,P_EXCEPTION_ENABLE,false);
    }

    public boolean getNetFlowEnable(){
        return BasePreferences.readBoolPrefs(mContext,FILE_NAME,P_NETFLOW_ENABLE,false);
    }
    public boolean getProductEnable(){
        return BasePreferences.readBoolPrefs(mContext,FILE_NAME,P_PRODUCT_ENABLE,false);
    }
    public boolean getResponseEnable(){
        return BasePreferences.readBoolPrefs(mContext,FILE_NAME,P_RESPONSE_ENABLE,false);
    }

    public boolean getCommLogEnable(){
        return BasePreferences.readBoolPrefs(mContext,FILE_NAME,P_COMMLOG_ENABLE,false);
    }

    public boolean getErrorEnable(){
        return BasePreferences.readBoolPrefs(mContext,FILE_NAME,P_ERRLOG_ENABLE,false);
    }

    /**
     * Returns the mobile limit as a string; the int default 100000 becomes "100000" through string
     * concatenation.
     */
    public String getMobileLimit() {
        return BasePreferences.readStringPrefs(mContext, FILE_NAME,
                P_LIMIT_MOBILE,DEF_LIMIT_MOBILE+"");
    }

    public String getWifiLimit() {
        return BasePreferences.readStringPrefs(mContext, FILE_NAME,
                P_LIMIT_WIFI, DEF_LIMIT_WIFI+"");
    }

    /**
     * Falls back to "0" when no config time has been stored.
     */
    public String getConfigTime() {
        return BasePreferences.readStringPrefs(mContext, FILE_NAME,
                P_CONFIG_TIME, 0+"");
    }

    public String getNextTimeM() {
        return BasePreferences.readStringPrefs(mContext, FILE_NAME, P_NEXTTIME_M, 0+"");
    }

    public String getNextTimeL() {
        return BasePreferences.readStringPrefs(mContext, FILE_NAME, P_NEXTTIME_L, 0+"");
    }

    /**
     * The default is DEF_TIMEGAP_M as text, "14400000".
     */
    public String getTimeGapM() {
        return BasePreferences.readStringPrefs(mContext, FILE_NAME, P_TIMEGAP_M, DEF_TIMEGAP_M+"");
    }

    public String getTimeGapL() {
        return BasePreferences.readStringPrefs(mContext, FILE_NAME, P_TIMEGAP_L, DEF_TIMEGAP_L+"");
    }

    public String getBufferTimesM() {
        return BasePreferences.readStringPrefs(mContext, FILE_NAME, P_BUFFERTIMES_M, 0+"");
    }

    /**
     * Returns the stored URL if there is one, otherwise the base URL with the fixed path appended;
     * every URL getter below follows the same rule.
     */
    public String getUrlSSoQQ() {
        return BasePreferences.readStringPrefs(mContext, FILE_NAME, P_URL_SSO_QQ, PassportInternalConstant.HTTPS_PASSPORT_BASE_URL+"connect/sso/afterauth/qq");
    }
    public String getUrlSSoWeibo() {
        return BasePreferences.readStringPrefs(mContext, FILE_NAME, P_URL_SSO_WEIBO, PassportInternalConstant.HTTPS_PASSPORT_BASE_URL+"connect/sso/afterauth/sina");
    }
    public String getUrlSSoWX() {
        return BasePreferences.readStringPrefs(mContext, FILE_NAME, P_URL_SSO_WX, PassportInternalConstant.HTTPS_PASSPORT_BASE_URL+"connect/sso/afterauth/weixin");
    }
    /**
     * The default here ends in a slash, unlike every other default path in this class.
     */
    public String getUrlSSoOther() {
        return BasePreferences.readStringPrefs(mContext, FILE_NAME, P_URL_SSO_OTHER, PassportInternalConstant.HTTPS_PASSPORT_BASE_URL+"connect/sso/afterauth/");
    }

    public String getUrlPassportSSOCheckApp() {
        return BasePreferences.readStringPrefs(mContext, FILE_NAME, P_URL_PP_SSO_CHECKAPP, PassportInternalConstant.HTTPS_PASSPORT_BASE_URL+"mapp/sso/checkapp");
    }
    public String getUrlPassportSSOSwapSgid() {
        return BasePreferences.readStringPrefs(mContext, FILE_NAME, P_URL_PP_SSO_SWAPSGID, PassportInternalConstant.HTTPS_PASSPORT_BASE_URL+"mapp/sso/swapsgid");
    }

    public String getUrlThirdLogin() {
        return BasePreferences.readStringPrefs(mContext, FILE_NAME, P_URL_PP_THIRD_LOGIN, PassportInternalConstant.HTTPS_PASSPORT_BASE_URL+"connect/login");
    }

    public String getUrlLogout() {
       return BasePreferences.readStringPrefs(mContext, FILE_NAME, P_URL_LOGOUT, PassportInternalConstant.HTTPS_PASSPORT_BASE_URL+"mapp/logout");
    }

    public String getUrlPassportLogin() {
        return BasePreferences.readStringPrefs(mContext, FILE_NAME, P_URL_PP_LOGIN, PassportInternalConstant.HTTPS_PASSPORT_BASE_URL+"wap/login");
    }

    public String getUrlPassportVerifyCode() {
        return BasePreferences.readStringPrefs(mContext, FILE_NAME, P_URL_PP_VERIFYCODE, PassportInternalConstant.HTTPS_PASSPORT_BASE_URL + "web/sendsms");
    }

    public String getUrlPassportRegist() {
        return BasePreferences.readStringPrefs(mContext, FILE_NAME, P_URL_PP_REGIST, PassportInternalConstant.HTTPS_PASSPORT_BASE_URL + "wap/reguser");
    }

    public String getUrlPassportLoginCode() {
        return BasePreferences.readStringPrefs(mContext, FILE_NAME, P_URL_PP_LOGINCODE, PassportInternalConstant.HTTPS_PASSPORT_BASE_URL + "captcha");
    }
    public String getUrlPassportGetUserInfo() {
        return BasePreferences.readStringPrefs(mContext, FILE_NAME, P_URL_PP_GETUSERINFO, PassportInternalConstant.HTTPS_PASSPORT_BASE_URL + "mapp/userinfo/getuserinfo");
    }

    public String getUrlPassportFindPsw(){
        return BasePreferences.readStringPrefs(mContext, FILE_NAME, P_URL_PP_FINDPSW, PassportInternalConstant.HTTPS_PASSPORT_BASE_URL + "wap/findpwd");
    }

    /**
     * Like every getter, this one reads the preference file on each call and this class caches
     * nothing, so a newly written URL is used from the next call onward.
     */
    public String getUrlReport() {
        return BasePreferences.readStringPrefs(mContext, FILE_NAME, P_URL_REPORT, PassportInternalConstant.HTTPS_PASSPORT_BASE_URL + "mapp/stat/report");
    }



}
