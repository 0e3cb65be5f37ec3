/*
 * Contract of the account module: login and user switching that report through listeners, logout
 * and user invalidation that report through a LogoutCallback, and read access to the current
 * UserInfo and the stored User list.
 */
package com.evrovan.game.user;

import android.content.Context;

import com.evrovan.game.common.callback.LoginListener;
import com.evrovan.game.user.listener.LogoutCallback;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.user.data.User;

import java.util.List;

public interface UserInterface {

    void login(Context ctx, LoginListener loginListener);

    void switchUser(Context ctx, SwitchUserListener switchUserListener);

    boolean isLoggedIn();

    void logout(LogoutCallback callback);

    void invalidUser(LogoutCallback callback);

    UserInfo getUserInfo();

    void relogin(Context ctx, boolean refreshLogin, LoginListener loginListener);

    List<User> getUsers();
}
