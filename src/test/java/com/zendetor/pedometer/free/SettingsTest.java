/*
 * Drives the Settings tab of the main screen and the My profile screen under Robolectric. It
 * clicks menu rows, chooses items in the popup windows they open, and checks the shown texts, the
 * stored preferences, the database rows and the started intents. popup() returns the view added to
 * the window manager last, so each choice has to follow straight after the click that opens its
 * popup. Started services and activities pile up in the shadow application, so the test drains
 * those queues before the clicks whose intents it checks.
 */
package com.zendetor.pedometer.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zendetor.pedometer.free.activity.MainActivity;
import com.zendetor.pedometer.free.activity.MyProfileActivity;
import com.zendetor.pedometer.free.activity.PrivacyPolicyActivity;
import com.zendetor.pedometer.free.activity.ReminderActivity;
import com.zendetor.pedometer.free.databasehelper.DataBaseHelper;
import com.zendetor.pedometer.free.prefmanager.PrefManager;
import com.zendetor.pedometer.free.service.StepCountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Calendar;
import java.util.List;

/** The Settings tab and the My profile screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    /**
     * Reads back what the screens stored, through the same preferences the app writes.
     */
    private final PrefManager prefs = new PrefManager(app);

    @Test
    public void settingsTabSetsGoalAndSensitivityAndOpensItsScreens() {
        Activity main = startHome();
        ((TabLayout) main.findViewById(R.id.tb_tablayoutmain)).getTabAt(3).select();
        Host.pass(100);
        // With nothing chosen yet, the goal shows 6000 and the sensitivity shows Medium.
        assertTrue(Host.texts(main).containsAll(List.of("Step goal", "6000", "Sensitivity", "Medium")));

        main.findViewById(R.id.ll_menu_step_goal).performClick();
        popup(main).findViewById(R.id.ll_7).performClick();
        assertEquals("7000", ((TextView) main.findViewById(R.id.tv_selected_step_goal)).getText().toString());
        assertEquals(7000, prefs.getStepGoal());

        // Empties the started-service queue, so the next read returns only the start caused by the
        // sensitivity choice.
        while (shadowApp.getNextStartedService() != null) {
        }
        main.findViewById(R.id.ll_menu_sensitivity).performClick();
        popup(main).findViewById(R.id.ll_high).performClick();
        assertEquals("High", ((TextView) main.findViewById(R.id.tv_selected_sensitivity)).getText().toString());
        assertEquals("High", prefs.getSensitivity());
        // A new sensitivity stops the step service and starts it again; the stop is checked first,
        // then the start.
        assertEquals(StepCountService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertEquals(StepCountService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        // Drains earlier activity starts, so each nextStarted() below returns the screen opened by
        // the click just before it.
        while (shadowApp.getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.ll_my_profile).performClick();
        assertEquals(MyProfileActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.ll_reminder).performClick();
        assertEquals(ReminderActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Two different rows both open the reminder screen.
        main.findViewById(R.id.ll_menu_reminder).performClick();
        assertEquals(ReminderActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.ll_privacy_policy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), nextStarted().getComponent().getClassName());

        main.findViewById(R.id.ll_feedback).performClick();
        // Feedback wraps a send intent in a chooser, and the mail intent travels as the chooser's
        // EXTRA_INTENT.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Pedometer", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void myProfileChangesGenderWeightHeightAndFirstDay() {
        // A year ago today's values stay; today gets rows of its own.
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        DataBaseHelper db = new DataBaseHelper(app);
        // Both rows are dated a year ago; the screen still shows 0 kg and 0 cm, so these old rows
        // are not shown as current values.
        db.addDataWeight(yearAgo.getTimeInMillis(), 50);
        db.addDataHeight(yearAgo.getTimeInMillis(), 150);
        Activity profile = Host.start(new Intent(app, MyProfileActivity.class));
        Host.pass(100);
        assertTrue(Host.texts(profile).containsAll(List.of("Male", "0 kg", "0 cm", "Sunday")));

        profile.findViewById(R.id.ll_menu_gender).performClick();
        popup(profile).findViewById(R.id.ll_female).performClick();
        profile.findViewById(R.id.ll_menu_week).performClick();
        popup(profile).findViewById(R.id.ll_monday).performClick();
        profile.findViewById(R.id.ll_menu_weight).performClick();
        // Position 69 gives 70 kg and position 169 gives 170 cm below, so each list starts at 1.
        pickRow(popup(profile).findViewById(R.id.rv_weight), 69);
        profile.findViewById(R.id.ll_menu_height).performClick();
        pickRow(popup(profile).findViewById(R.id.rv_height), 169);

        assertTrue(Host.texts(profile).containsAll(List.of("Female", "70 kg", "170 cm", "Monday")));
        assertEquals("Female", prefs.getGender());
        assertEquals("Monday", prefs.getWeekDay());
        assertEquals(70, prefs.getWeight());
        assertEquals(170, prefs.getHeight());
        // group_concat over the rows in DATE order gives "50,70": the year-old row stays, and the
        // pick adds a row instead of rewriting the latest one.
        assertEquals("50,70", DatabaseUtils.stringForQuery(db.getReadableDatabase(), "SELECT group_concat(WEIGHT) FROM (SELECT WEIGHT FROM weight ORDER BY DATE)", null));
        assertEquals("150,170", DatabaseUtils.stringForQuery(db.getReadableDatabase(), "SELECT group_concat(HEIGHT) FROM (SELECT HEIGHT FROM height ORDER BY DATE)", null));
    }

    @Test
    public void heightPickedAfterTheWeightListWasClosedUnpickedShowsTheHeight() {
        Activity profile = Host.start(new Intent(app, MyProfileActivity.class));
        profile.findViewById(R.id.ll_menu_weight).performClick();
        // An ACTION_OUTSIDE touch closes the weight popup without choosing a value.
        popup(profile).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        Host.pass(100);
        profile.findViewById(R.id.ll_menu_height).performClick();
        View heights = popup(profile);
        pickRow(heights.findViewById(R.id.rv_height), 169);

        // The weight stays at 0 kg after the unpicked close, and the height pick still shows.
        assertTrue(Host.texts(profile).containsAll(List.of("0 kg", "170 cm")));
        // The height popup is detached once a row is picked.
        assertFalse(heights.isAttachedToWindow());
    }

    /** Stores what onboarding (WandHActivity) leaves behind, then opens the main screen. */
    private Activity startHome() {
        Onboarded.store(60, 165);
        Activity main = Host.start(new Intent(app, MainActivity.class));
        Host.pass(100);
        return main;
    }

    /** The content of the popup window shown last. */
    private static View popup(Activity activity) {
        Host.pass(100);
        // Popup content views are added to the activity's window manager, so the last view in this
        // list is the popup shown most recently.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        return views.get(views.size() - 1);
    }

    /** Scrolls the list to a row and taps it. */
    private static void pickRow(RecyclerView list, int position) {
        // Scrolling first lays out the row, since findViewHolderForAdapterPosition returns null
        // for rows that are not laid out.
        list.scrollToPosition(position);
        Host.pass(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.pass(100);
    }

    private Intent nextStarted() {
        // Each call removes one intent from the queue and returns null once the queue is empty.
        return shadowApp.getNextStartedActivity();
    }
}
