/*
 * Builds two buttons that both lead to login with a provider type. onCreate fills one UserEntity
 * with the client id, secret and WeChat app id and takes the factory once. Each click asks that
 * factory for a fresh login manager and hands it the shared listener. The listener keeps the
 * latest successful result in signedIn, which ExampleHost polls to tell that a login answered.
 */
package com.evrovan.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evrovan.passportsdk.ILoginManager;
import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.LoginManagerFactory;
import com.evrovan.passportsdk.LoginManagerFactory.ProviderType;
import com.evrovan.passportsdk.entity.UserEntity;

import org.json.JSONObject;

/**
 * The example's app: what an app writes to sign its user in with the passport SDK. It fills a
 * UserEntity with its ids, gets the factory, and logs in with the account screen (SOGOU) or
 * WeChat. Every callback it receives is printed.
 */
public class DemoAppActivity extends Activity {

    static final String CLIENT_ID = "2021";
    static final String CLIENT_SECRET = "demo-app-secret";
    static final String WECHAT_APP_ID = "wxdemo0000000001";

    Button loginButton;
    Button weChatButton;
    /**
     * Null until the first onSuccess, then the latest result; onFail leaves it unchanged, so a
     * waiter comparing references sees a change only on success.
     */
    JSONObject signedIn;
    private UserEntity userEntity;
    private LoginManagerFactory factory;

    private final IResponseUIListener listener = new IResponseUIListener() {
        @Override
        public void onSuccess(JSONObject result) {
            signedIn = result;
            say("onSuccess(" + result + ")");
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            say("onFail(" + errCode + ", " + errMsg + ")");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        loginButton = new Button(this);
        loginButton.setText("Sign in with an account");
        loginButton.setOnClickListener(v -> login(ProviderType.SOGOU));
        panel.addView(loginButton);
        weChatButton = new Button(this);
        weChatButton.setText("Sign in with WeChat");
        weChatButton.setOnClickListener(v -> login(ProviderType.WEIXIN));
        panel.addView(weChatButton);
        setContentView(panel);

        userEntity = new UserEntity();
        userEntity.setClientId(CLIENT_ID);
        userEntity.setClientSecret(CLIENT_SECRET);
        userEntity.setWeChatMobileAppId(WECHAT_APP_ID);
        // login reads userEntity and factory, which are set here; a click cannot arrive before
        // onCreate returns, so both are in place by then.
        factory = LoginManagerFactory.getInstance(this);
        say("LoginManagerFactory.getInstance done");
    }

    void login(ProviderType type) {
        say("createLoginManager(" + type + ").login ...");
        // A new manager for every click, built from the same entity; the type picks account or
        // WeChat login.
        ILoginManager manager = factory.createLoginManager(this, userEntity, type);
        manager.login(this, listener, false);
    }

    static void say(String line) {
        // The two spaces after the tag line up with the game's lines: "[app]" is five characters
        // plus two and "[game]" is six plus one, both seven.
        System.out.println("[app]  " + line);
    }
}
