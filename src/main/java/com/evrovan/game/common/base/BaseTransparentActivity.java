/*
 * Abstract container activity that locks orientation when the SDK config names a fixed one and
 * inflates a transparent layout holding a fragment container. It sizes its window by scale factors
 * the subclass supplies. Whenever the orientation differs from the last one seen, it refills a
 * WindowScale and applies the matching pair through ScreenUtil. Back pops fragments before
 * finishing.
 */
package com.evrovan.game.common.base;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evrovan.game.common.constants.GameSDKConfigs;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ScreenUtil;

/**
 *
 * Description: 透明的容器Activity实现
 */
public abstract class BaseTransparentActivity extends BaseActivity {

    public final String TAG = getClass().getSimpleName();
    protected FragmentManager mFragmentManager;
    private int mOrientation = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 强制设置方向
        if (GameSDKConfigs.SDK_ORIENTATION == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                GameSDKConfigs.SDK_ORIENTATION == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                GameSDKConfigs.SDK_ORIENTATION == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||
                GameSDKConfigs.SDK_ORIENTATION == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            // Only the four fixed portrait or landscape values are applied; any other
            // SDK_ORIENTATION leaves the requested orientation unchanged.
            setRequestedOrientation(GameSDKConfigs.SDK_ORIENTATION);
        }
        setFinishOnTouchOutside(false);
        setContentView(ResUtils.getLayoutId(this, "sogou_game_sdk_activity_transparent"));
        mFragmentManager = getSupportFragmentManager();
        // mOrientation starts at -1, which matches no Configuration orientation, so this first
        // call always applies the scales.
        onChangeOrientation(getResources().getConfiguration().orientation);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Delivered only when the activity handles orientation changes itself instead of being
        // recreated.
        onChangeOrientation(newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    private void onChangeOrientation(int orientation) {
        if (mOrientation != orientation) {
            mOrientation = orientation;

            WindowScale windowScale = new WindowScale();
            getFloatWindowScale(windowScale);

            // Any orientation other than portrait, such as landscape or undefined, takes the
            // landscape scales.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                ScreenUtil.setSize(this, windowScale.portraitWidthScale, windowScale.portraitHeightScale);
            } else {
                ScreenUtil.setSize(this, windowScale.landscapeWidthScale, windowScale.landscapeHeightScale);
            }
        }
    }

    /**
     * Subclasses overwrite fields of the passed WindowScale; any field left untouched keeps its
     * 0.9 default.
     */
    public abstract void getFloatWindowScale(WindowScale windowScale);

    protected void addFragment(BaseFragment fragment, boolean addToBackStack) {
        Logger.i(TAG, "----> addFragment:" + fragment.getClass().getSimpleName());
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The fragment's simple class name becomes its tag, so findFragmentByTag can locate it
        // later.
        transaction.add(ResUtils.getId(this, "sogou_game_sdk_fragment_container"), fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    protected void replaceFragment(BaseFragment newFragment, boolean addToBackStack) {
        Logger.i(TAG, "----> replaceFragment:" + newFragment.getClass().getSimpleName());
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Unlike addFragment, this sets no tag.
        transaction.replace(ResUtils.getId(this, "sogou_game_sdk_fragment_container"), newFragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public static class WindowScale {
        public float portraitWidthScale = 0.9f;
        public float portraitHeightScale = 0.9f;
        public float landscapeWidthScale = 0.9f;
        public float landscapeHeightScale = 0.9f;
    }

    @Override
    public void onBackPressed() {
        // Back first undoes the latest back-stacked transaction and finishes through super only
        // once the stack is empty.
        if (mFragmentManager.getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            mFragmentManager.popBackStack();
        }
    }

}
