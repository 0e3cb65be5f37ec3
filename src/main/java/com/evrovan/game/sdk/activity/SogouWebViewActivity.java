/*
 * Transparent activity that shows a single web page fragment built from the name and url extras.
 * It closes when the fragment asks to finish and passes the fragment's back request to the normal
 * back handling.
 */
package com.evrovan.game.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.base.BaseTransparentActivity;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.sdk.fragment.WebFragment;

public class SogouWebViewActivity extends BaseTransparentActivity implements CallBackListener {
  public static String WEB_NAME = "name";
  public static String WEB_URL = "url";
  private String url;
  private String name;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    if (intent != null) {
      name = intent.getStringExtra(WEB_NAME);
      url = intent.getStringExtra(WEB_URL);
    }
    // If there is no intent, name and url stay null and are still passed to the fragment.
    addFragment(WebFragment.newInstance(name, url), false);
  }

  @Override public void getFloatWindowScale(WindowScale windowScale) {
  }

  @Override public void onFinish() {
    finish();
  }

  /**
   * Add and replace requests from the fragment are ignored here, so the page cannot open further
   * fragments in this activity.
   */
  @Override public void onAddFragment(BaseFragment fragment) {
  }

  @Override public void onReplaceFragment(BaseFragment fragment) {
  }

  @Override public void onBackPress() {
    onBackPressed();
  }
}
