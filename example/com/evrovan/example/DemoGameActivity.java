/*
 * Lays out a player line and four buttons, then builds a CpConfig from the key, name and gid,
 * inits the platform singleton and starts login, all in onCreate. Login and switch results both
 * pass through showPlayer, which stores the player and enables the player-only buttons. One
 * switchUserListener serves both the switch button and the floating menu. The menu is created once
 * and released when exit completes, just before finish. ExampleHost watches player and isFinishing
 * to follow these steps.
 */
package com.evrovan.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.game.common.CpConfig;
import com.evrovan.game.common.callback.LoginListener;
import com.evrovan.game.common.callback.OnExitCallback;
import com.evrovan.game.common.callback.PayCallback;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.sdk.SogouGamePlatform;
import com.evrovan.game.sdk.core.FloatMenu;
import com.evrovan.game.user.UserInfo;

/**
 * The example's game: what a game writes to use the game SDK. It builds the config, inits the
 * SDK and logs in as it starts; once a player is in, it offers pay, switch account, the floating
 * menu and exit. Every callback it receives is printed.
 */
public class DemoGameActivity extends Activity {

    static final String APP_KEY = "demo-game-app-key";
    static final String APP_NAME = "Demo Game";
    static final int GID = 1;

    Button payButton;
    Button switchButton;
    Button floatMenuButton;
    Button exitButton;
    TextView playerText;
    /**
     * Null before login; showPlayer sets it on a login or switch success, and ExampleHost compares
     * the reference to detect a new player.
     */
    UserInfo player;
    private FloatMenu floatMenu;

    /**
     * Shared by switchUser and createFloatMenu, so a switch started from either place updates the
     * player the same way; switchFail leaves the current player as it is.
     */
    private final SwitchUserListener switchUserListener = new SwitchUserListener() {
        @Override
        public void switchSuccess(int type, UserInfo userInfo) {
            say("switchSuccess(" + type + ", " + describe(userInfo) + ")");
            showPlayer(userInfo);
        }

        @Override
        public void switchFail(int retcode, String msg) {
            say("switchFail(" + retcode + ", " + msg + ")");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        playerText = new TextView(this);
        panel.addView(playerText);
        payButton = button(panel, "Buy 60 gems (6 yuan)");
        payButton.setOnClickListener(v -> pay());
        switchButton = button(panel, "Switch account");
        switchButton.setOnClickListener(v -> switchUser());
        floatMenuButton = button(panel, "Show the floating menu");
        floatMenuButton.setOnClickListener(v -> showFloatMenu());
        exitButton = button(panel, "Quit");
        exitButton.setOnClickListener(v -> exitGame());
        setContentView(panel);
        // Runs before init and login, so only Quit is enabled until a player arrives.
        showPlayer(null);

        CpConfig config = new SogouGamePlatform.Builder().context(this).appKey(APP_KEY).appName(APP_NAME).gid(GID).build();
        // init gets the config before login is called on the same instance.
        SogouGamePlatform.getInstance().init(config);
        say("init(appKey=" + APP_KEY + ", gid=" + GID + ") done; login ...");
        SogouGamePlatform.getInstance().login(this, new LoginListener() {
            @Override
            public void loginSuccess(int type, UserInfo userInfo) {
                say("loginSuccess(" + type + ", " + describe(userInfo) + ")");
                showPlayer(userInfo);
            }

            @Override
            public void loginFail(int retcode, String msg) {
                // A failed login leaves player null and the player-only buttons disabled.
                say("loginFail(" + retcode + ", " + msg + ")");
            }
        });
    }

    void pay() {
        // Each tap makes its own order id from the wall clock, e.g. a time of 1700 ms gives
        // "demo-order-1700".
        final String order = "demo-order-" + System.currentTimeMillis();
        say("pay(\"60 gems\", 6, " + order + ") ...");
        // Both callbacks receive a cpOrderId and print it, so each answer line can be matched to
        // the tap that made the order.
        SogouGamePlatform.getInstance().pay(this, "60 gems", 6, order, false, new PayCallback() {
            @Override
            public void paySuccess(String orderId, String cpOrderId) {
                say("paySuccess(" + orderId + ", " + cpOrderId + ")");
            }

            @Override
            public void payFail(int errorCode, String errorMsg, String cpOrderId) {
                say("payFail(" + errorCode + ", " + errorMsg + ", " + cpOrderId + ")");
            }
        });
    }

    void switchUser() {
        say("switchUser ...");
        SogouGamePlatform.getInstance().switchUser(this, switchUserListener);
    }

    void showFloatMenu() {
        // Created on the first tap only; later taps call show on the same instance.
        if (floatMenu == null) {
            floatMenu = SogouGamePlatform.getInstance().createFloatMenu(this, switchUserListener, false);
        }
        say("createFloatMenu(...).show()");
        floatMenu.show();
    }

    void exitGame() {
        say("exit ...");
        SogouGamePlatform.getInstance().exit(this, new OnExitCallback() {
            @Override
            public void onCompleted() {
                say("onCompleted(): the game closes");
                // floatMenu stays null if the menu was never opened, and then there is nothing to
                // release.
                if (floatMenu != null) {
                    floatMenu.release();
                }
                // finish runs only after the SDK reports completion; ExampleHost waits on
                // isFinishing for exactly this.
                finish();
            }
        });
    }

    private void showPlayer(UserInfo userInfo) {
        player = userInfo;
        playerText.setText(userInfo == null ? "Not logged in" : "Player " + userInfo.getUser());
        // Quit is enabled in every state and the other three only with a player: with null, pay,
        // switch and menu turn off while Quit stays on.
        for (Button b : new Button[]{payButton, switchButton, floatMenuButton, exitButton}) {
            b.setEnabled(userInfo != null || b == exitButton);
        }
    }

    private Button button(LinearLayout panel, String text) {
        Button b = new Button(this);
        b.setText(text);
        panel.addView(b);
        return b;
    }

    static String describe(UserInfo u) {
        // Handles a null UserInfo by printing "null".
        return u == null ? "null" : "userId=" + u.getUserId() + " user=" + u.getUser() + " type=" + u.getUserType();
    }

    static void say(String line) {
        // One space after "[game]" keeps it the same width as the other tags.
        System.out.println("[game] " + line);
    }
}
