/*
 * STAND-IN: part of the stand-in for the servers that can't be had here (see StandInServer). This
 * file stands in for the passport server that the passport SDK calls through HttpTransaction
 * (answers in status/statusText/data): the dynamic config (whose URLs point back at this server),
 * account login with picture captcha, SMS verify codes, registration, user info, logout, the
 * statistics report, third-party token exchanges, the web login pages, and the SSO exchange.
 * Paths are matched by their ending, so any base the SDK's constants give works.
 */
package com.evrovan.standin;

import com.google.gson.JsonObject;

import com.evrovan.standin.StandInServer.Account;
import com.evrovan.standin.StandInServer.Reply;
import com.evrovan.standin.StandInServer.Req;

final class PassportApi {
    /** The passport server's codes that the SDK acts on. */
    static final int NEED_CAPTCHA = 20257, WRONG_CAPTCHA = 20221;
    static final int BAD_ACCOUNT = 20205, WRONG_PASSWORD = 20206, BAD_MOBILE = 20204, TAKEN = 20225,
            WRONG_SMS_CODE = 20216, NOT_LOGGED_IN = 20220, AUTH_FAILED = 20230;

    /** The base of the passport paths this server hands out in the dynamic config. */
    static final String BASE = "/passport/";

    private PassportApi() {
    }

    static void register(final StandInServer s) {
        s.suffix("config", req -> config(s));
        s.suffix("Config", req -> config(s));
        s.suffix("wap/login", req -> login(s, req));
        s.suffix("/captcha", req -> captchaImage(s, req));
        s.suffix("web/sendsms", req -> sendSms(s, req));
        s.suffix("wap/reguser", req -> registerMobile(s, req));
        s.suffix("mapp/userinfo/getuserinfo", req -> userInfo(s, req));
        s.suffix("mapp/logout", req -> logout(s, req));
        s.suffix("mapp/stat/report", req -> s.passOk(new JsonObject()));
        s.suffix("wap/findpwd", req -> Reply.html("<html><body><p>找回密码（stand-in）</p></body></html>"));
        s.suffix("afterauth/qq", req -> thirdParty(s, req, "qq"));
        s.suffix("afterauth/sina", req -> thirdParty(s, req, "sina"));
        s.suffix("afterauth/weixin", req -> thirdParty(s, req, "weixin"));
        s.suffix("afterauth/huawei", req -> thirdParty(s, req, "huawei"));
        s.suffix("afterauth/", req -> thirdParty(s, req, "huawei"));
        s.suffix("connect/login", req -> wapLoginPage(s, req));
        s.suffix("mapp/sso/checkapp", req -> ssoCheckApp(s, req));
        s.suffix("mapp/sso/swapsgid", req -> ssoSwapSgid(s, req));
        s.suffix("connect/callback", req -> Reply.html("<html><body>登录成功</body></html>"));
    }

    /** The dynamic config: every URL points back at this server. */
    private static Reply config(StandInServer s) {
        String b = s.url(BASE);
        return s.passOk(s.obj("connectSSOLoginUrl", b + "connect/sso/afterauth/",
                "connectWapLoginUrl", b + "connect/login", "statReportUrl", b + "mapp/stat/report",
                "statReportSizeWifi", 1024, "statReportSizeMobile", 100, "statReportTimeSpace", 120,
                "httpRetryTimes", 3, "httpReadTimeout", 10,
                "ssoCheckAppUrl", b + "mapp/sso/checkapp", "ssoSwapSgidUrl", b + "mapp/sso/swapsgid",
                "sinaSSOLoginUrl", b + "connect/sso/afterauth/sina", "qqSSOLoginUrl", b + "connect/sso/afterauth/qq",
                "wxSSOLoginUrl", b + "connect/sso/afterauth/weixin", "getSmsCodeUrl", b + "web/sendsms",
                "getloginCaptchaUrl", b + "captcha", "logoutUrl", b + "mapp/logout", "registUrl", b + "wap/reguser",
                "findPswUrl", b + "wap/findpwd", "wapLoginUrl", b + "wap/login",
                "getUserInfoUrl", b + "mapp/userinfo/getuserinfo",
                "isDebugLog", false, "isExceptionLog", true, "isErrorLog", true, "isNetFlowStatistics", false,
                "isInterfaceStatistics", false, "isProductStatistics", false));
    }

    /** The data of a passport login: sgid and the user info fields the SDK stores. */
    static JsonObject userData(StandInServer s, Account a, String userid) {
        a.passportSgid = s.token(32);
        String avatar = a.portrait != null ? a.portrait : s.url("/img/avatar-" + a.userId + ".png");
        return s.obj("sgid", a.passportSgid, "userid", userid, "passport_id", userid, "uniqname", a.nickName,
                "gender", a.gender, "accouttype", a.userType, "avatarurl", avatar, "large_avatar", avatar,
                "mid_avatar", avatar, "tiny_avatar", avatar);
    }

    private static Reply login(StandInServer s, Req req) {
        Account a = s.findAccount(req.get("username", "account", "userid", "mobile", "user"));
        if (s.captchaRequired || (a != null && a.failedLogins >= GameUserApi.FAILS_BEFORE_CAPTCHA)) {
            if (!req.has("captcha")) {
                return s.passFail(NEED_CAPTCHA, "请输入验证码");
            }
            if (!s.checkCaptcha(req.get("token"), req.get("captcha"))) {
                return s.passFail(WRONG_CAPTCHA, "验证码错误");
            }
        }
        if (a == null) {
            return s.passFail(BAD_ACCOUNT, "账号不存在");
        }
        if (!StandInServer.passwordMatches(a, req.get("password", "passwd", "psw", "pwd"))) {
            a.failedLogins++;
            return s.passFail(WRONG_PASSWORD, "账号或密码错误");
        }
        a.failedLogins = 0;
        return s.passOk(userData(s, a, a.email()));
    }

    /** The login captcha's picture for the token the SDK chose; issuing it sets its text. */
    private static Reply captchaImage(StandInServer s, Req req) {
        String token = req.get("token", "t");
        if (token == null) {
            token = s.token(16);
        }
        s.newCaptcha(token);
        return Reply.bytes("image/png", StandInServer.png(0x3366cc, 60, 24));
    }

    private static Reply sendSms(StandInServer s, Req req) {
        String mobile = req.get("mobile");
        if (!StandInServer.isMobile(mobile)) {
            return s.passFail(BAD_MOBILE, "手机号格式错误");
        }
        if (s.byMobile(mobile) != null) {
            return s.passFail(TAKEN, "该手机号已注册");
        }
        int asked = s.smsAsked.getOrDefault(mobile, 0);
        if (s.captchaRequired || asked >= GameUserApi.SMS_BEFORE_CAPTCHA) {
            if (!req.has("captcha")) {
                return s.passFail(NEED_CAPTCHA, "请输入验证码");
            }
            if (!s.checkCaptcha(req.get("token"), req.get("captcha"))) {
                return s.passFail(WRONG_CAPTCHA, "验证码错误");
            }
        }
        s.smsAsked.put(mobile, asked + 1);
        s.sendSmsCode(mobile);
        return s.passOk(new JsonObject());
    }

    private static Reply registerMobile(StandInServer s, Req req) {
        String mobile = req.get("username", "mobile");
        if (!StandInServer.isMobile(mobile)) {
            return s.passFail(BAD_MOBILE, "手机号格式错误");
        }
        if (s.byMobile(mobile) != null) {
            return s.passFail(TAKEN, "该手机号已注册");
        }
        String password = req.get("password");
        if (password == null || password.length() < 6) {
            return s.passFail(WRONG_PASSWORD, "密码格式错误");
        }
        if (!s.checkSmsCode(mobile, req.get("captcha"))) {
            return s.passFail(WRONG_SMS_CODE, "短信验证码错误");
        }
        Account a = s.createAccount(mobile, password, Account.TYPE_PHONE);
        a.mobile = mobile;
        return s.passOk(userData(s, a, a.email()));
    }

    private static Reply userInfo(StandInServer s, Req req) {
        Account a = s.bySgid(req.get("sgid"));
        if (a == null) {
            return s.passFail(NOT_LOGGED_IN, "登录已失效");
        }
        String avatar = a.portrait != null ? a.portrait : s.url("/img/avatar-" + a.userId + ".png");
        JsonObject data = s.obj("userid", a.email(), "uniqname", a.nickName, "gender", a.gender,
                "large_avatar", avatar, "mid_avatar", avatar, "tiny_avatar", avatar);
        String fields = "," + req.get("fields") + ",";
        String birthday = a.birthday == null ? "" : a.birthday;
        if (fields.contains(",province,")) {
            data.addProperty("province", a.certNum != null ? a.certNum.substring(0, 2) : "");
        }
        if (fields.contains(",city,")) {
            data.addProperty("city", a.certNum != null ? a.certNum.substring(0, 4) : "");
        }
        if (fields.contains(",birthday,")) {
            data.addProperty("birthday", birthday);
        }
        return s.passOk(data);
    }

    private static Reply logout(StandInServer s, Req req) {
        Account a = s.bySgid(req.get("sgid"));
        if (a != null && req.get("sgid").equals(a.passportSgid)) {
            a.passportSgid = null;
        }
        return s.passOk(new JsonObject());
    }

    /** A third party's token (or WeChat's code) exchanged for a passport login. */
    private static Reply thirdParty(StandInServer s, Req req, String provider) {
        String openid = req.get("openid");
        if ("weixin".equals(provider) && !req.has("openid") && req.has("tcode")) {
            openid = StandInServer.md5("weixin:" + req.get("tcode")).substring(0, 16);
        } else if (!req.has("access_token") || openid == null || openid.isEmpty()) {
            return s.passFail(AUTH_FAILED, "第三方授权失败");
        }
        Account a = s.findAccount(provider + "_" + openid);
        if (a == null) {
            a = s.createAccount(provider + "_" + openid, null, Account.typeOf(provider));
            a.nickName = req.has("uniqname") ? req.get("uniqname") : provider + "用户" + openid.substring(0, Math.min(4, openid.length()));
        }
        return s.passOk(userData(s, a, openid + "@" + provider + ".evrovan.com"));
    }

    /** The web login page of a third party: the player agrees and it returns with an sgid. */
    private static Reply wapLoginPage(StandInServer s, Req req) {
        String provider = req.has("provider") ? req.get("provider") : "qq";
        if (Account.typeOf(provider) < 0) {
            return Reply.html("<html><body>不支持的登录方式</body></html>");
        }
        String openid = s.token(16);
        Account a = s.createAccount(provider + "_" + openid, null, Account.typeOf(provider));
        a.nickName = provider + "用户" + openid.substring(0, 4);
        JsonObject d = userData(s, a, openid + "@" + provider + ".evrovan.com");
        String back = s.url(BASE + "connect/callback?sgid=" + d.get("sgid").getAsString() + "&userid="
                + d.get("userid").getAsString() + "&uniqname=" + java.net.URLEncoder.encode(a.nickName,
                java.nio.charset.StandardCharsets.UTF_8) + "&gender=0");
        return Reply.html("<html><head><meta http-equiv=\"refresh\" content=\"1;url=" + back + "\"></head><body>"
                + "<a id=\"agree\" href=\"" + back + "\">授权并登录</a></body></html>");
    }

    /** SSO step 1: the app proves itself with sign; the answer's voucher is "encrypted token|ticket". */
    private static Reply ssoCheckApp(StandInServer s, Req req) throws Exception {
        String clientId = req.get("client_id");
        String secret = s.passportClients.get(clientId);
        if (secret == null || !req.has("sign")) {
            return s.passFail(AUTH_FAILED, "应用未登记");
        }
        String[] parts = decryptSso(req.get("sign"), secret).split("\\|");
        if (parts.length < 4 || !parts[0].equals(clientId)) {
            return s.passFail(AUTH_FAILED, "签名错误");
        }
        String token = s.token(16);
        String ticket = s.token(12);
        s.ssoTickets.put(ticket, token);
        return s.passOk(s.obj("voucher", encryptSso(token, secret) + "|" + ticket));
    }

    /** SSO step 2: stoken carries the other app's sgid under the token; the answer is a new sgid under it. */
    private static Reply ssoSwapSgid(StandInServer s, Req req) throws Exception {
        String stoken = req.get("stoken");
        int bar = stoken == null ? -1 : stoken.lastIndexOf('|');
        String token = bar < 0 ? null : s.ssoTickets.remove(stoken.substring(bar + 1));
        if (token == null) {
            return s.passFail(AUTH_FAILED, "凭证无效");
        }
        String[] parts = decryptSso(stoken.substring(0, bar), token).split("\\|");
        Account a = parts.length < 3 ? null : s.bySgid(parts[2]);
        if (a == null) {
            return s.passFail(NOT_LOGGED_IN, "登录已失效");
        }
        return s.passOk(s.obj("newsgid", encryptSso(userData(s, a, a.email()).get("sgid").getAsString(), token)));
    }

    /** The SSO cipher: AES/ECB/PKCS5Padding, key = the first 16 bytes of MD5(key), Base64 text. */
    static String encryptSso(String plain, String key) throws Exception {
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(javax.crypto.Cipher.ENCRYPT_MODE, ssoKey(key));
        return java.util.Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    static String decryptSso(String cipher, String key) throws Exception {
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(javax.crypto.Cipher.DECRYPT_MODE, ssoKey(key));
        return new String(c.doFinal(java.util.Base64.getDecoder().decode(cipher.trim())), java.nio.charset.StandardCharsets.UTF_8);
    }

    private static javax.crypto.spec.SecretKeySpec ssoKey(String key) throws Exception {
        byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(key.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return new javax.crypto.spec.SecretKeySpec(md5, "AES");
    }
}
