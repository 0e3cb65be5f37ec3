package com.evrovan.standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the stand-in server (StandInServer), started once per JVM, and a wait that runs the
 * main looper. The server lives in the system class loader, so that every Robolectric sandbox
 * (each has its own class loader) reaches the same one; its port is in the system property
 * {@code sdk.server}, which the SDKs read when their constants load. Call {@link #start()} before
 * an SDK class loads (a static initializer or @BeforeClass); the surefire listener StandInListener
 * also starts it before the first test.
 */
public final class StandIn {

    private StandIn() {
    }

    /** Starts the server unless it runs; sets {@code sdk.server}; returns its base URL. */
    public static synchronized String start() {
        server();
        return System.getProperty("sdk.server");
    }

    /**
     * Idles the main looper (Retrofit answers there) and sleeps a little, until the condition
     * holds or about 30 s pass (a loaded machine is slow). Returns whether it holds.
     */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    // ---- the server's state, through its test API (see StandInServer's public methods)

    /** Creates a normal account; returns its user id. */
    public static long addAccount(String name, String password) {
        return (Long) call("addAccount", name, password);
    }

    /** Gives S-coins (billing is unpaid otherwise). */
    public static void giveCoins(String name, int coins) {
        call("giveCoins", name, coins);
    }

    /** Marks an order paid (billing is unpaid otherwise). */
    public static void markOrderPaid(String orderId) {
        call("markOrderPaid", orderId);
    }

    public static String lastOrderId() {
        return (String) call("lastOrderId");
    }

    public static void closeGame(boolean closed) {
        call("closeGame", closed);
    }

    /** Offers an update to clients below versionCode (0 withdraws it). */
    public static void offerUpdate(int versionCode, boolean force) {
        call("offerUpdate", versionCode, force);
    }

    /** Sets one init-config field, e.g. ("oneKeyLogin", true). */
    public static void setConfig(String field, Object value) {
        call("setConfig", field, value);
    }

    /** Makes logins and SMS requests need a picture captcha. */
    public static void requireCaptcha(boolean required) {
        call("requireCaptcha", required);
    }

    /** The text a picture captcha shows, by its id or token. */
    public static String captchaAnswer(String idOrToken) {
        return (String) call("captchaAnswer", idOrToken);
    }

    public static String lastCaptchaAnswer() {
        return (String) call("lastCaptchaAnswer");
    }

    /** The last SMS code sent to a mobile. */
    public static String smsCode(String mobile) {
        return (String) call("smsCode", mobile);
    }

    /** An SMS a phone sent to the server's receiving number (one-click login). */
    public static void deliverSms(String fromMobile, String text) {
        call("deliverSms", fromMobile, text);
    }

    /** Gives a voucher; returns its quanId. */
    public static String giveVoucher(String name, int amount, int condAmount) {
        return (String) call("giveVoucher", name, amount, condAmount);
    }

    public static void giveGift(String name, String giftName, String code, boolean tao) {
        call("giveGift", name, giftName, code, tao);
    }

    /** Registers a passport client and its secret (for the SSO exchange). */
    public static void addPassportClient(String clientId, String secret) {
        call("addPassportClient", clientId, secret);
    }

    /** How many requests a path got. */
    public static int hits(String path) {
        return (Integer) call("hits", path);
    }

    /** Calls a public method of the running server by name (java types in and out). */
    public static synchronized Object call(String method, Object... args) {
        Object server = server();
        for (Method m : server.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(server, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                            : new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("the stand-in server has no method " + method + "/" + args.length);
    }

    /** The server object in the system class loader, started if need be. */
    private static Object server() {
        try {
            Class<?> c = ClassLoader.getSystemClassLoader().loadClass("com.evrovan.standin.StandInServer");
            return c.getMethod("start").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't start the stand-in server", e);
        }
    }
}
