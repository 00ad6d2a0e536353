package com.zendetor.pedometer.free;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a phone does, from its launcher activity, and prints each screen it reaches
 * with the texts that it shows. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Activity screen = Host.launch();
        while (screen != null) {
            System.out.println("== " + screen.getClass().getSimpleName());
            for (String text : Host.texts(screen)) {
                System.out.println("   " + text);
            }
            Host.pass(1500);
            screen = Host.follow();
        }
    }
}
