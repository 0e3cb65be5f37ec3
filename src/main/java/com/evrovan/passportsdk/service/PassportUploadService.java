/*
 * Android service with no binding that runs a LogManager check when started with an action equal
 * to LogManager's simple class name. It stops itself once that check reports success or failure. A
 * null intent stops it at once, and any other action leaves it running.
 */
package com.evrovan.passportsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.log.LogManager;

import org.json.JSONObject;

public class PassportUploadService extends Service {

    public static final String ACTION_FLAG = "com.evrovan.passport.service.upload";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is reached only through
        // startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // The system passes a null intent when it restarts a sticky service after its process
            // was killed; returning START_NOT_STICKY keeps it from being restarted again.
            finishSelf();
            return START_NOT_STICKY;
        }

        if (LogManager.class.getSimpleName().equals(intent.getAction())) {
            LogManager.getInstance(this).checkLog(LogManager.Type.commlog, new IResponseUIListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    finishSelf();
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    finishSelf();
                }
            });
        }

        // The default result keeps the service sticky, so a kill during the log check brings it
        // back with a null intent.
        return super.onStartCommand(intent, flags, startId);
    }

    public void finishSelf() {
        stopSelf();
    }
}
