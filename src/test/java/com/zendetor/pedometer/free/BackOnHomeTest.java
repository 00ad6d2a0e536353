/*
 * Drives the back button on MainActivity through the one-time rating dialog to the exit
 * confirmation. A rating with no star is refused and the dialog stays open. Five stars open the
 * store page, and a lower rating opens a mail chooser and clears the first-time flag. From any tab
 * other than Home, back first returns to page 0 without showing a dialog. The star helper empties
 * the started-activity queue before each tap, so only the intent from that tap is read.
 */
package com.zendetor.pedometer.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zendetor.pedometer.free.activity.MainActivity;
import com.zendetor.pedometer.free.prefmanager.PrefManagerRateUs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Back on Home offers the rating once, then the exit confirmation. */
@RunWith(RobolectricTestRunner.class)
public class BackOnHomeTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records every activity the app starts, and the assertions below pop from that
     * queue.
     */
    private final ShadowApplication shadowApp = shadowOf(app);

    @Test
    public void backOnHomeAsksForRatingThenOffersExit() {
        Activity main = startHome();
        // While the rate-us first-time flag holds, back on Home shows the rating dialog instead of
        // exiting.
        main.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        // Three stars, then closed with back: the next dialog starts with no star.
        ((ViewGroup) rate.findViewById(R.id.simpleRatingBar)).getChildAt(2).performClick();
        rate.onBackPressed();
        main.onBackPressed();
        rate = ShadowDialog.getLatestDialog();
        // With no star picked, the rate button only shows a toast and leaves the dialog open.
        rate.findViewById(R.id.dialaog_ok).performClick();
        assertEquals("Please click on 5 Star to give us rating on playstore.", ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isShowing());

        star(rate, 5);
        Intent store = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.zendetor.pedometer.free", store.getDataString());
        // After a five-star rating the dialog closes, and the next back goes straight to the exit
        // question.
        assertFalse(rate.isShowing());

        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets tasks posted by the positive button run before finishing is checked.
        Host.pass(100);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnAnotherTabGoesHomeAndALowRatingOpensEmail() {
        Activity main = startHome();
        ((TabLayout) main.findViewById(R.id.tb_tablayoutmain)).getTabAt(2).select();
        Host.pass(100);
        Dialog shown = ShadowDialog.getLatestDialog();
        main.onBackPressed();
        // From tab 2, back moves the pager to page 0.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vp_viewpagermain)).getCurrentItem());
        // The same dialog object is still the latest one, which proves this back opened no dialog.
        assertSame(shown, ShadowDialog.getLatestDialog());

        main.onBackPressed();
        star(ShadowDialog.getLatestDialog(), 3);
        Intent chooser = shadowApp.getNextStartedActivity();
        // The chooser carries the mail intent in EXTRA_INTENT, so the test unwraps it there.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback%40example.com", mail.getDataString());
        // A low rating also clears the first-time flag, which is why the next back offers exit.
        assertFalse(new PrefManagerRateUs(app).isFirstTimeRateUs());

        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.pass(100);
        // The negative button only dismisses the dialog, and the activity keeps running.
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
    }

    /** Taps the n-th star of the rating dialog, then its rate button. */
    private void star(Dialog rate, int n) {
        // Empties the queue of started activities, so the caller's next read returns only what
        // this tap starts.
        while (shadowApp.getNextStartedActivity() != null) {
        }
        ((ViewGroup) rate.findViewById(R.id.simpleRatingBar)).getChildAt(n - 1).performClick();
        rate.findViewById(R.id.dialaog_ok).performClick();
        // Gives posted work after the tap 100 ms to run.
        Host.pass(100);
    }

    /** Stores what onboarding (WandHActivity) leaves behind, then opens the main screen. */
    private Activity startHome() {
        // MainActivity is then started directly, skipping the splash that Onboarded.launchMain
        // goes through.
        Onboarded.store(60, 165);
        Activity main = Host.start(new Intent(app, MainActivity.class));
        Host.pass(100);
        return main;
    }
}
