/*
 * Drives the reminder screen through its real views under Robolectric. It adds reminders the way a
 * user does, with the add button, the time picker and the day dialog, then checks the list texts,
 * what survives destroying and recreating the activity, and the alarms recorded by the shadow
 * AlarmManager. Each test opens the screen with open(), and leave() must end that screen before
 * open() builds the next one, because screen keeps only the latest controller. scheduled() reads
 * the alarms as a map from request code to trigger second, and expected() builds the same map from
 * the clock, so both sides compare as sorted TreeMaps.
 */
package com.zendetor.pedometer.free;

import static java.time.DayOfWeek.MONDAY;
import static java.time.DayOfWeek.SATURDAY;
import static java.time.DayOfWeek.THURSDAY;
import static java.time.DayOfWeek.TUESDAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.zendetor.pedometer.free.activity.ReminderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Reminders in ReminderActivity and their weekly alarms. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /**
     * One week in milliseconds, 604,800,000, which scheduled() requires as every alarm's repeat
     * interval.
     */
    private static final long WEEK = 7 * 24 * 60 * 60 * 1000L;
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records every alarm the app sets, so scheduled() and fireAlarm can inspect and
     * trigger them without waiting.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    /**
     * Controller of the screen opened last; leave() tears down only this one.
     */
    private ActivityController<ReminderActivity> screen;

    @Test
    public void addedReminderIsListedKeptAndItsAlarmsNotify() {
        ReminderActivity reminders = open();
        add(reminders, 8, 30, R.id.check_monday, R.id.check_thursday);
        // The row shows the time zero-padded and the ticked days joined by a comma with no space.
        assertTrue(Host.texts(reminders).containsAll(List.of("08:30", "Mon,Thu")));
        // The first reminder gets id 1, and each ticked day adds one alarm keyed 1 * 10 + its day
        // offset.
        assertEquals(expected(1, 8, 30, MONDAY, THURSDAY), scheduled());

        // Firing the first recorded alarm delivers its PendingIntent as if its time had come; the
        // notification checks below depend on this.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        Host.pass(100);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Pedometer", shown.get(0).extras.getString(Notification.EXTRA_TITLE));

        // Destroying the screen and opening a new one shows that the reminder was stored, not just
        // held by the list adapter.
        leave();
        assertTrue(Host.texts(open()).containsAll(List.of("08:30", "Mon,Thu")));
    }

    @Test
    public void switchTimeDaysAndDeleteMoveTheAlarms() {
        ReminderActivity reminders = open();
        add(reminders, 8, 30, R.id.check_monday, R.id.check_thursday);
        // Tapping the switch turns the reminder off, which must cancel both of its day alarms.
        row(reminders).findViewById(R.id.switch_remind).performClick();
        assertTrue(scheduled().isEmpty());
        leave();

        reminders = open();
        Switch onOff = row(reminders).findViewById(R.id.switch_remind);
        // The off state was stored, so the recreated row starts unchecked.
        assertFalse(onOff.isChecked());
        onOff.performClick();
        assertEquals(expected(1, 8, 30, MONDAY, THURSDAY), scheduled());

        // The new time replaces the alarms; a key's offset can change when today's alarm moves to
        // the other side of now, which expected() reproduces.
        row(reminders).findViewById(R.id.txt_time).performClick();
        pickTime(21, 15);
        assertEquals(expected(1, 21, 15, MONDAY, THURSDAY), scheduled());

        row(reminders).findViewById(R.id.ll_repeat).performClick();
        Dialog days = ShadowDialog.getLatestDialog();
        // Each tap toggles a box, so Thursday is unticked and Saturday is ticked, leaving Monday
        // and Saturday.
        days.findViewById(R.id.check_thursday).performClick();
        days.findViewById(R.id.check_saturday).performClick();
        days.findViewById(R.id.btn_ok).performClick();
        Host.pass(100);
        assertTrue(Host.texts(reminders).containsAll(List.of("21:15", "Mon,Sat")));
        assertEquals(expected(1, 21, 15, MONDAY, SATURDAY), scheduled());

        row(reminders).findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pass(100);
        assertTrue(scheduled().isEmpty());
        assertTrue(Host.texts(reminders).contains("No reminders yet"));
    }

    @Test
    public void switchingOneReminderOffLeavesTheOtherOn() {
        ReminderActivity reminders = open();
        add(reminders, 21, 15, R.id.check_tuesday, R.id.check_thursday, R.id.check_saturday);
        add(reminders, 8, 0, R.id.check_monday);
        // Position 0 is switched off and back on, and position 1 off; the only alarm left is id
        // 2's Monday one, so position 0 holds the 08:00 reminder.
        row(reminders, 0).findViewById(R.id.switch_remind).performClick();
        Host.pass(100);
        row(reminders, 0).findViewById(R.id.switch_remind).performClick();
        Host.pass(100);
        row(reminders, 1).findViewById(R.id.switch_remind).performClick();
        Host.pass(100);
        assertEquals(expected(2, 8, 0, MONDAY), scheduled());
        leave();
        assertTrue(((Switch) row(open(), 0).findViewById(R.id.switch_remind)).isChecked());
    }

    @Test
    public void noDayNoAlarmAndANewReminderNeverTakesAnotherOnesAlarm() {
        ReminderActivity reminders = open();
        // With no day boxes ticked, the reminder is still listed but gets no alarm.
        add(reminders, 7, 0);
        assertTrue(Host.texts(reminders).contains("07:00"));
        assertTrue(scheduled().isEmpty());

        // Morning and evening walk on Tuesday; deleting the no-day reminder must not let the next
        // one reuse the morning reminder's id, whose Tuesday alarm would then be replaced.
        add(reminders, 8, 0, R.id.check_tuesday);
        // Row 1 is the no-day 07:00 reminder with id 1, while the 08:00 Tuesday one keeps id 2.
        row(reminders, 1).findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pass(100);
        add(reminders, 19, 0, R.id.check_tuesday);
        // Example: on a Wednesday both Tuesday offsets are (2 - 3 + 7) % 7 = 6, so the keys are 26
        // and 36.
        Map<Integer, Long> both = expected(2, 8, 0, TUESDAY);
        both.putAll(expected(3, 19, 0, TUESDAY));
        assertEquals(both, scheduled());
    }

    private ReminderActivity open() {
        // setup() takes the activity through create, start and resume, so the list is populated
        // before any view is looked up.
        screen = Robolectric.buildActivity(ReminderActivity.class).setup();
        Host.pass(100);
        return screen.get();
    }

    private void leave() {
        // Takes the activity down through pause and stop to destroy, so whatever it saves on the
        // way down is written before the next open().
        screen.pause().stop().destroy();
    }

    /** Adds a reminder as a user does: the add button, a time, the ticked day boxes, OK. */
    private static void add(ReminderActivity reminders, int hour, int minute, int... dayBoxes) {
        // The add button shows the time picker first; the day dialog only becomes the latest
        // dialog after the time is confirmed, so these steps must keep this order.
        reminders.findViewById(R.id.ll_add_btn).performClick();
        pickTime(hour, minute);
        Dialog days = ShadowDialog.getLatestDialog();
        for (int box : dayBoxes) {
            days.findViewById(box).performClick();
        }
        days.findViewById(R.id.btn_ok).performClick();
        Host.pass(100);
    }

    private static void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker directly, and the positive button hands that time to the
        // screen's listener.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pass(100);
    }

    private static View row(ReminderActivity reminders, int... position) {
        RecyclerView list = reminders.findViewById(R.id.rv_reminder);
        // With no position given, the first row is used; findViewHolderForAdapterPosition returns
        // null for rows that are not laid out, so only visible rows can be reached.
        return list.findViewHolderForAdapterPosition(position.length == 0 ? 0 : position[0]).itemView;
    }

    /** Scheduled alarms: id (the request code) to first time, in whole seconds; all weekly. */
    private Map<Integer, Long> scheduled() {
        Map<Integer, Long> found = new TreeMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // A repeat interval other than one week fails the test here.
            assertEquals(WEEK, alarm.interval);
            // Truncating the trigger to whole seconds, e.g. 1,700,000,000,999 becoming
            // 1,700,000,000,000, lets alarms with stray milliseconds match expected(); a later
            // alarm with the same request code replaces the earlier entry.
            found.put(shadowOf(alarm.operation).getRequestCode(), alarm.triggerAtTime / 1000 * 1000);
        }
        return found;
    }

    /**
     * The alarms a reminder should have: for each day, id * 10 + the days from today to that
     * day's next hour:minute (7 when it is today and that time has passed), at that time.
     */
    private static Map<Integer, Long> expected(int id, int hour, int minute, DayOfWeek... days) {
        // Truncating to minutes means a reminder set for the current minute counts as not yet
        // passed, because isAfter is false when the times are equal.
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
        Map<Integer, Long> alarms = new TreeMap<>();
        for (DayOfWeek day : days) {
            // The number of days ahead, in the range 0 to 6; for example, today Thursday (4) and a
            // Monday reminder (1) give (1 - 4 + 7) % 7 = 4.
            int offset = (day.getValue() - now.getDayOfWeek().getValue() + 7) % 7;
            // Only a time strictly earlier than now on today's weekday moves a week ahead; at
            // 09:00 on a Monday, a Monday 08:30 reminder gets offset 7 and key id * 10 + 7.
            if (offset == 0 && now.toLocalTime().isAfter(LocalTime.of(hour, minute))) {
                offset = 7;
            }
            LocalDateTime at = now.toLocalDate().plusDays(offset).atTime(hour, minute);
            // For example, id 1 on a Monday four days ahead gets key 14; the time is taken in the
            // system zone, as the alarms are.
            alarms.put(id * 10 + offset, at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        }
        return alarms;
    }
}
