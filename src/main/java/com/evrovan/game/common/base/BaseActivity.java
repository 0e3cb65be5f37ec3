package com.evrovan.game.common.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the SDK's own activities: a support FragmentActivity, so they host support fragments.
 */
public abstract class BaseActivity extends FragmentActivity {
}
