/*
 * Logs each activity lifecycle event at info level under one tag, with the activity's simple class
 * name appended, and does nothing else. It only receives events after it has been registered with
 * an Application. From then on it receives them for every activity of that app.
 */
package com.evrovan.game.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.evrovan.game.common.utils.Logger;

public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppLifecycleCallbacks";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // getSimpleName drops the package, so activities with the same short name in different
        // packages log the same text.
        Logger.i(TAG, "onActivityCreated-----" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.i(TAG, "onActivityStarted-----" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.i(TAG, "onActivityResumed-----" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.i(TAG, "onActivityPaused-----" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.i(TAG, "onActivityStopped-----" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.i(TAG, "onActivitySaveInstanceState-----" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.i(TAG, "onActivityDestroyed-----" + activity.getClass().getSimpleName());
    }
}
