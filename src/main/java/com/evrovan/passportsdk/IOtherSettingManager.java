package com.evrovan.passportsdk;

import android.app.Activity;

/**
 * Extra settings of a login manager whose provider can sign in through its own app (QQ).
 */
public interface IOtherSettingManager {

	boolean isSupportSSOLogin(Activity activity);

	void setWebLoginStatus(boolean status);
}
