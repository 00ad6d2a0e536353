package com.zendetor.pedometer.free;

/**
 * Shared state the screens read and write: today's totals, the profile and settings copied from
 * PrefManager, the Health tab's series and the once-per-start interstitial flags.
 */
public class Constant {
    public static int mStepCounter;
    public static int kcal;
    /**
     * Walking time in milliseconds.
     */
    public static int min;
    public static double km;
    public static int stepGoal;
    public static String sensitivity;
    public static String gender;
    public static int weight;
    public static int height;
    public static String weekday;
    public static int dailyStepsCounter;
    /**
     * "Weight" or "Height".
     */
    public static String selectedHealth = "Weight";
    public static boolean isAdShow;
    public static boolean isAdShowachievement;
}
