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
        StandInServer.start();
    }
}
