/*
 * STAND-IN: part of the stand-in for the game SDK's servers, which can't be had here (see
 * StandInServer). This file answers the user endpoints (UserServerService): account login with
 * picture captcha, SMS login, one-click registration by the SMS text, registration and name
 * check, session renewal, third-party login, login record, survey, phone binding, real name.
 */
package com.evrovan.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import com.evrovan.standin.StandInServer.Account;
import com.evrovan.standin.StandInServer.Reply;
import com.evrovan.standin.StandInServer.Req;

final class GameUserApi {
    /** Wrong passwords in a row after which an account's login needs a picture captcha. */
    static final int FAILS_BEFORE_CAPTCHA = 3;
    /** SMS codes a mobile may ask for before a picture captcha is needed. */
    static final int SMS_BEFORE_CAPTCHA = 3;

    private GameUserApi() {
    }

    static void register(final StandInServer s) {
        s.route("/api/v2.2/login/passport", req -> login(s, req));
        s.route("/api/v2.2/login/sms/captcha", req -> sendLoginSms(s, req));
        s.route("/api/v2.2/login/sms", req -> smsLogin(s, req));
        s.route("/api/v2/register/checkuname", req -> checkName(s, req));
        s.route("/api/v2/register/passport", req -> registerAccount(s, req));
        s.route("/api/v2/register/checkresult", req -> oneClick(s, req));
        s.route("/api/v2/login/refreshSessionKey", req -> refresh(s, req));
        s.route("/api/v2/login/record", req -> {
            Account a = s.accounts.values().stream().filter(x -> String.valueOf(x.userId).equals(req.get("userId")))
                    .findFirst().orElse(null);
            return a == null ? s.fail(1, "用户不存在") : s.ok(null);
        });
        s.route("/api/v2/login/3rd/v2", req -> thirdUrl(s, req));
        s.route("/3rd/authorize", req -> thirdPage(s, req));
        s.route("/api/v2/login/3rd/callback", req -> thirdCallback(s, req));
        s.route("/api/v2/login/3rd/login", req -> thirdLogin(s, req));
        s.route("/api/v2/user/survey", req -> survey(s, req));
        s.route("/api/v2/device/userInfo", req -> deviceUsers(s, req));
        s.route("/api/v2/register/sendCaptcha", req -> sendBindSms(s, req));
        s.route("/api/v2/register/phone", req -> bindPhone(s, req));
        s.route("/api/v2/user/authInfo", req -> realName(s, req));
    }

    /** The user JSON the SDK turns into its User (names as ShareUser's, plus plain aliases). */
    static JsonObject userJson(StandInServer s, Account a) {
        JsonObject info = userInfo(s, a);
        return s.obj("userId", a.userId, "sessionKey", a.sessionKey, "refreshToken", a.refreshToken, "sgid", a.sgid,
                "user", a.email(), "userName", a.email(), "userType", a.userType,
                "expiredTime", a.expired, "expired", a.expired, "loginTime", a.loginTime,
                "userInfo", info.toString(), "userInfoBean", info);
    }

    static JsonObject userInfo(StandInServer s, Account a) {
        return s.obj("email", a.email(), "nickName", a.nickName, "portrait", a.portrait, "secMobile", a.mobile,
                "authed", a.authed, "birthday", a.birthday);
    }

    private static Reply needCaptcha(StandInServer s, String msg) {
        String id = s.newCaptcha();
        return s.game(6, msg, s.obj("captchaId", id, "url", s.captchaUrl(id)));
    }

    private static Reply login(StandInServer s, Req req) {
        Account a = s.findAccount(req.get("username"));
        if (s.captchaRequired || (a != null && a.failedLogins >= FAILS_BEFORE_CAPTCHA)) {
            if (!req.has("captcha")) {
                return needCaptcha(s, "请输入验证码");
            }
            if (!s.checkCaptcha(req.get("captchaId"), req.get("captcha"))) {
                return needCaptcha(s, "验证码错误");
            }
        }
        if (a == null) {
            return s.fail(1001, "账号不存在");
        }
        if (!StandInServer.passwordMatches(a, req.get("password"))) {
            a.failedLogins++;
            return s.fail(1003, "密码错误");
        }
        a.failedLogins = 0;
        a.device = req.get("deviceId");
        return s.ok(userJson(s, s.openSession(a)));
    }

    private static Reply sendLoginSms(StandInServer s, Req req) {
        String mobile = req.get("mobile");
        if (!StandInServer.isMobile(mobile)) {
            return s.fail(1, "手机号格式错误");
        }
        int asked = s.smsAsked.getOrDefault(mobile, 0);
        if (s.captchaRequired || asked >= SMS_BEFORE_CAPTCHA) {
            if (!req.has("captcha") || !s.checkCaptcha(req.get("captchaToken"), req.get("captcha"))) {
                String token = s.newCaptcha();
                return s.game(6, req.has("captcha") ? "验证码错误" : "请输入验证码",
                        s.obj("url", s.captchaUrl(token), "captchaToken", token));
            }
        }
        s.smsAsked.put(mobile, asked + 1);
        s.sendSmsCode(mobile);
        return s.ok(null);
    }

    private static Reply smsLogin(StandInServer s, Req req) {
        String mobile = req.get("mobile");
        if (!s.checkSmsCode(mobile, req.get("captcha"))) {
            return s.fail(1, "短信验证码错误");
        }
        Account a = s.byMobile(mobile);
        if (a == null) {
            a = s.createAccount(mobile, s.token(12), Account.TYPE_PHONE);
            a.mobile = mobile;
        }
        a.device = req.get("deviceId");
        return s.ok(userJson(s, s.openSession(a)));
    }

    /** 0 = free, 1 = bad form, 1002 = taken. */
    private static Reply checkName(StandInServer s, Req req) {
        Reply bad = nameError(s, req.get("username"));
        return bad != null ? bad : s.ok(null);
    }

    private static Reply nameError(StandInServer s, String username) {
        String name = StandInServer.key(username);
        if (!name.matches("[a-z][a-z0-9_.-]{3,15}")) {
            return s.fail(1, "用户名格式错误");
        }
        return s.findAccount(name) != null ? s.fail(1002, "用户名已被注册") : null;
    }

    private static Reply registerAccount(StandInServer s, Req req) {
        Reply bad = nameError(s, req.get("username"));
        if (bad != null) {
            return bad;
        }
        String password = req.get("password");
        if (password == null || password.length() < 6) {
            return s.fail(1, "密码格式错误");
        }
        if (s.captchaRequired && (!req.has("captcha") || !s.checkCaptcha(req.get("captchaId"), req.get("captcha")))) {
            return needCaptcha(s, req.has("captcha") ? "验证码错误" : "请输入验证码");
        }
        Account a = s.createAccount(req.get("username"), password, Account.TYPE_NORMAL);
        return s.ok(s.obj("userId", a.userId, "user", a.email()));
    }

    /** One-click: the SMS text the phone sent names the account; 99999 = not arrived yet. */
    private static Reply oneClick(StandInServer s, Req req) {
        String sender = s.smsReceived.get(req.get("content"));
        if (sender == null) {
            return s.fail(99999, "还没有收到短信");
        }
        Account a = s.byMobile(sender);
        if (a != null && a.userType != Account.TYPE_PHONE) {
            return s.fail(1004, "该手机号已绑定其他账号");
        }
        if (a == null) {
            a = s.createAccount(sender, s.token(12), Account.TYPE_PHONE);
            a.mobile = sender;
        }
        return s.ok(s.obj("email", a.email(), "password", a.password));
    }

    private static Reply refresh(StandInServer s, Req req) {
        for (Account a : s.accounts.values()) {
            if (String.valueOf(a.userId).equals(req.get("userId"))) {
                if (a.refreshToken == null || !a.refreshToken.equals(req.get("refreshToken"))) {
                    return s.fail(2001, "登录已过期，请重新登录");
                }
                return s.ok(userJson(s, s.openSession(a)));
            }
        }
        return s.fail(1001, "账号不存在");
    }

    private static final String[] PROVIDERS = {"qq", "renren", "sina"};

    private static int thirdType(String provider) {
        for (int i = 0; i < PROVIDERS.length; i++) {
            if (PROVIDERS[i].equalsIgnoreCase(provider)) {
                return Account.TYPE_QQ + i;
            }
        }
        return -1;
    }

    private static Reply thirdUrl(StandInServer s, Req req) {
        String provider = req.get("3rd");
        if (thirdType(provider) < 0) {
            return s.fail(1, "不支持的登录方式");
        }
        return s.ok(s.obj("loginUrl", s.url("/3rd/authorize?provider=" + provider)));
    }

    /** The provider's page: the player agrees, and it goes back to the game server with a code. */
    private static Reply thirdPage(StandInServer s, Req req) {
        String back = s.url("/api/v2/login/3rd/callback?provider=" + req.get("provider") + "&openid=" + s.token(16));
        return Reply.html("<html><head><meta http-equiv=\"refresh\" content=\"1;url=" + back + "\"></head><body>"
                + "<a id=\"agree\" href=\"" + back + "\">授权并登录</a></body></html>");
    }

    private static Reply thirdCallback(StandInServer s, Req req) {
        String provider = req.get("provider");
        int type = thirdType(provider);
        String openid = req.get("openid");
        if (type < 0 || openid == null || openid.isEmpty()) {
            return s.fail(1, "授权失败");
        }
        Account a = s.findAccount(provider + "_" + openid);
        if (a == null) {
            a = s.createAccount(provider + "_" + openid, null, type);
            a.nickName = provider + "用户" + openid.substring(0, 4);
        }
        a.sgid = s.token(24);
        return s.ok(s.obj("sgid", a.sgid));
    }

    private static Reply thirdLogin(StandInServer s, Req req) {
        Account a = s.bySgid(req.get("sgid"));
        if (a == null) {
            return s.fail(1, "登录凭证无效");
        }
        a.device = req.get("deviceId");
        return s.ok(userJson(s, s.openSession(a)));
    }

    private static Reply survey(StandInServer s, Req req) {
        Account a = s.session(req);
        if (a == null) {
            return s.needLogin();
        }
        int unread = 0;
        for (JsonObject m : a.messages) {
            unread += "0".equals(m.get("readFlag").getAsString()) ? 1 : 0;
        }
        int vouchers = 0;
        for (JsonObject v : a.vouchers) {
            vouchers += v.get("flag").getAsInt() == 0 ? 1 : 0;
        }
        return s.ok(s.obj("authed", a.authed, "secMobile", a.mobile, "birthday", a.birthday, "portrait", a.portrait,
                "scoinCount", a.scoin, "quanCount", vouchers, "msgCount", unread));
    }

    private static Reply deviceUsers(StandInServer s, Req req) {
        List<JsonObject> list = new ArrayList<>();
        String device = req.get("deviceId");
        for (Account a : s.accounts.values()) {
            if (device != null && device.equals(a.device)) {
                list.add(s.obj("type", a.userType, "email", a.email(), "lastLoginTime", a.loginTime));
            }
        }
        return s.ok(s.result(list));
    }

    private static Reply sendBindSms(StandInServer s, Req req) {
        Account a = s.session(req);
        if (a == null) {
            return s.needLogin();
        }
        String mobile = req.get("mobile");
        if (!StandInServer.isMobile(mobile)) {
            return s.fail(1, "手机号格式错误");
        }
        Account other = s.byMobile(mobile);
        if (other != null && other != a) {
            return s.fail(1004, "该手机号已绑定其他账号");
        }
        s.sendSmsCode(mobile);
        return s.ok(null);
    }

    private static Reply bindPhone(StandInServer s, Req req) {
        Account a = s.session(req);
        if (a == null) {
            return s.needLogin();
        }
        if (!s.checkSmsCode(req.get("mobile"), req.get("captcha"))) {
            return s.fail(1, "短信验证码错误");
        }
        a.mobile = req.get("mobile");
        return s.ok(null);
    }

    private static Reply realName(StandInServer s, Req req) {
        Account a = s.session(req);
        if (a == null) {
            return s.needLogin();
        }
        String name = req.get("realName");
        String cert = req.get("certNum");
        int type = req.getInt("certType", 1);
        if (name == null || name.trim().isEmpty()) {
            return s.fail(1, "请填写真实姓名");
        }
        if (cert == null || cert.trim().isEmpty() || (type == 1 && !cert.matches("\\d{15}|\\d{17}[\\dXx]"))) {
            return s.fail(1, "证件号码格式错误");
        }
        if (req.has("mobile") && !StandInServer.isMobile(req.get("mobile"))) {
            return s.fail(1, "手机号格式错误");
        }
        a.realName = name.trim();
        a.certNum = cert;
        a.certType = type;
        a.authed = true;
        if (type == 1) {
            a.birthday = cert.length() == 18 ? cert.substring(6, 14) : "19" + cert.substring(6, 12);
        }
        return s.ok(null);
    }
}
