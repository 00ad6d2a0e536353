/*
 * Drives the Home tab and the achievement screens against rows written straight to the database
 * and preferences. Home shows today's figures against the step goal, and a day picked in the
 * calendar replaces them once the result is handed back. The badge screens show earned and next
 * badges with the steps or days still needed, and they still open when every badge is earned.
 * Shared fields set in setUp give each test the application, preferences, database and a date
 * value for today.
 */
package com.zendetor.pedometer.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.ptrstovka.calendarview2.CalendarDay;
import com.varunest.sparkbutton.SparkButton;
import com.zendetor.pedometer.free.activity.DailyStepsAchivementsActivity;
import com.zendetor.pedometer.free.activity.TotalDaysAchivementsActivity;
import com.zendetor.pedometer.free.databasehelper.DataBaseHelper;
import com.zendetor.pedometer.free.fragment.HomeFragment;
import com.zendetor.pedometer.free.prefmanager.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

/**
 * The Home tab with its calendar, and the achievement screens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Context app;
    private PrefManager pref;
    private DataBaseHelper db;
    private long today;
    /**
     * Kept so that the calendar's result can be delivered back to the activity that asked for it.
     */
    private Activity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pref = new PrefManager(app);
        db = new DataBaseHelper(app);
        // The stored first date is used as today's date value for the rows written below.
        today = pref.getFirstDate();
    }

    @Test
    public void homeShowsTodayAgainstTheGoalAndAPickedDayFromTheCalendar() {
        // Three days of rows; STEPS counts all days so far.
        long yesterday = dayBefore(today), before = dayBefore(yesterday);
        // With no WHERE clause, every existing run row becomes the oldest day, with 1000 steps.
        db.getWritableDatabase().execSQL("UPDATE run SET STEPS = 1000, KCAL = 50, MIN = 600000, KM = 0.7, DATE = " + before);
        db.addDataRun(4000, 150, 3725000, 2.1, yesterday);
        db.addDataRun(4500, 20, 3725000, 0.35, today);
        // Moves the first date back two days so the calendar offers the two earlier days.
        pref.setFirstDate(before);
        pref.setStepGoal(7000);
        View home = startHome();

        // Steps are cumulative, so today shows 4500 − 4000 = 500, against the 7000 goal set above.
        assertEquals("500", text(home, R.id.tv_steps));
        assertEquals("500", text(home, R.id.tv_complete_steps));
        assertEquals("7000", text(home, R.id.tv_target_steps));
        CircularProgressBar ring = home.findViewById(R.id.circularProgressStep);
        assertEquals(500f, ring.getProgress(), 0);
        assertEquals(7000f, ring.getProgressMax(), 0);
        ProgressBar bar = home.findViewById(R.id.rpb_copmleted_steps);
        assertEquals(500, bar.getProgress());
        assertEquals(7000, bar.getMax());
        // Kcal, km and minutes are stored per row and shown as they are, with no difference taken.
        assertEquals("20 Kcal", text(home, R.id.tv_kcal));
        assertEquals("0.35 Km", text(home, R.id.tv_km));
        // 3725000 ms is 62 min 5 s, shown as minutes.seconds: 62.05.
        assertEquals("62.05 Min", text(home, R.id.tv_min));

        home.findViewById(R.id.tv_selected_date).performClick();
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Started from the captured intent so that the same request can carry the result back
        // below.
        Activity calendar = Host.start(request);
        View day = find(calendar.getWindow().getDecorView(), new CalendarDay(new Date(yesterday)));
        // When yesterday falls in the previous month, the day is not on screen until the calendar
        // pages back.
        if (day == null) {
            find(calendar.getWindow().getDecorView(), "Previous month").performClick();
            day = find(calendar.getWindow().getDecorView(), new CalendarDay(new Date(yesterday)));
        }
        day.performClick();
        assertTrue(calendar.isFinishing());
        // Delivers the calendar's result code and intent to the main activity, as if the calendar
        // had returned.
        shadowOf(main).receiveResult(request, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());

        Host.pass(1500);
        // Yesterday shows 4000 − 1000 = 3000, the difference from the day before it.
        assertEquals("3000", text(home, R.id.tv_steps));
        assertEquals(3000f, ring.getProgress(), 0);
        assertEquals(3000, bar.getProgress());
        assertEquals("150 Kcal", text(home, R.id.tv_kcal));
        assertEquals("2.1 Km", text(home, R.id.tv_km));
        assertEquals("62.05 Min", text(home, R.id.tv_min));
        assertEquals(HomeFragment.getDay(yesterday), text(home, R.id.tv_selected_date));
    }

    @Test
    public void achievementsShowEarnedBadgesAndWhatTheNextOneNeeds() {
        // 3000 and 7000 steps earned, and 7 days earned, with 8500 daily steps and 10 total days
        // set below.
        db.addAchievementsSteps(3000, 1);
        db.addAchievementsSteps(7000, 1);
        db.addAchievementsDays(7, 1);
        pref.setDailySteps(8500);
        pref.setTotalDays(10);
        startHome().findViewById(R.id.ll_bottom).performClick();
        Activity achievements = Host.follow();

        RecyclerView daily = achievements.findViewById(R.id.rv_daily_steps);
        // Child 1 is the 7000 badge, shown on, and child 2 is the next one, shown off.
        assertEquals(R.drawable.dayon1, drawable(daily.getChildAt(1)));
        assertEquals(R.drawable.dayoff2, drawable(daily.getChildAt(2)));
        RecyclerView total = achievements.findViewById(R.id.rv_totle_days);
        assertEquals(R.drawable.totalon0, drawable(total.getChildAt(0)));
        assertEquals(R.drawable.totaloff1, drawable(total.getChildAt(1)));

        achievements.findViewById(R.id.tv_daily_steps).performClick();
        Activity dailySteps = Host.follow();
        // The next step badge is 10,000, so 10000 − 8500 = 1500 steps remain.
        assertEquals("1500 more steps required to win the 10,000 steps badge", text(dailySteps.getWindow().getDecorView(), R.id.tv_day_discription));
        assertBadges(dailySteps.findViewById(R.id.rv_daily_steps), 2, R.drawable.dayon1, R.drawable.dayoff2);

        achievements.findViewById(R.id.tv_totle_days).performClick();
        Activity totalDays = Host.follow();
        // The next day badge is 14, so 14 − 10 = 4 days remain.
        assertEquals("4 more days, We'll be together for 14 days", text(totalDays.getWindow().getDecorView(), R.id.tv_totle_discription));
        assertBadges(totalDays.findViewById(R.id.rv_totle_days), 1, R.drawable.totalon0, R.drawable.totaloff1);
    }

    @Test
    public void everyBadgeEarnedStillOpensTheBadgeScreens() {
        // Every step and day badge is earned, so there is no next badge to describe.
        for (int steps : new int[]{3000, 7000, 10000, 14000, 18000, 20000, 30000, 40000}) {
            db.addAchievementsSteps(steps, 1);
        }
        for (int days : new int[]{7, 14, 30, 60, 100, 180, 365}) {
            db.addAchievementsDays(days, 1);
        }
        pref.setDailySteps(41000);
        pref.setTotalDays(400);
        RecyclerView daily = Host.start(new Intent(app, DailyStepsAchivementsActivity.class)).findViewById(R.id.rv_daily_steps);
        // Children 7 and 6 are the last badges of each grid, and they must be checked.
        assertTrue(((SparkButton) daily.getChildAt(7).findViewById(R.id.iv_image)).isChecked());
        RecyclerView total = Host.start(new Intent(app, TotalDaysAchivementsActivity.class)).findViewById(R.id.rv_totle_days);
        assertTrue(((SparkButton) total.getChildAt(6).findViewById(R.id.iv_image)).isChecked());
    }

    @Test
    public void theCurrentStepsRowGivesBackWhatWasSaved() {
        // An empty table reads as 0.
        assertEquals(0, db.getCurrentSteps());
        db.saveCurrentSteps(500);
        assertEquals(500, db.getCurrentSteps());
        // Saving overwrites the single value instead of adding to it: 700, not 1200.
        db.saveCurrentSteps(700);
        assertEquals(700, db.getCurrentSteps());
    }

    /** Checks the badge grid: the first earned ones are checked, the last earned shows on and the next off. */
    private static void assertBadges(RecyclerView grid, int earned, int lastOn, int nextOff) {
        // With earned = 2, child 1 is the last earned badge and child 2 is the first not earned.
        SparkButton on = grid.getChildAt(earned - 1).findViewById(R.id.iv_image);
        SparkButton off = grid.getChildAt(earned).findViewById(R.id.iv_image);
        assertTrue(on.isChecked());
        assertFalse(off.isChecked());
        // The badge image is the SparkButton's first child.
        assertEquals(lastOn, drawable(((ViewGroup) on).getChildAt(0)));
        assertEquals(nextOff, drawable(((ViewGroup) off).getChildAt(0)));
    }

    /** Finishes the onboarding's part and launches the app to its main screen; returns the Home tab. */
    private View startHome() {
        main = Onboarded.launchMain(70, 170);
        // Reads the fragment through its static reference, as the launch leaves it.
        return HomeFragment.homeFragment.getView();
    }

    private static long dayBefore(long midnight) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(midnight);
        // Calendar.add moves by a calendar day, so a midnight stays a midnight across month ends.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTimeInMillis();
    }

    /** The view tagged with tag, or described as it, under root. */
    private static View find(View root, Object tag) {
        // Compares with equals, so a CalendarDay tag matches by value. The search is depth-first
        // and returns the first match.
        if (tag.equals(root.getTag()) || tag.equals(root.getContentDescription())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means nothing under root matched, which the calendar step uses to decide whether to
        // page back.
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int drawable(View image) {
        // Returns the resource id the drawable was created from, so tests compare against
        // R.drawable values.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }
}
