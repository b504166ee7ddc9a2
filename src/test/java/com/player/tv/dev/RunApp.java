package com.player.tv.dev;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Started by run.sh in a JVM of its own. */
public final class RunApp {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println("[app] finished after " + result.getRunTime() + " ms, ok=" + result.wasSuccessful());
        // Robolectric leaves a non-daemon "SDK 35 Main Thread" behind: exit explicitly.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
