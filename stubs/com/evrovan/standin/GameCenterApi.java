/*
 * STAND-IN: part of the stand-in for the game SDK's servers, which can't be had here (see
 * StandInServer). This file answers the user center's endpoints (GameSDKServerService): banner,
 * activities, recommended and ranked games, messages, gifts and tao codes, vouchers, recharge
 * records, and the avatar upload.
 */
package com.evrovan.standin;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.evrovan.standin.StandInServer.Account;
import com.evrovan.standin.StandInServer.Order;
import com.evrovan.standin.StandInServer.Reply;
import com.evrovan.standin.StandInServer.Req;

final class GameCenterApi {
    private GameCenterApi() {
    }

    static void register(final StandInServer s) {
        s.route("/api/v2/ad/banner", req -> s.ok(s.result(s.obj("id", "banner", "img", s.url("/img/banner.png"),
                "title", "新游上线", "content", "新游戏上线了", "url", s.url("/page/banner.html"), "type", 1, "tip", "",
                "beginTime", 0, "endTime", Long.MAX_VALUE / 2, "pushType", 0))));
        s.route("/api/v2/activity/recent", req -> s.ok(s.result(activities(s))));
        s.route("/api/v2/activity/recommend", req -> s.ok(s.result(GameCommonApi.games(s))));
        s.route("/api/v2/activity/ranking", req -> {
            List<JsonObject> games = GameCommonApi.games(s);
            games.sort(Comparator.comparingInt((JsonObject g) -> Integer.parseInt(g.get("downloaddTimes").getAsString())).reversed());
            return s.ok(s.result(games));
        });
        s.route("/api/v2/msg/list", req -> list(s, req, "messages"));
        s.route("/api/v2/msg/read", req -> readMessages(s, req));
        s.route("/api/v2/gift/history", req -> list(s, req, "gifts"));
        s.route("/api/v2/gift/tao/history", req -> list(s, req, "taos"));
        s.route("/api/v2/quan/list", req -> list(s, req, "vouchers"));
        s.route("/api/v2/payment/history", req -> records(s, req));
        s.route("/api/v2/user/portrait", req -> portrait(s, req));
    }

    private static List<JsonObject> activities(StandInServer s) {
        List<JsonObject> list = new ArrayList<>();
        String[][] items = {{"1", "开服活动", "充值送好礼"}, {"2", "节日活动", "登录领礼包"}};
        for (String[] a : items) {
            list.add(s.obj("id", a[0], "image", s.url("/img/activity-" + a[0] + ".png"), "title", a[1], "summary", a[2],
                    "type", "1", "url", s.url("/page/activity-" + a[0] + ".html")));
        }
        return list;
    }

    private static Reply list(StandInServer s, Req req, String which) {
        Account a = s.session(req);
        if (a == null) {
            return s.needLogin();
        }
        List<JsonObject> all = "messages".equals(which) ? a.messages : "gifts".equals(which) ? a.gifts
                : "taos".equals(which) ? a.taos : a.vouchers;
        List<JsonObject> newestFirst = new ArrayList<>(all);
        java.util.Collections.reverse(newestFirst);
        JsonObject page = s.page(newestFirst, req.getInt("pageNo", 1), req.getInt("pageSize", 0));
        if ("messages".equals(which)) {
            // the SDK never calls /msg/read: a message counts as read once a page has delivered it
            for (com.google.gson.JsonElement sent : page.getAsJsonArray("pageList")) {
                for (JsonObject m : all) {
                    if (m.get("id").equals(sent.getAsJsonObject().get("id"))) {
                        m.addProperty("readFlag", "1");
                    }
                }
            }
        }
        return s.ok(page);
    }

    private static Reply readMessages(StandInServer s, Req req) {
        Account a = s.session(req);
        if (a == null) {
            return s.needLogin();
        }
        String ids = "," + req.get("msgIds") + ",";
        for (JsonObject m : a.messages) {
            if (ids.contains("," + m.get("id").getAsInt() + ",")) {
                m.addProperty("readFlag", "1");
            }
        }
        return s.ok(null);
    }

    /** Recharge records: the account's orders in [startTime, endTime]; type 1 = paid (充值成功), 2 = not paid (充值失败). */
    private static Reply records(StandInServer s, Req req) {
        Account a = s.session(req);
        if (a == null) {
            return s.needLogin();
        }
        long from = day(req.get("startTime"), 0);
        long to = day(req.get("endTime"), Long.MAX_VALUE - 86_400_000L) + 86_400_000L;
        int type = req.getInt("type", 1);
        List<JsonObject> list = new ArrayList<>();
        for (Order o : s.orders.values()) {
            if (o.userId != a.userId || o.createTime < from || o.createTime >= to
                    || ((o.status == Order.PAID) != (type == 1))) {
                continue;
            }
            list.add(0, s.obj("updateTime", o.updateTime, "pname", o.productName, "amount", String.valueOf(o.amount / 100),
                    "oid", o.orderId, "money", String.valueOf(o.amount / 100), "gname", "stand-in game", "status", o.status));
        }
        return s.ok(s.page(list, req.getInt("pageNo", 1), req.getInt("pageSize", 0)));
    }

    /** Parses yyyy-M-d (padded or not); a missing or bad date gives def. */
    private static long day(String date, long def) {
        try {
            return new SimpleDateFormat("yyyy-M-d", Locale.US).parse(date).getTime();
        } catch (Exception e) {
            return def;
        }
    }

    /** Avatar upload: a multipart file part portraitFile (or a form field); the picture is served back. */
    private static Reply portrait(StandInServer s, Req req) {
        Account a = s.session(req);
        if (a == null) {
            return s.needLogin();
        }
        byte[] picture = req.files.get("portraitFile");
        if (picture == null && req.has("portraitFile")) {
            picture = req.get("portraitFile").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        }
        if (picture == null || picture.length == 0) {
            return s.fail(1, "请选择头像图片");
        }
        String path = "/upload/portrait-" + a.userId + "-" + (s.nextId++) + ".jpg";
        s.uploads.put(path, picture);
        a.portrait = s.url(path);
        return s.ok(s.obj("portrait", a.portrait));
    }

    /** A message in the account's box (the server's own notices). */
    static JsonObject message(StandInServer s, String title, String content) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        return s.obj("id", (int) s.nextId++, "title", title, "content", content, "action", "", "sendTime", now,
                "createTime", now, "readFlag", "0");
    }
}
