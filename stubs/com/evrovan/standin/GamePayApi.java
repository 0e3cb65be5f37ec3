/*
 * STAND-IN: part of the stand-in for the game SDK's servers, which can't be had here (see
 * StandInServer). This file answers the pay endpoints (SogouPayServerService). It is a billing
 * stand-in: each pay endpoint creates an order that stays unpaid (status 0); only code among the
 * tests marks one paid (StandInServer.markOrderPaid) or gives S-coins (giveCoins). An S-coin pay
 * spends coins the account holds, and a new account holds none.
 */
package com.evrovan.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import com.evrovan.standin.StandInServer.Account;
import com.evrovan.standin.StandInServer.Order;
import com.evrovan.standin.StandInServer.Reply;
import com.evrovan.standin.StandInServer.Req;

final class GamePayApi {
    private GamePayApi() {
    }

    static void register(final StandInServer s) {
        s.route("/api/v2/payment/alipay", req -> order(s, req, "alipay"));
        s.route("/api/v2/payment/weixin", req -> order(s, req, "weixin"));
        s.route("/api/v2/payment/unionpay", req -> order(s, req, "unionpay"));
        s.route("/api/v2.2/payment/weixinWap", req -> order(s, req, "weixinWap"));
        s.route("/api/v2.2/payment/weixinAWFT", req -> order(s, req, "weixinAWFT"));
        s.route("/api/v2/payment/alipayScan", req -> order(s, req, "alipayScan"));
        s.route("/api/v2/payment/weixinScan", req -> order(s, req, "weixinScan"));
        s.route("/api/v2/payment/orderStatus", req -> status(s, req));
        s.route("/api/v2/payment/scoin/mygold", req -> {
            Account a = s.session(req);
            return a == null ? s.needLogin() : s.ok(s.obj("pwd", a.scoinPassword != null, "scoinCount", a.scoin));
        });
        s.route("/api/v2/payment/scoin/setPassword", req -> setPassword(s, req));
        s.route("/api/v2/payment/scoin", req -> scoinPay(s, req));
        s.route("/api/v2/quan/conlist", req -> usableVouchers(s, req));
        s.prefix("/pay/h5", req -> Reply.html("<html><body><p>微信支付（stand-in）：订单 " + req.get("orderId")
                + " 待支付</p></body></html>"));
    }

    /** Creates an unpaid order; the answer carries orderId and the channel's params. */
    private static Reply order(StandInServer s, Req req, String channel) {
        Account a = s.session(req);
        if (a == null) {
            return s.needLogin();
        }
        int amount = req.getInt("amount", 0);
        if (amount <= 0) {
            return s.fail(3002, "支付金额错误");
        }
        String coupon = req.get("coupon");
        if (coupon != null && !coupon.isEmpty()) {
            JsonObject v = voucher(a, coupon);
            if (v == null) {
                return s.fail(3005, "代金券不存在");
            }
            if (v.get("flag").getAsInt() != 0) {
                return s.fail(3005, "代金券已使用");
            }
            if (amount < Integer.parseInt(v.get("condAmount").getAsString()) * 100) {
                return s.fail(3006, "未达到代金券使用条件");
            }
        }
        Order o = new Order();
        o.orderId = s.nextId("SI");
        o.userId = a.userId;
        o.channel = channel;
        o.amount = amount;
        o.productName = req.get("productName", "product_name");
        o.appData = req.get("appData", "app_data");
        o.coupon = coupon;
        o.status = Order.UNPAID;
        o.createTime = o.updateTime = System.currentTimeMillis();
        s.orders.put(o.orderId, o);
        return s.ok(s.obj("orderId", o.orderId, "params", params(s, o)));
    }

    private static Object params(StandInServer s, Order o) {
        switch (o.channel) {
            case "alipay":
                return "partner=\"stand-in\"&seller_id=\"stand-in\"&out_trade_no=\"" + o.orderId + "\"&subject=\""
                        + o.productName + "\"&body=\"" + o.productName + "\"&total_fee=\"" + o.amount / 100.0
                        + "\"&notify_url=\"" + s.url("/pay/notify") + "\"&service=\"mobile.securitypay.pay\""
                        + "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"&sign=\""
                        + StandInServer.md5(o.orderId) + "\"&sign_type=\"RSA\"";
            case "weixinWap":
                return s.url("/pay/h5?orderId=" + o.orderId);
            case "weixinAWFT":
                return s.obj("services", "pay.weixin.app", "token_id", StandInServer.md5(o.orderId));
            case "alipayScan":
            case "weixinScan":
                return Base64.getEncoder().encodeToString(StandInServer.png(0x000000, 120, 120));
            default:
                return s.obj("orderInfo", StandInServer.md5(o.orderId).substring(0, 21));
        }
    }

    private static Reply status(StandInServer s, Req req) {
        Account a = s.session(req);
        if (a == null) {
            return s.needLogin();
        }
        Order o = s.orders.get(req.get("orderId"));
        if (o == null || o.userId != a.userId) {
            return s.fail(3001, "订单不存在");
        }
        return s.ok(s.obj("orderId", o.orderId, "status", o.status));
    }

    private static Reply setPassword(StandInServer s, Req req) {
        Account a = s.session(req);
        if (a == null) {
            return s.needLogin();
        }
        String password = req.get("password");
        if (password == null || password.isEmpty()) {
            return s.fail(3010, "请输入支付密码");
        }
        a.scoinPassword = password;
        return s.ok(null);
    }

    /** Pays with S-coins (1 coin = 1 yuan); the order is paid only when the coins suffice. */
    private static Reply scoinPay(StandInServer s, Req req) {
        Account a = s.session(req);
        if (a == null) {
            return s.needLogin();
        }
        if (a.scoinPassword == null) {
            return s.fail(3011, "请先设置支付密码");
        }
        if (!a.scoinPassword.equalsIgnoreCase(req.get("password"))) {
            return s.fail(3013, "支付密码错误");
        }
        int amount = req.getInt("amount", 0);
        if (amount <= 0) {
            return s.fail(3002, "支付金额错误");
        }
        int coins = (amount + 99) / 100;
        if (coins > a.scoin) {
            return s.fail(3014, "S豆余额不足");
        }
        a.scoin -= coins;
        Order o = new Order();
        o.orderId = s.nextId("SI");
        o.userId = a.userId;
        o.channel = "scoin";
        o.amount = amount;
        o.productName = req.get("productName", "product_name");
        o.appData = req.get("appData");
        o.status = Order.PAID;
        o.createTime = o.updateTime = System.currentTimeMillis();
        s.orders.put(o.orderId, o);
        return s.ok(s.obj("orderId", o.orderId));
    }

    /** The account's unused, unexpired vouchers (the client picks one whose condAmount the amount meets). */
    private static Reply usableVouchers(StandInServer s, Req req) {
        Account a = s.session(req);
        if (a == null) {
            return s.needLogin();
        }
        List<JsonObject> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonObject v : a.vouchers) {
            if (v.get("flag").getAsInt() == 0 && v.get("expireTime").getAsLong() > now) {
                list.add(v);
            }
        }
        return s.ok(s.page(list, 1, 0));
    }

    static JsonObject voucher(Account a, String quanId) {
        for (JsonObject v : a.vouchers) {
            if (quanId.equals(v.get("quanId").getAsString())) {
                return v;
            }
        }
        return null;
    }
}
