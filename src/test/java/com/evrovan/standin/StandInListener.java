package com.evrovan.standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire listener: starts the stand-in server before the first test, so that {@code sdk.server}
 * is set before any SDK class loads in any Robolectric sandbox.
 */
public class StandInListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        // Retrofit and OkHttp take the platform from this property: on a device ("Dalvik") Retrofit
        // answers on the main thread, as the SDK's screens expect; the JVM's own value would answer
        // on OkHttp's threads, which touch no view on a device.
        System.setProperty("java.vm.name", "Dalvik");
        StandInServer.start();
    }
}
