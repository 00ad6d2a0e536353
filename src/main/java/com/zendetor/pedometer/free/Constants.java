package com.zendetor.pedometer.free;

public class Constants {
    /**
     * True while the splash is the current screen.
     */
    public static boolean isSplashScreen;
}
