/*
 * Seeds the run, weight and height tables with fixed rows around today, then drives the main
 * screen's Report and Health tabs, the report calendar and the add dialogs. It reads values back
 * from the bar charts, the texts, the preferences and the database. Run rows hold cumulative
 * steps, so the step charts are expected to show differences between days, e.g. 3000 - 1000 = 2000
 * for yesterday, while kcal and km appear as stored. bar() finds a bar by its x-axis label, and
 * clickDay() and find() find calendar cells by their visible text, so all of them depend on the
 * default locale's date formats. setUp() rewrites every table before each test and resets the
 * static Constant.selectedHealth to "Weight".
 */
package com.zendetor.pedometer.free.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.material.tabs.TabLayout;
import com.zendetor.pedometer.free.Constant;
import com.zendetor.pedometer.free.Host;
import com.zendetor.pedometer.free.R;
import com.zendetor.pedometer.free.activity.MainActivity;
import com.zendetor.pedometer.free.activity.ReportCalenderActivity;
import com.zendetor.pedometer.free.databasehelper.DataBaseHelper;
import com.zendetor.pedometer.free.prefmanager.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Report tab (steps ring, charts by day, picked days) and Health tab (weight and height). */
@RunWith(RobolectricTestRunner.class)
public class ReportHealthTest {

    private PrefManager prefs;
    private DataBaseHelper db;

    @Before
    public void setUp() {
        prefs = new PrefManager(RuntimeEnvironment.getApplication());
        // The first date is six days back; the calendar test relies on this to refuse day(-7).
        prefs.setFirstDate(day(-6));
        db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        // Cumulative steps as the service keeps them; kcal and km are per day. A year ago today
        // comes first: it must not stand for today.
        db.clearTableRun();
        // The year-old row has 0 steps and a large kcal value, so reading it as today's row would
        // show up in the checks.
        db.addDataRun(0, 999, 99, 9.9, yearAgo());
        db.addDataRun(1000, 40, 10, 0.7, day(-2));
        db.addDataRun(3000, 80, 20, 1.4, day(-1));
        // 3500 cumulative steps minus yesterday's 3000 makes today's 500.
        db.addDataRun(3500, 20, 5, 0.35, day(0));
        // What onboarding stores, after a year ago's values.
        db.clearTableWeight();
        db.addDataWeight(yearAgo(), 90);
        db.addDataWeight(System.currentTimeMillis(), 70);
        db.clearTableHeight();
        db.addDataHeight(yearAgo(), 160);
        db.addDataHeight(System.currentTimeMillis(), 175);
        Constant.selectedHealth = "Weight";
    }

    @Test
    public void reportShowsTodayAndEachDayAndThePickedDays() {
        MainActivity main = openTab(1);
        View report = ReportFragment.reportFragment.getView();
        assertEquals("500", ((TextView) report.findViewById(R.id.tv_steps)).getText().toString());

        // Bars are found by label, and each expected height is the difference of two cumulative
        // rows, e.g. 1000 - 0 for day(-2).
        BarChart steps = chart(HealthStepsFragment.healthStepsFragment);
        assertEquals(1000f, bar(steps, day(-2)), 0f);
        assertEquals(2000f, bar(steps, day(-1)), 0f);
        assertEquals(500f, bar(steps, day(0)), 0f);
        // Every bar must be 0 or above, including those next to the year-old row.
        for (int i = 0; i < set(steps).getEntryCount(); i++) {
            assertTrue("no negative day", set(steps).getEntryForIndex(i).getY() >= 0);
        }

        // Pick yesterday and today.
        report.findViewById(R.id.tv_selected_dates).performClick();
        // Tapping the selected-dates text starts the calendar for a result; the test runs the
        // calendar itself and hands its result back.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity calendar = Host.start(request);
        // Today is already picked, so one click on yesterday makes a two-day range.
        clickDay(calendar, day(-1));
        calendar.findViewById(R.id.txt_done).performClick();
        ShadowActivity shadowCalendar = shadowOf(calendar);
        // Hands the calendar's result code and intent back to the main screen, as returning from
        // the calendar would.
        shadowOf(main).receiveResult(request, shadowCalendar.getResultCode(), shadowCalendar.getResultIntent());
        Host.pass(100);

        assertEquals(ReportFragment.getDay(day(-1)) + " - " + ReportFragment.getDay(day(0)),
                ((TextView) report.findViewById(R.id.tv_selected_dates)).getText().toString());
        // Only the picked days remain: yesterday's 2000 and today's 500.
        assertEquals(Arrays.asList(2000f, 500f), values(steps));
        assertEquals(HealthStepsFragment.getDay(day(-1)), steps.getXAxis().getFormattedLabel(0));

        clickText(report.findViewById(R.id.tb_tablayout), "KCAL");
        Host.pass(100);
        // Kcal per day appears as stored, with no differencing.
        assertEquals(Arrays.asList(80f, 20f), values(chart(HealthKcalFragment.healthKcalFragment)));
        clickText(report.findViewById(R.id.tb_tablayout), "DISTANCE");
        Host.pass(100);
        assertEquals(Arrays.asList(1.4f, 0.35f), values(chart(HealthDistanceFragment.healthDistanceFragment)));
    }

    /** Done stores every picked day, the first one too; days outside the data are refused. */
    @Test
    public void calendarDoneStoresAllPickedDaysAndRefusesOthers() {
        // Ranges of 1, 2 and 7 days; the 7-day range reaches day(-6), the first date.
        for (int days : new int[]{1, 2, 7}) {
            Activity calendar = Host.start(new Intent(RuntimeEnvironment.getApplication(), ReportCalenderActivity.class));
            // Today is preselected: a day before the first date or after today changes nothing.
            clickDay(calendar, day(-7));
            clickDay(calendar, day(1));
            if (days > 1) {
                // For 7 days this clicks day(-6); together with the preselected today it marks the
                // range.
                clickDay(calendar, day(1 - days));
            }
            calendar.findViewById(R.id.txt_done).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
            List<Long> expected = new ArrayList<>();
            for (int i = 1 - days; i <= 0; i++) {
                expected.add(day(i));
            }
            // The stored list holds every day of the range, oldest first, with both ends included.
            assertEquals(expected, prefs.getSelectedDatesReport());
        }
    }

    @Test
    public void runRowsAreFoundAndUpdatedByTheirExactDate() {
        // Rows are matched by exact date: day(-1) is updated, but day(-2) + 1 matches no row, so
        // day(-2) keeps 1000.
        db.updateRun(day(-1), 3300, 90, 25, 1.6);
        db.updateRun(day(-2) + 1, 9999, 1, 1, 1.0);
        assertEquals(3300, db.getSteps(day(-1)));
        assertEquals(1000, db.getSteps(day(-2)));
        assertEquals(3500, db.getSteps(day(0)));
        // A day with no row returns Integer.MIN_VALUE.
        assertEquals(Integer.MIN_VALUE, db.getSteps(day(-3)));
    }

    @Test
    public void healthAddsOrUpdatesAValueForAPickedDayAndSwitchesToHeight() {
        openTab(2);
        View health = HealthFragment.healthFragment.getView();
        BarChart chart = (BarChart) health.findViewById(R.id.chart1);
        // Today's bar shows the weight of 70 stored for today.
        assertEquals(70f, bar(chart, day(0)), 0f);

        // An empty field is refused; a value for today replaces today's row.
        Dialog dialog = openAdd(health);
        dialog.findViewById(R.id.tv_save_weight).performClick();
        assertEquals("Please enter Weight", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        save(dialog, R.id.ed_weight, "72", R.id.tv_save_weight);
        assertFalse(dialog.isShowing());
        // The value for today replaced today's row; the year-old 90 stays.
        assertEquals(Arrays.asList(90, 72), column(db.getDataWeight()));
        assertEquals(72f, bar(chart, day(0)), 0f);

        // A picked earlier day gets its own row.
        dialog = openAdd(health);
        dialog.findViewById(R.id.tv_date_weight).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(day(-1));
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Host.pass(0) runs after the picked date is confirmed and before the value is saved.
        Host.pass(0);
        save(dialog, R.id.ed_weight, "71", R.id.tv_save_weight);
        // Yesterday's value adds a third row instead of replacing one.
        assertEquals(3, column(db.getDataWeight()).size());
        assertEquals(71f, bar(chart, day(-1)), 0f);
        // The shown value stays today's 72 although 71 was saved later, and the total counts the 3
        // rows.
        assertEquals("72", ((TextView) health.findViewById(R.id.tv_health)).getText().toString());
        assertEquals("3", ((TextView) health.findViewById(R.id.tv_total)).getText().toString());

        // The menu switches to height, and adding works there the same way.
        health.findViewById(R.id.ll_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_height).performClick();
        assertEquals("Height", ((TextView) health.findViewById(R.id.tv_selected)).getText().toString());
        assertEquals(175f, bar(chart, day(0)), 0f);
        dialog = openAdd(health);
        dialog.findViewById(R.id.tv_save_height).performClick();
        assertEquals("Please enter Height", ShadowToast.getTextOfLatestToast());
        save(dialog, R.id.ed_height, "180", R.id.tv_save_height);
        // As with weight, today's height row is replaced by 180 and the year-old 160 stays.
        assertEquals(Arrays.asList(160, 180), column(db.getDataHeight()));
        assertEquals(180f, bar(chart, day(0)), 0f);
    }

    /** With empty run, weight and height tables the tabs open, and Health shows the profile. */
    @Test
    public void emptyTablesStillOpenMainAndHealth() {
        db.clearTableRun();
        db.clearTableWeight();
        db.clearTableHeight();
        // With all tables empty, the Health tab shows the profile's weight and height from the
        // preferences.
        prefs.setWeight(68);
        prefs.setHeight(172);
        openTab(2);
        View health = HealthFragment.healthFragment.getView();
        assertEquals("68", ((TextView) health.findViewById(R.id.tv_health)).getText().toString());
        assertEquals("0", ((TextView) health.findViewById(R.id.tv_total)).getText().toString());
        health.findViewById(R.id.ll_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_height).performClick();
        assertEquals("172", ((TextView) health.findViewById(R.id.tv_health)).getText().toString());
    }

    /** In another language the charts still run over whole weeks. */
    @Test
    public void chartsCoverWholeWeeksInAnotherLanguage() {
        Locale english = Locale.getDefault();
        // The default locale changes date labels; the finally block restores it so later tests
        // keep their formats.
        Locale.setDefault(Locale.FRENCH);
        try {
            MainActivity main = openTab(1);
            View report = ReportFragment.reportFragment.getView();
            // The entry count must be a multiple of 7, as it is for each chart checked below.
            assertEquals(0, set(chart(HealthStepsFragment.healthStepsFragment)).getEntryCount() % 7);
            clickText(report.findViewById(R.id.tb_tablayout), "KCAL");
            Host.pass(100);
            assertEquals(0, set(chart(HealthKcalFragment.healthKcalFragment)).getEntryCount() % 7);
            clickText(report.findViewById(R.id.tb_tablayout), "DISTANCE");
            Host.pass(100);
            assertEquals(0, set(chart(HealthDistanceFragment.healthDistanceFragment)).getEntryCount() % 7);
            ((TabLayout) main.findViewById(R.id.tb_tablayoutmain)).getTabAt(2).select();
            Host.pass(100);
            assertEquals(0, set(chart(HealthFragment.healthFragment)).getEntryCount() % 7);
        } finally {
            Locale.setDefault(english);
        }
    }

    private MainActivity openTab(int position) {
        MainActivity main = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.pass(100);
        TabLayout tabs = main.findViewById(R.id.tb_tablayoutmain);
        tabs.getTabAt(position).select();
        Host.pass(100);
        return main;
    }

    private static Dialog openAdd(View health) {
        health.findViewById(R.id.tv_add).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void save(Dialog dialog, int field, String value, int saveButton) {
        ((EditText) dialog.findViewById(field)).setText(value);
        dialog.findViewById(saveButton).performClick();
        Host.pass(100);
    }

    /** The last column of every row (weight or height), oldest first. */
    private static List<Integer> column(Cursor cursor) {
        List<Integer> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Column 2 holds the weight or height value.
            values.add(cursor.getInt(2));
        }
        cursor.close();
        return values;
    }

    /** This time of day, a year ago. */
    private static long yearAgo() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        return calendar.getTimeInMillis();
    }

    /** Local midnight, offset days from today. */
    private static long day(int offset) {
        Calendar calendar = Calendar.getInstance();
        // Midnight times match the seeded run rows exactly, which getSteps and updateRun require.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar.getTimeInMillis();
    }

    private static BarChart chart(androidx.fragment.app.Fragment fragment) {
        return (BarChart) fragment.getView().findViewById(R.id.chart1);
    }

    private static IBarDataSet set(BarChart chart) {
        return chart.getData().getDataSetByIndex(0);
    }

    private static List<Float> values(BarChart chart) {
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < set(chart).getEntryCount(); i++) {
            values.add(set(chart).getEntryForIndex(i).getY());
        }
        return values;
    }

    /** The bar labelled with the day: "MMM dd", or its weekday name within the last week. */
    private static float bar(BarChart chart, long day) {
        // Tries the "MMM dd" label first, then the weekday name, and returns the first bar whose
        // formatted label matches.
        String date = DateFormat.format("MMM dd", new Date(day)).toString();
        String weekday = DateFormat.format("EEE", new Date(day)).toString();
        IBarDataSet set = set(chart);
        for (String label : new String[]{date, weekday}) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                if (label.equals(chart.getXAxis().getFormattedLabel(set.getEntryForIndex(i).getX()))) {
                    return set.getEntryForIndex(i).getY();
                }
            }
        }
        // The failure message lists every bar value to show what the chart held.
        throw new AssertionError("no bar for " + date + " in " + values(chart));
    }

    /** Turns the calendar to the day's month and clicks the day's cell. */
    private static void clickDay(Activity activity, long day) {
        View calendar = activity.findViewById(R.id.calendarView);
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(day);
        int shown = 0;
        // Looks for each month from three back to three ahead in the "MMMM yyyy" title; the last
        // one found is taken as the month shown.
        for (int months = -3; months <= 3; months++) {
            Calendar month = Calendar.getInstance();
            month.add(Calendar.MONTH, months);
            if (find(calendar, new SimpleDateFormat("MMMM yyyy").format(month.getTime())) != null) {
                shown = month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH);
            }
        }
        // Months are counted as year * 12 + month, so December (11) of one year and January (0) of
        // the next differ by 1, and one click crosses the year.
        for (int want = target.get(Calendar.YEAR) * 12 + target.get(Calendar.MONTH); shown != want; ) {
            // The "›" and "‹" labels are the next-month and previous-month buttons.
            find(calendar, shown < want ? "\u203A" : "\u2039").performClick();
            shown += shown < want ? 1 : -1;
        }
        // Clicks the first cell, in tree order, that shows the day number.
        find(calendar, String.valueOf(target.get(Calendar.DAY_OF_MONTH))).performClick();
    }

    private static void clickText(View root, String text) {
        find(root, text).performClick();
    }

    /** The first TextView under root showing text, or null. */
    private static View find(View root, String text) {
        // Depth-first search: the root is checked before its children, and children are checked in
        // order.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
