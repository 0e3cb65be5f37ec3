/*
 * Hosts one SDK fragment in a transparent activity. An int extra of 1 shows a web page built from
 * the name and url extras, and any other value shows the home fragment with the switch-user
 * listener stored by getInstance. The activity registers itself with the shared ObserverManager in
 * onCreate and unregisters in onDestroy. While it is registered, a login-state-invalid notice
 * makes it start a relogin and close. Fragments drive navigation through the CallBackListener
 * methods, which forward to the base class's add, replace, back and finish.
 */
package com.evrovan.game.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.base.BaseTransparentActivity;
import com.evrovan.game.common.callback.LoginListener;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.observer.ObserverManager;
import com.evrovan.game.common.observer.ReloginObserver;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.sdk.fragment.HomeFragment;
import com.evrovan.game.sdk.fragment.WebFragment;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.listener.RealNameCallback;

public class SogouFloatActivity extends BaseTransparentActivity implements CallBackListener, RealNameCallback ,ReloginObserver{
  public static String FLOAT_TYPE = "type";
  public static String FLOAT_NAME = "name";
  public static String FLOAT_URL = "url";
  private int type;
  private String name;
  private String url;
  private ObserverManager manager = ObserverManager.getInstance();


    /**
     * Static so the listener handed to getInstance is still there when the new instance runs
     * onCreate; each call replaces the previous listener.
     */
    private static SwitchUserListener mSwitchUserListener;
  /**
   * Puts no extras on the intent, so onCreate reads type 0 and opens the home fragment with the
   * stored listener.
   */
  public static void getInstance(Context mContext, SwitchUserListener switchUserListener) {
      mSwitchUserListener = switchUserListener;
      Intent intent = new Intent();
      intent.setClass(mContext, SogouFloatActivity.class);
      mContext.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    manager.addObserver(this);
    Intent intent = getIntent();
    if (intent != null) {
      type = intent.getIntExtra(FLOAT_TYPE, 0);
      name = intent.getStringExtra(FLOAT_NAME);
      url = intent.getStringExtra(FLOAT_URL);
    }
    // Only 1 selects the web page; a missing intent or extra leaves type at 0, which falls through
    // to the home fragment.
    if (type == 1) {
      addFragment(WebFragment.newInstance(name, url), false);
    } else {
      addFragment(HomeFragment.getInstance(mSwitchUserListener), false);
    }
  }

  @Override public void getFloatWindowScale(WindowScale windowScale) {
  }

  /**
   * Finishes right after starting the relogin, without waiting for its result; a successful login
   * only shows a toast.
   */
  @Override public void loginStatenvalid(int code) {
      ToastUtil.showShortMessage("账号在其他设备已登录，需重新登录...");
      UserManager.getInstance().relogin(this, false, new LoginListener() {
          @Override
          public void loginSuccess(int code, UserInfo userInfo) {
              ToastUtil.showShortMessage("登录成功");
          }

          @Override
          public void loginFail(int code, String msg) {

          }
      });
      finish();
  }

  @Override
  public void realNameSuccess() {

  }

  @Override
  public void realNameFail(int code, String msg) {

  }

  @Override
  public void onFinish() {
    finish();
  }

  @Override public void onAddFragment(BaseFragment fragment) {
    addFragment(fragment, true);
  }

  @Override public void onReplaceFragment(BaseFragment fragment) {
    replaceFragment(fragment, true);
  }

  @Override public void onBackPress() {
    onBackPressed();
  }

  @Override
  protected void onDestroy() {
      super.onDestroy();
      manager.removeObserver(this);
  }
}
