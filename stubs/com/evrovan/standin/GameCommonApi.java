/*
 * STAND-IN: part of the stand-in for the game SDK's servers, which can't be had here (see
 * StandInServer). This file answers the common endpoints: device registration, the init config,
 * the update check, ads, picture captchas, the SMS receiving number, preheat games, the
 * statistics pv.gif, and the files it hands out (update APK, game APKs, pictures).
 */
package com.evrovan.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.evrovan.standin.StandInServer.Reply;
import com.evrovan.standin.StandInServer.Req;

final class GameCommonApi {
    private GameCommonApi() {
    }

    static void register(final StandInServer s) {
        defaultConfig(s);
        s.route("/api/v2/device/register", req -> deviceRegister(s, req));
        s.route("/api/v2/app/initConfig", req -> s.ok(s.initConfig));
        s.route("/api/v2/app/checkUpdate", req -> checkUpdate(s, req));
        s.route("/api/v2/app/smsnumber", req -> s.ok(s.obj("num", SMS_NUMBER, "currentTime", System.currentTimeMillis())));
        s.route("/api/v2/captcha/get", req -> {
            String id = s.newCaptcha();
            return s.ok(s.obj("captchaId", id, "url", s.captchaUrl(id)));
        });
        s.route("/api/v2/ad/notice", req -> s.ok(s.result(ad(s, "notice", "公告", "欢迎来到游戏，祝您游戏愉快。", 1))));
        s.route("/api/v2/ad/advertisement", req -> s.ok(s.result(ad(s, "startup-" + req.get("uid"), "新服开启", "新服今日开启", 0))));
        s.route("/api/v2/ad/exit", req -> s.ok(s.result(ad(s, "exit", "再玩一会儿", "更多好玩的游戏", 0))));
        s.route("/api/v2/preheat/get", req -> s.ok(s.page(games(s), req.getInt("pageNo", 1), req.getInt("pageSize", 0))));
        s.route("/pv.gif", req -> {
            s.lastStatistic = req.params;
            return Reply.bytes("image/gif", GIF);
        });
        s.prefix("/captcha/", req -> Reply.bytes("image/png", StandInServer.png(0x3366cc, 60, 24)));
        s.prefix("/img/", req -> Reply.bytes("image/png", StandInServer.png(color(req.path), 48, 48)));
        s.prefix("/download/", req -> download(s, req));
        s.prefix("/page/", req -> Reply.html("<html><body><h3>" + req.path + "</h3><p>stand-in page</p></body></html>"));
        s.prefix("/upload/", req -> {
            byte[] b = s.uploads.get(req.path);
            return b == null ? Reply.json(404, "{}") : Reply.bytes("image/jpeg", b);
        });
    }

    /** The number the one-click login's SMS goes to. */
    static final String SMS_NUMBER = "106900000001";

    private static void defaultConfig(StandInServer s) {
        JsonObject c = s.initConfig;
        c.add("payment", s.obj("hideChannel", ""));
        c.add("login", s.obj("hideChannel", ""));
        c.add("float", s.obj("hideChannel", ""));
        List<Object> tips = new ArrayList<>();
        for (String channel : new String[]{"alipay", "weixin_xd", "unionpay", "s"}) {
            tips.add(s.obj("channel", channel, "tipText", "充值遇到问题？联系客服",
                    "links", new Object[]{s.obj("href", s.url("/page/help.html"), "start", 7, "length", 4)}));
        }
        c.add("tips", s.gson.toJsonTree(tips));
        List<Object> menu = new ArrayList<>();
        String[][] items = {{"1", "我的"}, {"2", "福利"}, {"3", "客服"}, {"4", "活动"}, {"5", "情报站"}, {"6", "新游"}};
        for (String[] item : items) {
            menu.add(s.obj("code", item[0], "name", item[1], "icon", s.url("/img/menu" + item[0] + ".png")));
        }
        c.add("menuInfo", s.gson.toJsonTree(menu));
        c.addProperty("cacheNum", 20);
        c.addProperty("qrcodePay", "0");
        c.addProperty("oneKeyLogin", false);
        c.addProperty("updatePortrait", true);
        c.addProperty("isAuthForce", false);
        c.addProperty("autoDelApk", false);
        c.addProperty("authMoneyNeed", false);
        c.addProperty("authNeed", false);
        c.addProperty("authOpenShow", true);
        c.addProperty("gameClose", false);
        c.addProperty("dialogShow", "0");
        c.addProperty("regPwdRule", "^[a-zA-Z0-9\\-_!@#%&*\\[\\]|?+{},.;:]{6,16}$");
    }

    private static Reply deviceRegister(StandInServer s, Req req) {
        String detail = req.get("detail");
        JsonObject d;
        try {
            d = JsonParser.parseString(detail).getAsJsonObject();
        } catch (Exception e) {
            return s.fail(1, "detail 不是 JSON");
        }
        String deviceId = "SI" + StandInServer.md5(d.toString() + s.nextId("d")).substring(0, 16);
        String seq = String.valueOf(s.nextId++);
        s.devices.put(deviceId, d.toString());
        return s.ok(s.obj("deviceId", deviceId, "seq", seq));
    }

    static void offerUpdate(StandInServer s, int versionCode, boolean force) {
        s.updateVersion = versionCode;
        s.updateForce = force;
    }

    private static Reply checkUpdate(StandInServer s, Req req) {
        int client = req.getInt("versionCode", 0);
        boolean should = s.updateVersion > client;
        String name = s.updateVersion / 100 + "." + s.updateVersion / 10 % 10 + "." + s.updateVersion % 10;
        return s.ok(s.obj("versionCode", should ? s.updateVersion : client,
                "versionName", should ? name : "",
                "updateInfo", should ? "新版本 " + name + "：修复了一些问题。" : "",
                "downloadUrl", should ? s.url("/download/update-" + s.updateVersion + ".apk") : "",
                "checksum", should ? StandInServer.md5(new String(apk("update-" + s.updateVersion), StandardCharsets.ISO_8859_1)) : "",
                "isForceUpdate", should && s.updateForce,
                "shouldUpdate", should,
                "incrementalUpdates", false));
    }

    private static JsonObject ad(StandInServer s, String id, String title, String content, int pushType) {
        long now = System.currentTimeMillis();
        return s.obj("id", id, "img", s.url("/img/ad-" + id + ".png"), "title", title, "content", content,
                "url", s.url("/page/ad-" + id + ".html"), "type", 1, "tip", "", "beginTime", now - 3600_000L,
                "endTime", now + 24 * 3600_000L, "pushType", pushType);
    }

    /** The games on offer (recommend, ranking, preheat); their APKs are served under /download/. */
    static List<JsonObject> games(StandInServer s) {
        List<JsonObject> list = new ArrayList<>();
        String[][] games = {{"1001", "星际远征", "角色扮演"}, {"1002", "方块消除", "休闲益智"}, {"1003", "王者赛车", "竞速"}};
        for (String[] g : games) {
            String apk = s.url("/download/game-" + g[0] + ".apk");
            list.add(s.obj("appId", g[0], "gid", g[0], "name", g[1], "category", g[2], "cateId", "1",
                    "score", "8.5", "icon", s.url("/img/game-" + g[0] + ".png"), "image", s.url("/img/game-" + g[0] + "-big.png"),
                    "size", apk("game-" + g[0]).length, "desc", g[1] + "，好玩的" + g[2] + "游戏", "developer", "stand-in",
                    "packageName", "com.standin.game" + g[0], "package", "com.standin.game" + g[0],
                    "versionCode", "1", "version", "1.0", "updateTime", "2026-01-01",
                    "downloaddTimes", String.valueOf(s.hits("/download/game-" + g[0] + ".apk")), "recommend", "1",
                    "detailUrl", s.url("/page/game-" + g[0] + ".html"), "wapDownloadUrl", apk, "apkUrl", apk, "downloadUrl", apk,
                    "type", 1, "quantity", "1"));
        }
        return list;
    }

    /** Serves a generated APK; honours Range (resumed downloads) and gives an ETag. */
    private static Reply download(StandInServer s, Req req) {
        String name = req.path.substring("/download/".length()).replace(".apk", "");
        byte[] all = apk(name);
        String etag = "\"" + StandInServer.md5(name).substring(0, 12) + "\"";
        String range = req.headers.getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            try {
                from = Integer.parseInt(range.substring(6).split("-")[0].trim());
            } catch (NumberFormatException ignored) {
                from = 0;
            }
        }
        if (from <= 0 || from >= all.length) {
            return Reply.bytes("application/vnd.android.package-archive", all).header("ETag", etag)
                    .header("Accept-Ranges", "bytes");
        }
        byte[] part = new byte[all.length - from];
        System.arraycopy(all, from, part, 0, part.length);
        return new Reply(206, "application/vnd.android.package-archive", part).header("ETag", etag)
                .header("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
    }

    /** Small generated bytes that stand for an APK, the same for the same name. */
    static byte[] apk(String name) {
        byte[] b = new byte[8 * 1024 + Math.abs(name.hashCode() % 4096)];
        long x = name.hashCode();
        b[0] = 'P';
        b[1] = 'K';
        for (int i = 2; i < b.length; i++) {
            x = x * 6364136223846793005L + 1442695040888963407L;
            b[i] = (byte) (x >>> 56);
        }
        return b;
    }

    private static int color(String path) {
        return 0x404040 | (path.hashCode() & 0x7f7f7f);
    }

    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0,
            (byte) 0xff, (byte) 0xff, (byte) 0xff, '!', (byte) 0xf9, 4, 1, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0,
            2, 2, 'D', 1, 0, ';'};
}
