/*
 * Feeds synthetic accelerometer readings to the step counting service under Robolectric and checks
 * the counts on the Home and Report tabs, the run rows in the database, the ongoing notification,
 * the day-of-use counter and the achievement badges. Each test starts the main screen and its
 * service through startHome(), then calls walk(), which advances one clock shared across calls so
 * that sensor timestamps keep rising. The test calls the service's onDestroy itself before reading
 * rows. chooseSensitivity() destroys the running service and returns the restarted one, so the
 * caller must replace its reference with the returned one.
 */
package com.zendetor.pedometer.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.zendetor.pedometer.free.databasehelper.DataBaseHelper;
import com.zendetor.pedometer.free.fragment.HomeFragment;
import com.zendetor.pedometer.free.fragment.ReportFragment;
import com.zendetor.pedometer.free.prefmanager.PrefManager;
import com.zendetor.pedometer.free.service.StepCountService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.Calendar;

/**
 * Steps counted from the accelerometer reach the Home and Report tabs live, today's run row,
 * the notification and the achievements.
 */
@RunWith(RobolectricTestRunner.class)
public class StepCountingTest {

    private Context app;
    private PrefManager pref;
    private DataBaseHelper db;
    private long today;
    /**
     * Sensor timestamp in nanoseconds, shared by every walk() call; each test starts from 0
     * because JUnit creates a fresh instance per test.
     */
    private long clockNs;
    private Activity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pref = new PrefManager(app);
        db = new DataBaseHelper(app);
        // The app stored the first date and today's empty run row on its first start.
        today = pref.getFirstDate();
    }

    @Test
    public void walkingShowsLiveAndIsKeptInTheRowTheNotificationAndTheFirstBadge() {
        // Today's row starts at 2995 steps, so the 9 steps counted below carry it across 3000.
        db.updateRun(today, 2995, 151, 1000000, 2.11);
        Service service = startHome();
        View home = HomeFragment.homeFragment.getView();
        assertEquals("2995", text(home, R.id.tv_steps));

        // Six seconds of amplitude 5 at 2 Hz, which is 300 readings.
        walk(5, 6);

        assertEquals("3004", text(home, R.id.tv_steps));
        assertEquals("3004", text(home, R.id.tv_complete_steps));
        assertEquals(3004f, ((CircularProgressBar) home.findViewById(R.id.circularProgressStep)).getProgress(), 0);
        assertEquals(3004, ((ProgressBar) home.findViewById(R.id.rpb_copmleted_steps)).getProgress());
        assertEquals("153 Kcal", text(home, R.id.tv_kcal));
        assertEquals("2.12 Km", text(home, R.id.tv_km));
        assertEquals("16.43 Min", text(home, R.id.tv_min));
        assertEquals("3004", text(ReportFragment.reportFragment.getView(), R.id.tv_steps));
        Notification notification = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        // Notification id 1 carries steps over the 6000 goal in its title.
        assertEquals("3004 / 6000 steps", notification.extras.getString(Notification.EXTRA_TITLE));

        service.onDestroy();
        // Destroying the service writes its totals into today's row: 3004 steps, 153 kcal, MIN
        // 1003980 and 2.119 km.
        assertEquals("3004 153 1003980 2.119 " + today, rows());

        home.findViewById(R.id.ll_bottom).performClick();
        Activity achievements = Host.follow();
        RecyclerView daily = achievements.findViewById(R.id.rv_daily_steps);
        // After 3004 steps the first daily badge uses its "on" drawable and the second still uses
        // its "off" one.
        assertEquals(R.drawable.dayon0, drawable(daily.getChildAt(0)));
        assertEquals(R.drawable.dayoff1, drawable(daily.getChildAt(1)));
    }

    @Test
    public void aStillPhoneCountsNothingAndTheSensitivityDecidesOnGentleSteps() {
        Service service = startHome();
        // Amplitude 0 is a phone lying still; amplitude 2 at the default sensitivity also counts
        // nothing.
        walk(0, 3);
        walk(2, 4);
        walk(0, 3);
        assertEquals("0 0 0 0.0 " + today, rows());

        service = chooseSensitivity(service, R.id.ll_high);
        // At high sensitivity the same gentle amplitude 2 for 4 seconds counts 5 steps.
        walk(2, 4);
        assertEquals("5", text(HomeFragment.homeFragment.getView(), R.id.tv_steps));

        service = chooseSensitivity(service, R.id.ll_low);
        walk(2, 4);
        // Low sensitivity ignores amplitude 2, keeping 5, while amplitude 5 adds 8 steps, giving
        // 13.
        assertEquals("5", text(HomeFragment.homeFragment.getView(), R.id.tv_steps));
        walk(5, 4);
        assertEquals("13", text(HomeFragment.homeFragment.getView(), R.id.tv_steps));
        // Restarting on the same day counts no further day of use.
        assertEquals(1, pref.getTotalDays());
    }

    @Test
    public void aNewDayCarriesTheStepsOverAndCountsADayOfUse() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(today);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        long yesterday = calendar.getTimeInMillis();
        // Moves the only run row to yesterday with fixed values, as if the app had last run then.
        db.getWritableDatabase().execSQL("UPDATE run SET STEPS = 4000, KCAL = 150, MIN = 60000, KM = 2.8, DATE = " + yesterday);
        pref.setFirstDate(yesterday);
        pref.setDate(yesterday);
        pref.setTotalDays(6);

        Service service = startHome();
        // Before today's first step, today shows 0, not yesterday's figures.
        assertEquals("0", text(HomeFragment.homeFragment.getView(), R.id.tv_steps));
        assertEquals("0 Kcal", text(HomeFragment.homeFragment.getView(), R.id.tv_kcal));
        assertEquals("0", text(ReportFragment.reportFragment.getView(), R.id.tv_steps));
        Notification notification = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("0 / 6000 steps", notification.extras.getString(Notification.EXTRA_TITLE));
        walk(5, 3);
        service.onDestroy();

        // Yesterday's row is unchanged; today's new row holds the cumulative 4000 + 3 = 4003
        // steps, while Home shows only today's 3.
        assertEquals("4000 150 60000 2.8 " + yesterday + "\n4003 0 980 0.002 " + today, rows());
        assertEquals("3", text(HomeFragment.homeFragment.getView(), R.id.tv_steps));
        // Today's 0.002 km is shown as 2 M.
        assertEquals("2 M", text(HomeFragment.homeFragment.getView(), R.id.tv_km));
        // The counter moves from the 6 days set above to 7, and one achievement row records 7
        // days.
        assertEquals(7, pref.getTotalDays());
        Cursor badges = db.getAchievementsDays();
        assertEquals(1, badges.getCount());
        badges.moveToFirst();
        assertEquals(7, badges.getInt(0));
        badges.close();
    }

    /** Finishes the onboarding's part, launches the app to its main screen and starts the service it asks for. */
    private Service startHome() {
        main = Onboarded.launchMain(70, 170);
        return Host.startService();
    }

    /** Picks a sensitivity in Settings; the host stops the running service and starts the new one. */
    private Service chooseSensitivity(Service running, int item) {
        main.findViewById(R.id.ll_menu_sensitivity).performClick();
        // The latest popup's content holds the sensitivity choices.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        assertEquals(StepCountService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // The shadow only records the stop, so the test destroys the old service itself before
        // starting the new one.
        running.onDestroy();
        return Host.startService();
    }

    /** Feeds z = 9.81 + amplitude * sin(2 pi 2 t), every 20 ms, to the accelerometer's listeners. */
    private void walk(float amplitude, double seconds) {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Fifty readings per second of walking, for example 200 readings for 4 seconds.
        for (int i = 0; i < seconds * 50; i++) {
            clockNs += 20000000L;
            // sin(4 pi t) repeats twice a second, and t is clockNs / 1e9 in seconds; the 1e9 makes
            // this a double division.
            float z = (float) (9.81 + amplitude * Math.sin(4 * Math.PI * clockNs / 1e9));
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{0, 0, z}).setTimestamp(clockNs).build());
        }
    }

    /** The run rows as "STEPS KCAL MIN KM DATE" lines. */
    private String rows() {
        StringBuilder rows = new StringBuilder();
        Cursor cursor = db.getDataRun();
        while (cursor.moveToNext()) {
            // Reads columns 1 to 5 of getDataRun and skips column 0; KCAL and MIN are read as
            // ints, which drops any fraction.
            rows.append(rows.length() > 0 ? "\n" : "").append(cursor.getInt(1)).append(' ').append(cursor.getInt(2))
                    .append(' ').append(cursor.getInt(3)).append(' ').append(cursor.getDouble(4)).append(' ').append(cursor.getLong(5));
        }
        cursor.close();
        return rows.toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int drawable(View image) {
        // The resource id the image's drawable was created from, which lets the test compare it
        // with R.drawable constants.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }
}
