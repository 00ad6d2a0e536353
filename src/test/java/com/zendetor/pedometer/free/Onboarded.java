package com.zendetor.pedometer.free;

import android.app.Activity;
import android.content.Context;

import com.zendetor.pedometer.free.databasehelper.DataBaseHelper;
import com.zendetor.pedometer.free.prefmanager.PrefManager;

import org.robolectric.RuntimeEnvironment;

/**
 * What onboarding (WandHActivity) leaves behind: the profile and the first weight and height
 * rows, so that the next launch goes from the splash to the main screen.
 */
class Onboarded {

    static void store(int weight, int height) {
        Context app = RuntimeEnvironment.getApplication();
        PrefManager prefs = new PrefManager(app);
        prefs.setWeight(weight);
        prefs.setHeight(height);
        new DataBaseHelper(app).addDataWeight(System.currentTimeMillis(), weight);
        new DataBaseHelper(app).addDataHeight(System.currentTimeMillis(), height);
        prefs.setFirstTimeLaunch(false);
    }

    /** Stores the profile, then launches the app through the splash to MainActivity. */
    static Activity launchMain(int weight, int height) {
        store(weight, height);
        Host.launch();
        Host.pass(1500);
        Activity main = Host.follow();
        Host.pass(1500);
        return main;
    }
}
