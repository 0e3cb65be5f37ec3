/*
 * Holds process-wide SDK state in static fields through a lazily created singleton. init stores
 * the application context and a CpConfig, then validates that config. Callers must call init
 * first, because the getters return null until then.
 */
package com.evrovan.game.common;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.game.common.exception.InvalidParameterException;

public class CommonModule {
    @SuppressWarnings("FieldCanBeLocal")
    private static Context mApplicationContext;
    private static CpConfig mCpConfig;

    // Singleton
    private CommonModule() { }

    /**
     * Holder idiom: the JVM creates mInstance on the first getInstance call, and class
     * initialization makes that creation thread-safe without locking.
     */
    private static class CommonModuleHolder {
        private static final CommonModule mInstance = new CommonModule();
    }

    public static CommonModule getInstance() {
        return CommonModuleHolder.mInstance;
    }

    public void init(Context ctx, CpConfig cpConfig) {
        mApplicationContext = ctx;
        mCpConfig = cpConfig;

        checkParams(cpConfig);
    }

    public CpConfig getCpConfig() {
        return mCpConfig;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * Rejects a null or empty appKey or appName and any gid of zero or below; for example, gid 0
     * throws. A null cpConfig throws NullPointerException.
     */
    private void checkParams(CpConfig cpConfig) {
        if (TextUtils.isEmpty(cpConfig.getAppKey()))
            throw new InvalidParameterException("appKey is null, you must set the correct appKey value!");
        if (TextUtils.isEmpty(cpConfig.getAppName()))
            throw new InvalidParameterException("appName is null, you must set the correct appName value!");
        if (cpConfig.getGid() <= 0)
            throw new InvalidParameterException("gid value did not set or less then 0!");
    }
}
