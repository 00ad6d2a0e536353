/*
 * Walks a fresh install through gender and age, then height and weight, and checks what is stored.
 * A missing weight or a height of zero shows a toast and stores nothing. With valid input, the
 * profile goes to preferences and one row each to the weight and height tables, and later launches
 * go straight to MainActivity. The helpers drag the ruler with touch events, close cursors after
 * counting, and wait for MainActivity's progress dialog.
 */
package com.zendetor.pedometer.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.google.android.material.tabs.TabLayout;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.zendetor.pedometer.free.activity.MainActivity;
import com.zendetor.pedometer.free.activity.SizeActivity;
import com.zendetor.pedometer.free.activity.WandHActivity;
import com.zendetor.pedometer.free.adapter.AgeAdapter;
import com.zendetor.pedometer.free.databasehelper.DataBaseHelper;
import com.zendetor.pedometer.free.prefmanager.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** SizeActivity and WandHActivity store the profile, then MainActivity opens. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Before
    public void resetStatics() {
        // The picked age position is static, so it is reset before each test.
        AgeAdapter.selectedagepos = 25;
    }

    /** Drags a finger across the ruler by the given number of scale units (right lowers it). */
    private static void dragRuler(View ruler, float units) {
        // One unit is 8 dp. At density 1.0, −50 units give dx = −400 px, so the finger moves from
        // x 400 to 0.
        float dx = units * 8 * ruler.getResources().getDisplayMetrics().density;
        // All three events share down time t so they form one gesture.
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 40, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400 + dx / 2, 40, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400 + dx, 40, 0));
    }

    private static int count(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    /** Lets MainActivity's wait for the interstitial end (its progress dialog goes away). */
    static void settleMain() throws InterruptedException {
        // Stops when no dialog is showing, or after 300 rounds. The sleep lets the background
        // thread work, and the pass runs what it posts.
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            Host.pass(10);
        }
    }

    @Test
    public void freshInstallOnboardsThenNextStartGoesStraightToMain() throws InterruptedException {
        Host.launch();
        Host.pass(1500);
        Activity size = Host.follow();
        assertTrue(size instanceof SizeActivity);
        size.findViewById(R.id.ll_female).performClick();
        ((DiscreteScrollView) size.findViewById(R.id.picker)).scrollToPosition(29);
        // Lets the scroll settle. Position 29 is stored as age 30, as asserted below.
        Host.pass(100);
        size.findViewById(R.id.tv_next).performClick();

        Activity wandh = Host.follow();
        assertTrue(wandh instanceof WandHActivity);
        // Moves the ruler to the height asserted later, 170, but the weight is still unset.
        dragRuler(wandh.findViewById(R.id.rulerview), -50);
        wandh.findViewById(R.id.tv_next).performClick();
        assertEquals("Enter valid weight", ShadowToast.getTextOfLatestToast());
        // peek reads without removing, which shows that no activity was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        ((SeekBar) wandh.findViewById(R.id.weightSeekbar)).setProgress(72);
        assertTrue(Host.texts(wandh).contains("72"));
        wandh.findViewById(R.id.tv_next).performClick();
        Activity main = Host.follow();
        assertTrue(main instanceof MainActivity);
        settleMain();
        // Four tabs show that the main screen was fully built after the wait.
        assertEquals(4, ((TabLayout) main.findViewById(R.id.tb_tablayoutmain)).getTabCount());

        PrefManager prefs = new PrefManager(main);
        assertEquals("Female", prefs.getGender());
        assertEquals(30, prefs.getAge());
        assertEquals(170, prefs.getHeight());
        assertEquals(72, prefs.getWeight());
        DataBaseHelper db = new DataBaseHelper(main);
        Cursor weight = db.getDataWeight();
        assertTrue(weight.moveToFirst());
        // Column 2 holds the value. Exactly one row each shows that onboarding wrote no
        // duplicates.
        assertEquals(72, weight.getInt(2));
        assertEquals(1, weight.getCount());
        weight.close();
        Cursor height = db.getDataHeight();
        assertTrue(height.moveToFirst());
        assertEquals(170, height.getInt(2));
        assertEquals(1, height.getCount());
        height.close();

        Host.launch();
        Host.pass(1500);
        // The profile is stored, so the splash now skips onboarding.
        assertTrue(Host.follow() instanceof MainActivity);
    }

    @Test
    public void heightZeroIsRefused() {
        Activity wandh = Host.start(new android.content.Intent(RuntimeEnvironment.getApplication(), WandHActivity.class));
        ((SeekBar) wandh.findViewById(R.id.weightSeekbar)).setProgress(60);
        // Dragging 200 units to the right takes the height down to zero.
        dragRuler(wandh.findViewById(R.id.rulerview), 200);
        wandh.findViewById(R.id.tv_next).performClick();

        assertEquals("Enter valid Height", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        DataBaseHelper db = new DataBaseHelper(wandh);
        assertEquals(0, count(db.getDataHeight()));
        assertEquals(0, count(db.getDataWeight()));
        // The first-time flag still holds, so the next launch would onboard again.
        assertTrue(new PrefManager(wandh).isFirstTimeLaunch());
    }
}
