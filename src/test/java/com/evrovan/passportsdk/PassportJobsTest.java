/*
 * Drives the passport SDK as an app would, through LoginManagerFactory and its managers, against
 * the StandIn passport server. It checks what reaches the listener, what lands in the stored
 * preferences, and how the server's request counters change. Before each test, resetSdk clears the
 * SDK's static singletons by reflection. setUp then builds a UserEntity with client credentials
 * and waits until the dynamic config points the SDK's URLs at StandIn. Screens are launched from a
 * plain host activity, taken from Robolectric's record of started activities and built with that
 * intent; views are looked up by resource name through ResourceUtil. Listener outcomes land in a
 * Result, whose done flag the tests await.
 */
package com.evrovan.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.passportsdk.LoginManagerFactory.ProviderType;
import com.evrovan.passportsdk.activity.FindPasswordActivity;
import com.evrovan.passportsdk.activity.LoginActivity;
import com.evrovan.passportsdk.activity.RegistActivity;
import com.evrovan.passportsdk.activity.SSOActivity;
import com.evrovan.passportsdk.entity.UserEntity;
import com.evrovan.passportsdk.log.LogManager;
import com.evrovan.passportsdk.prefs.DynasticConfigPreferences;
import com.evrovan.passportsdk.prefs.UserInfoManager;
import com.evrovan.passportsdk.service.PassportUploadService;
import com.evrovan.passportsdk.util.PreferenceUtil;
import com.evrovan.passportsdk.util.ResourceUtil;
import com.evrovan.passportsdk.view.PassportDialogCheckCode;
import com.evrovan.passportsdk.view.PassportDynasticUserView;
import com.evrovan.passportsdk.view.PassportTextViewWithClean;
import com.evrovan.standin.StandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Jobs of the passport SDK as an app drives them through LoginManagerFactory, against the
 * stand-in passport server: init and dynamic config, the account login screen (captcha
 * included), registration, find password, logout and user info.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportJobsTest {

    /**
     * Starts StandIn once for the class; its return value is the base URL that the SDK's URL
     * constants are compared with.
     */
    static final String SERVER = StandIn.start();

    Application app;
    UserEntity user;
    LoginManagerFactory factory;

    /** Listener that keeps what it was told. */
    static class Result implements IResponseUIListener {
        /**
         * onSuccess fills only ok and onFail only code and msg, while done marks either one; a
         * null ok is therefore how the tests detect a failure.
         */
        JSONObject ok;
        int code;
        String msg;
        boolean done;

        @Override
        public void onSuccess(JSONObject result) {
            ok = result;
            done = true;
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            code = errCode;
            msg = errMsg;
            done = true;
        }
    }

    /** Singletons of a former test hold its (gone) application. */
    static void resetSdk() throws Exception {
        // Each entry is a class name under com.evrovan.passportsdk whose static fields hold SDK
        // instances or state.
        String[] names = {"LoginManagerFactory", "SogouLoginManager", "PassportLoginManager",
                "RegistManager", "FindPasswordManager", "SSOManager", "log.LogManager",
                "prefs.UserInfoManager", "prefs.DynasticConfigPreferences", "prefs.UserInfoPreferences",
                "prefs.NetFlowManager", "prefs.NetFlowPreferences", "prefs.SharePreferences"};
        for (String name : names) {
            for (Field f : Class.forName("com.evrovan.passportsdk." + name).getDeclaredFields()) {
                // Only static, non-final, object-typed fields are cleared: a static final cannot
                // be set through Field.set, and a primitive cannot hold null.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    static void await(String what, java.util.function.BooleanSupplier condition) {
        // StandIn.await polls the condition and reports whether it held in time; the message names
        // what timed out.
        assertTrue("timed out waiting for " + what, StandIn.await(condition));
    }

    @Before
    public void setUp() throws Exception {
        resetSdk();
        app = RuntimeEnvironment.getApplication();
        user = new UserEntity();
        // Client 1100 and its secret are used throughout; the SSO flows register this pair with
        // StandIn, and the refusal flow switches to 9900.
        user.setClientId("1100");
        user.setClientSecret("pp-secret-1100");
        factory = LoginManagerFactory.getInstance(app);
        // getInstance fetches the dynamic config in the background; waiting for the login URL to
        // match the server ensures every test starts with that config applied.
        await("dynamic config", () -> (SERVER + "/passport/wap/login").equals(PassportInternalConstant.PASSPORT_URL_LOGIN));
    }

    static String unique(String prefix) {
        // Uses the last eight decimal digits of nanoTime as a suffix; for example, prefix pp with
        // nanoTime 1234567890123 gives pp67890123, so each test gets its own account name.
        return prefix + Long.toString(System.nanoTime() % 100000000L);
    }

    static <T extends Activity> T started(Activity from, Class<T> type) {
        // Robolectric queues started intents instead of starting activities, so the next queued
        // intent is checked against the expected class and then built and set up.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static View view(Activity a, String id) {
        return a.findViewById(ResourceUtil.getId(a, id));
    }

    static void type(Activity a, String id, String text) {
        ((PassportTextViewWithClean) view(a, id)).setEditString(text);
    }

    static String toast(Activity a) {
        // Errors appear in a TextView used as an in-screen toast rather than an Android Toast, so
        // its text can be read directly.
        return ((TextView) view(a, "passport_activity_base_toast_tv")).getText().toString();
    }

    LoginActivity openLogin(Result result) {
        // A plain activity hosts the SDK call, so its started-activity queue captures the
        // LoginActivity intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        factory.createLoginManager(host, user, ProviderType.SOGOU).login(host, result, false);
        return started(host, LoginActivity.class);
    }

    SSOActivity openSso(Result result) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        factory.createSSOManager(host, user, ProviderType.SSO).fastLogin(result);
        return started(host, SSOActivity.class);
    }

    JSONObject login(String name, String password) {
        Result result = new Result();
        LoginActivity screen = openLogin(result);
        type(screen, "passport_activity_login_account_et", name);
        type(screen, "passport_activity_login_psw_et", password);
        // The login button must already be enabled once both fields are filled, before it is
        // clicked.
        assertTrue(view(screen, "passport_activity_login_login_btn").isEnabled());
        view(screen, "passport_activity_login_login_btn").performClick();
        await("login", () -> result.done);
        // The failure message goes into the assertion text, so a refused login shows the server's
        // reason.
        assertNotNull("login failed: " + result.msg, result.ok);
        assertTrue(screen.isFinishing());
        return result.ok;
    }

    // ---- getInstance

    @Test
    public void init_checksVersionMetaDataAndFetchesDynamicConfig() throws Exception {
        DynasticConfigPreferences config = DynasticConfigPreferences.getInstance(app);
        // The dynamic config rewrote this URL constant as well as the login URL that setUp waited
        // for.
        assertEquals(SERVER + "/passport/mapp/userinfo/getuserinfo", PassportInternalConstant.PASSPORT_URL_GETUSERINFO);
        assertTrue(config.getExceptionEnable());
        assertTrue(Long.parseLong(config.getConfigTime()) > 0);

        resetSdk();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putFloat("sg_passport_sdk_version", 1.2f);
        // With the singletons cleared and the manifest meta-data version edited in place to 1.2,
        // getInstance must throw a RuntimeException.
        assertThrows(RuntimeException.class, () -> LoginManagerFactory.getInstance(app));
    }

    // ---- account login screen

    @Test
    public void loginScreen_logsInWithAccountAndPassword() throws Exception {
        String name = unique("pp");
        StandIn.addAccount(name, "secret12");
        JSONObject result = login(name, "secret12");

        String sgid = result.getString("sgid");
        assertFalse(result.has("avatarurl"));
        // The sgid returned to the app is also stored by PreferenceUtil, but the cached profile
        // keeps uniqname without the sgid.
        assertEquals(sgid, PreferenceUtil.getSgid(app));
        JSONObject cached = new JSONObject(PreferenceUtil.getUserinfo(app));
        assertFalse(cached.has("sgid"));
        assertEquals(name, cached.getString("uniqname"));
    }

    @Test
    public void loginScreen_wrongPasswordStaysWithTheServersMessage_backCancels() throws Exception {
        String name = unique("pp");
        StandIn.addAccount(name, "secret12");
        Result result = new Result();
        LoginActivity screen = openLogin(result);
        type(screen, "passport_activity_login_account_et", name);
        type(screen, "passport_activity_login_psw_et", "wrong-one");
        view(screen, "passport_activity_login_login_btn").performClick();
        await("refusal", () -> toast(screen).length() > 0);
        // The toast is compared by its exact text from the server; the listener stays untouched
        // and the screen stays open for another try.
        assertEquals("账号或密码错误", toast(screen));
        assertFalse(result.done);
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        // Back after a refusal reports ERR_CODE_LOGIN_CANCEL through onFail and finishes the
        // screen.
        assertEquals(PassportConstant.ERR_CODE_LOGIN_CANCEL, result.code);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginScreen_withoutNetworkRefusedBeforeAnyRequest() {
        LoginActivity screen = openLogin(new Result());
        // Both Wi-Fi and mobile are marked disconnected through the ConnectivityManager shadow.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, ShadowNetworkInfo
                    .newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        type(screen, "passport_activity_login_account_et", "someone");
        type(screen, "passport_activity_login_psw_et", "secret12");
        int logins = StandIn.hits("/passport/wap/login");
        view(screen, "passport_activity_login_login_btn").performClick();
        assertEquals("请检查您的网络状况", toast(screen));
        // The toast is set synchronously by the click, and the login counter is unchanged, so the
        // refusal happens before any request is made.
        assertEquals(logins, StandIn.hits("/passport/wap/login"));
    }

    @Test
    public void loginScreen_captchaDialogWhenServerAsks_wrongCaptchaStaysInDialog() throws Exception {
        String name = unique("pp");
        StandIn.addAccount(name, "secret12");
        StandIn.requireCaptcha(true);
        // This class has no tearDown, so the finally below turns the captcha switch off even if an
        // assertion fails.
        try {
            Result result = new Result();
            LoginActivity screen = openLogin(result);
            type(screen, "passport_activity_login_account_et", name);
            type(screen, "passport_activity_login_psw_et", "secret12");
            view(screen, "passport_activity_login_login_btn").performClick();
            // The captcha is a plain Dialog, tracked by ShadowDialog rather than found among
            // fragments.
            await("captcha dialog", () -> ShadowDialog.getLatestDialog() instanceof PassportDialogCheckCode);
            PassportDialogCheckCode dialog = (PassportDialogCheckCode) ShadowDialog.getLatestDialog();
            ImageView image = dialog.findViewById(ResourceUtil.getId(app, "passport_dialog_checkcode_iv"));
            // Waits until the fetched picture has been set on the dialog's ImageView.
            await("captcha image", () -> image.getDrawable() != null);
            assertFalse(result.done);

            PassportTextViewWithClean code = dialog.findViewById(ResourceUtil.getId(app, "passport_dialog_checkcode_et"));
            TextView dialogToast = dialog.findViewById(ResourceUtil.getId(app, "passport_dialog_checkcode_toast_tv"));
            code.setEditString("wrong");
            dialog.findViewById(ResourceUtil.getId(app, "passport_dialog_checkcode_commit")).performClick();
            await("wrong captcha", () -> dialogToast.getText().length() > 0);
            assertEquals("验证码错误", dialogToast.getText().toString());
            // A wrong answer keeps the dialog open and shows the error in the dialog's own toast
            // label.
            assertTrue(dialog.isShowing());

            // Clearing the drawable first means the next wait passes only once the change link has
            // loaded a new picture.
            image.setImageDrawable(null);
            dialog.findViewById(ResourceUtil.getId(app, "passport_dialog_checkcode_change_tv")).performClick();
            await("new captcha image", () -> image.getDrawable() != null);
            // The answer belongs to the newest picture, the one shown after the change.
            code.setEditString(StandIn.lastCaptchaAnswer());
            dialog.findViewById(ResourceUtil.getId(app, "passport_dialog_checkcode_commit")).performClick();
            await("login", () -> result.done);
            assertNotNull(result.msg, result.ok);
            assertFalse(dialog.isShowing());
            assertTrue(screen.isFinishing());
            assertEquals(PreferenceUtil.getSgid(app), result.ok.getString("sgid"));
            assertTrue(result.ok.has("passport_id"));
        } finally {
            StandIn.requireCaptcha(false);
        }
    }

    // ---- registration

    @Test
    public void regist_phoneVerifyCodePassword_newAccountBackToLoginScreen() throws Exception {
        Result result = new Result();
        LoginActivity screen = openLogin(result);
        // The title bar's right text opens registration for a result.
        view(screen, "passport_activity_base_title_right_tv").performClick();
        // Robolectric records the startActivityForResult call, and its intent must name
        // RegistActivity.
        ShadowActivity.IntentForResult forResult = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RegistActivity.class.getName(), forResult.intent.getComponent().getClassName());
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, forResult.intent).setup().get();

        type(regist, "passport_activity_regist_page_account_et", "12345");
        view(regist, "passport_activity_regist_page_account_btn").performClick();
        // A five-digit account is refused on the spot, with a toast checked by its exact text.
        assertEquals("账号不满足11位手机号码", toast(regist));

        String mobile = register(regist);
        // Delivers the registration's result intent back to the login screen as the system would
        // on return; the screen then reports the new account and finishes.
        shadowOf(screen).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(regist).getResultIntent());
        assertNotNull(result.ok);
        assertEquals(mobile, result.ok.getString("uniqname"));
        assertEquals(PreferenceUtil.getSgid(app), result.ok.getString("sgid"));
        assertTrue(result.ok.has("passport_id"));
        assertTrue(screen.isFinishing());
        assertEquals(mobile, new JSONObject(PreferenceUtil.getUserinfo(app)).getString("uniqname"));
    }

    /** Registers a new mobile number on the registration screen; returns the number. */
    private String register(RegistActivity regist) {
        // Builds 139 followed by an eight-digit number; for example, a remainder of 5 gives
        // 10000005 and the number 13910000005.
        String mobile = "139" + Long.toString(10000000L + System.nanoTime() % 90000000L);
        type(regist, "passport_activity_regist_page_account_et", mobile);
        view(regist, "passport_activity_regist_page_account_btn").performClick();
        await("sms code", () -> StandIn.smsCode(mobile) != null);
        // The code StandIn recorded for this number goes into the verify-code field, together with
        // the password.
        type(regist, "passport_activity_regist_page_psw_verifycode_et", StandIn.smsCode(mobile));
        type(regist, "passport_activity_regist_page_psw_psw_et", "secret12");
        view(regist, "passport_activity_regist_page_psw_accept_btn").performClick();
        await("registration", regist::isFinishing);
        // Success finishes RegistActivity with RESULT_OK; callers forward its result intent to the
        // screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
        return mobile;
    }

    // ---- find password

    @Test
    public void findPassword_opensThePageAndCallsBackAtTheReturnUrl() {
        user.setFindPasswordReturnUrl("http://app.example/back");
        user.setFindPasswordDestroyFlag(true);
        // FindPasswordManager.getInstance receives only the id and the secret, so the return URL
        // in the loaded page comes from the user passed to createLoginManager here.
        factory.createLoginManager(app, user, ProviderType.SOGOU);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Result result = new Result();
        FindPasswordManager.getInstance(host, "1100", "pp-secret-1100").findPswOnUI(result);
        FindPasswordActivity page = started(host, FindPasswordActivity.class);

        WebView web = (WebView) view(page, "passport_activity_findpsw_page_webview_wv");
        // The page URL carries the client id, and the return URL appears unencoded as ru.
        assertEquals(SERVER + "/passport/wap/findpwd?v=5&display=native&client_id=1100&ru=http://app.example/back",
                shadowOf(web).getLastLoadedUrl());
        // onPageStarted is called directly on the SDK's client: a server URL keeps the page open,
        // while the return URL finishes it and reports success.
        shadowOf(web).getWebViewClient().onPageStarted(web, SERVER + "/passport/wap/findpwd?step=2", null);
        assertFalse(page.isFinishing());
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://app.example/back?done=1", null);
        assertTrue(page.isFinishing());
        assertNotNull(result.ok);
    }

    // ---- logout and user info

    @Test
    public void userInfo_cachedAndRequested_thenLogoutClearsIt() throws Exception {
        String name = unique("pp");
        StandIn.addAccount(name, "secret12");
        String sgid = login(name, "secret12").getString("sgid");
        ILoginManager manager = factory.createLoginManager(app, user, ProviderType.SOGOU);
        // A second createLoginManager call yields a manager that sees the sgid stored by the
        // login.
        assertEquals(sgid, manager.getSgid());

        Result cached = new Result();
        manager.getUserInfo(cached);
        // getUserInfo answers from the cache synchronously, with no wait.
        assertEquals(name, cached.ok.getString("uniqname"));

        Result requested = new Result();
        manager.requestUserInfo(new String[] {ILoginManager.UserInfo.BIRTHDAY}, requested);
        await("user info", () -> requested.done);
        assertNotNull(requested.msg, requested.ok);
        assertTrue(requested.ok.has("birthday"));
        // The birthday from the server is also written into the cached user info.
        assertTrue(new JSONObject(PreferenceUtil.getUserinfo(app)).has("birthday"));

        int logouts = StandIn.hits("/passport/mapp/logout");
        manager.logout();
        // logout clears the sgid and the cached info at once, while the server logout request is
        // sent in the background, hence the wait on its counter.
        assertNull(manager.getSgid());
        Result after = new Result();
        manager.getUserInfo(after);
        assertEquals(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, after.code);
        await("logout request", () -> StandIn.hits("/passport/mapp/logout") > logouts);

        Result stale = new Result();
        PreferenceUtil.setSgid(app, sgid);
        manager.requestUserInfo(null, stale);
        await("stale sgid", () -> stale.done);
        // Once the session has been logged out, the server refuses the restored old sgid, so
        // requestUserInfo fails.
        assertNull(stale.ok);
    }

    // ---- SSO one-tap login

    /** Installs another app with the passport SDK, which logged an account in and stored it. */
    Context otherAppWithAccount(String pkg, String name) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.targetSdkVersion = 22;
        // Gives the other package its own data directory, so createPackageContext has separate
        // storage for it.
        info.applicationInfo.dataDir = java.nio.file.Files.createTempDirectory(pkg).toString();
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName service = new ComponentName(pkg, "com.evrovan.passportsdk.service.PassportUploadService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        // Registers PassportUploadService under the other package with the upload action's filter,
        // so a query for that action resolves to it.
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.evrovan.passport.service.upload"));
        Context other = app.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY);
        Result login = new Result();
        // Logs in as the other app with its own client id, then stores the user info in that app's
        // context.
        PassportLoginManager.getInstance(other, "2200", "other-secret").login(name, "secret12", null, null, login);
        await("other app's login", () -> login.done);
        UserInfoManager.getInstance(other).writeUserInfo(login.ok);
        // Clears the singletons created for the other context, so the app's own getInstance starts
        // fresh.
        resetSdk();
        return other;
    }

    @Test
    public void sso_oneTapLoginWithTheAccountAnotherAppStored() throws Exception {
        String name = unique("pp");
        StandIn.addAccount(name, "secret12");
        // Registers client 1100 with StandIn; the refusal flow's 9900 is never registered.
        StandIn.call("addPassportClient", "1100", "pp-secret-1100");
        otherAppWithAccount("com.other.app", name);
        // A new factory is needed because otherAppWithAccount cleared the one created in setUp.
        factory = LoginManagerFactory.getInstance(app);

        Result result = new Result();
        SSOActivity sso = openSso(result);
        LinearLayout users = (LinearLayout) view(sso, "passport_activity_sso_dynastic_user");
        // Exactly one stored account is shown, carrying both its name and the package that stored
        // it.
        assertEquals(1, users.getChildCount());
        PassportDynasticUserView account = (PassportDynasticUserView) users.getChildAt(0);
        assertEquals(name, account.getUserInfoEntity().getUniqname());
        assertEquals("com.other.app", account.getUserInfoEntity().getPackageName());

        // Tapping the account's front image starts the one-tap login.
        account.getFrontIv().performClick();
        await("sso login", () -> result.done);
        assertNotNull(result.msg, result.ok);
        assertTrue(sso.isFinishing());
        Result info = new Result();
        // The new sgid is checked by requesting its user info from the server through this app's
        // manager.
        PreferenceUtil.setSgid(app, result.ok.getString("sgid"));
        factory.createLoginManager(app, user, ProviderType.SOGOU).requestUserInfo(null, info);
        await("user info of the new sgid", () -> info.done);
        assertEquals(name, info.ok.getString("uniqname"));
    }

    @Test
    public void sso_aRegistrationFromTheSsoScreenIsReportedWithItsSgid() throws Exception {
        String name = unique("pp");
        StandIn.addAccount(name, "secret12");
        otherAppWithAccount("com.other.app3", name);
        factory = LoginManagerFactory.getInstance(app);
        Result result = new Result();
        SSOActivity sso = openSso(result);
        view(sso, "passport_activity_sso_regist").performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(sso).getNextStartedActivityForResult();
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, forResult.intent).setup().get();
        String mobile = register(regist);

        // The SSO screen takes the registration result the same way the login screen does.
        shadowOf(sso).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(regist).getResultIntent());
        assertEquals(mobile, result.ok.getString("uniqname"));
        assertEquals(PreferenceUtil.getSgid(app), result.ok.getString("sgid"));
        assertTrue(result.ok.has("passport_id"));
        assertTrue(sso.isFinishing());
    }

    @Test
    public void sso_withoutStoredAccountsFailsAtOnce_andAnUnknownAppIsRefused() throws Exception {
        Result result = new Result();
        SSOActivity sso = openSso(result);
        // With no other app storing an account, the SSO screen fails with
        // ERR_CODE_USERINFO_NO_CONTENT and finishes during setup, before any tap.
        assertEquals(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, result.code);
        assertTrue(sso.isFinishing());

        String name = unique("pp");
        StandIn.addAccount(name, "secret12");
        otherAppWithAccount("com.other.app2", name);
        factory = LoginManagerFactory.getInstance(app);
        // Client 9900 is not registered with StandIn, so the one-tap login below is refused.
        user.setClientId("9900");
        Result refused = new Result();
        SSOActivity again = openSso(refused);
        ((PassportDynasticUserView) ((LinearLayout) view(again, "passport_activity_sso_dynastic_user")).getChildAt(0))
                .getFrontIv().performClick();
        await("refusal", () -> refused.done);
        assertNull(refused.ok);
        assertTrue(again.isFinishing());
    }

    // ---- logs and their upload service

    /** On Wi-Fi, with product logs on and their next upload an hour away. */
    private DynasticConfigPreferences onWifiWithProductLogsDueInAnHour() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        DynasticConfigPreferences config = DynasticConfigPreferences.getInstance(app);
        config.writeProductEnable(true);
        // The next product upload is set 3600000 ms (one hour) ahead, so uploads are not due while
        // events are logged.
        config.writeNextTimeL("" + (System.currentTimeMillis() + 3600000L));
        return config;
    }

    @Test
    public void logs_keptLocally_uploadedByTheServiceTheAlarmStarts() throws Exception {
        DynasticConfigPreferences config = onWifiWithProductLogsDueInAnHour();
        openLogin(new Result());
        LogManager logs = LogManager.getInstance(app);
        // Opening the login screen logs an onCreate.create product event locally.
        assertTrue(logs.getProduct().contains("onCreate.create"));

        // The SDK scheduled an alarm whose PendingIntent starts PassportUploadService; the shadows
        // expose the saved intent.
        Intent service = shadowOf(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm()
                .operation).getSavedIntent();
        assertEquals(PassportUploadService.class.getName(), service.getComponent().getClassName());
        // A next time of 0 makes the upload due now.
        config.writeNextTimeL("0");
        int reports = StandIn.hits("/passport/mapp/stat/report");
        // Creates the service from the alarm's intent and delivers one start command, with flags 0
        // and start id 1.
        PassportUploadService upload = Robolectric.buildService(PassportUploadService.class, service).create()
                .startCommand(0, 1).get();
        // When done, the service stops itself after one report request, with the product log
        // emptied and the next upload time moved into the future.
        await("upload", () -> shadowOf(upload).isStoppedBySelf());
        assertEquals(reports + 1, StandIn.hits("/passport/mapp/stat/report"));
        assertEquals("", logs.getProduct());
        assertTrue(Long.parseLong(config.getNextTimeL()) > System.currentTimeMillis());
    }

    @Test
    public void logs_anEventLoggedWhileItsLogIsUploadingIsKeptForTheNextUpload() throws Exception {
        DynasticConfigPreferences config = onWifiWithProductLogsDueInAnHour();
        LogManager logs = LogManager.getInstance(app);
        logs.addProduct("page", "before_upload");
        config.writeNextTimeL("0");
        Result uploaded = new Result();
        // checkLog uploads asynchronously, so the event added next is logged while the upload is
        // still in flight.
        logs.checkLog(LogManager.Type.product, uploaded);
        logs.addProduct("page", "during_upload");
        await("upload", () -> uploaded.done);
        // Only the lines that were sent are removed, so the later event survives for the next
        // upload.
        assertFalse(logs.getProduct().contains("before_upload"));
        assertTrue(logs.getProduct().contains("during_upload"));
    }

    @Test
    public void logs_aRepeatedExceptionIsCountedOnItsOwnLine_alsoWithoutAMessage() throws Exception {
        // Exception uploads are set an hour away, so nothing is sent while these lines are added.
        DynasticConfigPreferences.getInstance(app).writeNextTimeM("" + (System.currentTimeMillis() + 3600000L));
        LogManager logs = LogManager.getInstance(app);
        logs.addException("Read timed out", "java.net.SocketTimeoutException");
        logs.addException("timed out", "java.net.SocketTimeoutException");
        logs.addException("timed out", null);
        logs.addException("timed out", null);
        // Four adds give three lines: the first two differ in message, and the second and third
        // differ in class, while the last two match in both message and null class, so the fourth
        // raises the third line's times to 2.
        String[] lines = logs.getException().split("\r\n");
        assertEquals(3, lines.length);
        assertEquals(1, new JSONObject(lines[0]).getInt("times"));
        assertEquals(1, new JSONObject(lines[1]).getInt("times"));
        assertEquals(2, new JSONObject(lines[2]).getInt("times"));
    }
}
