package com.ixrebex.drinkretail;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start (README): runs StartApp, which brings up the stand-in API server and the app's launcher
 * under Robolectric, then leaves target/screen.png and prints what the screen shows.
 */
public class StartMain {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
