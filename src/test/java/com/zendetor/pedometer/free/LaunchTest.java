/*
 * Checks where the splash leads after its 1500 ms wait, and the update screen. A first launch goes
 * to SizeActivity and a later one to MainActivity. A SHOW_PLAY value of "1" also opens
 * UpdateActivity, started last. The update screen ignores back, opens the store page from
 * download, and enables skip only when its countdown ends.
 */
package com.zendetor.pedometer.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zendetor.pedometer.free.activity.MainActivity;
import com.zendetor.pedometer.free.activity.SizeActivity;
import com.zendetor.pedometer.free.activity.SplashActivity;
import com.zendetor.pedometer.free.activity.UpdateActivity;
import com.zendetor.pedometer.free.prefmanager.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash and where it leads, and the update screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static Intent nextStarted() {
        // Each call pops the oldest started activity, so repeated calls walk the queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void setShowPlay(String value) {
        // commit writes synchronously, so the splash reads the value as soon as it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences(Application.PREF_NAME, 0).edit()
                .putString(Application.SHOW_PLAY, value).commit();
    }

    @Test
    public void firstLaunchOpensOnboardingAfterSplash() {
        Activity splash = Host.launch();
        assertTrue(splash instanceof SplashActivity);
        Host.pass(1400);
        // Nothing is started at 1400 ms, and the next 100 ms makes it 1500, when routing happens.
        assertNull(nextStarted());

        Host.pass(100);
        assertEquals(SizeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchOpensMainAndUpdateOnlyForFlagOne() {
        new PrefManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
        for (String flag : new String[]{"", "0"}) {
            setShowPlay(flag);
            Host.launch();
            Host.pass(1500);
            // The flag is the assertion message, so a failure tells whether "" or "0" broke.
            assertEquals(flag, MainActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertNull(flag, nextStarted());
        }

        setShowPlay("1");
        Host.launch();
        Host.pass(1500);
        // Started last, so on top (and popped first).
        assertEquals(UpdateActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
    }

    @Test
    public void firstLaunchWithFlagOneAlsoOpensUpdate() {
        setShowPlay("1");
        Host.launch();
        Host.pass(1500);
        assertEquals(UpdateActivity.class.getName(), nextStarted().getComponent().getClassName());
        // With "1" on a first launch, update is again popped first, then onboarding.
        assertEquals(SizeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void updateScreenSkipsAfterCountdownAndDownloadOpensPlayUrl() throws InterruptedException {
        new PrefManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
        setShowPlay("1");
        Host.launch();
        Host.pass(1500);
        Activity update = Host.follow();
        TextView skip = update.findViewById(R.id.skipTextView);
        // The texts on screen serve as the failure message.
        assertTrue(Host.texts(update).toString(), Host.texts(update).toString().contains("is deprecated"));
        Host.pass(0);
        // Right after start, the countdown has not ended, so skip is disabled.
        assertFalse(skip.isEnabled());
        update.onBackPressed();
        // Back is ignored while the update screen shows.
        assertFalse(update.isFinishing());

        update.findViewById(R.id.download).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.zendetor.pedometer.free",
                view.getDataString());

        // The countdown runs on a java.util.Timer, in real time: about 5 s.
        for (int i = 0; i < 100 && !skip.isEnabled(); i++) {
            // The sleep lets the timer thread tick, and pass(0) runs what it posted, for about 10
            // s at most.
            Thread.sleep(100);
            Host.pass(0);
        }
        assertTrue(skip.isEnabled());
        assertEquals("Skip >>", skip.getText().toString());
        skip.performClick();
        // Once enabled, skip finishes the update screen.
        assertTrue(update.isFinishing());
    }
}
