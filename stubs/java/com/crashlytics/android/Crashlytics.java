package com.crashlytics.android;

/**
 * Stand-in for Crashlytics, a crash-reporting service that is not rebuilt here: crash() throws,
 * as the real one does, and nothing is reported anywhere.
 */
public class Crashlytics {
    private static final Crashlytics INSTANCE = new Crashlytics();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public void crash() {
        throw new RuntimeException("This is a crash");
    }
}
