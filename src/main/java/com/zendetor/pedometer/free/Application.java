package com.zendetor.pedometer.free;

import android.content.Context;

import com.zendetor.pedometer.free.databasehelper.DataBaseHelper;
import com.zendetor.pedometer.free.prefmanager.PrefManager;

import java.util.Calendar;

/**
 * Reads the app settings kept in the "app_settings" preferences file, and on the first start
 * stores the first date and today's empty run row, which the screens expect to find.
 */
public class Application extends android.app.Application {

    public static final String PREF_NAME = "app_settings";
    /**
     * "1" opens UpdateActivity over the next screen after the splash.
     */
    public static final String SHOW_PLAY = "show_play";
    public static final String SHOW_PLATEFORM_AD = "show_plateform_ad";
    public static final String PLAY_URL = "play_url";

    @Override
    public void onCreate() {
        super.onCreate();
        PrefManager prefManager = new PrefManager(this);
        if (prefManager.isFirstTimeDataAdd()) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long today = calendar.getTimeInMillis();
            prefManager.setFirstDate(today);
            new DataBaseHelper(this).addDataRun(0, 0, 0, 0.0, today);
            prefManager.setFirstTimeDataAdd(false);
        }
    }

    public static String getShowPlay(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(SHOW_PLAY, "");
    }

    public static String getShowPlateformAd(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(SHOW_PLATEFORM_AD, "");
    }

    /**
     * Defaults to the app's store page.
     */
    public static String getPlayUrl(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString(PLAY_URL, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }
}
