/*
 * Checks the app when every ad load ends in failure. MainActivity's progress dialog closes and its
 * ad cards stay hidden. First visits to two screens set the shared ad flags, the splash clears
 * them, and the settings link opens the bundled privacy page. Before each test, the ad manager
 * singleton is cleared by reflection and both flags are reset.
 */
package com.zendetor.pedometer.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.zendetor.pedometer.free.activity.AchievementsActivity;
import com.zendetor.pedometer.free.activity.HomeCalenderActivity;
import com.zendetor.pedometer.free.activity.MainActivity;
import com.zendetor.pedometer.free.activity.PrivacyPolicyActivity;
import com.zendetor.pedometer.free.ads.AdmobAdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;

/** Ads on the stand-in that never fills, and the privacy policy page. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void freshAdManager() throws Exception {
        // As on a fresh process: no load has answered yet.
        Field instance = AdmobAdManager.class.getDeclaredField("instance");
        // setAccessible lets the reflective write go through whatever access modifier the field
        // has.
        instance.setAccessible(true);
        // A null static singleton makes the next getInstance build a new manager, so no test sees
        // a load result left by an earlier one.
        instance.set(null, null);
        Constant.isAdShow = false;
        Constant.isAdShowachievement = false;
    }

    /** A profile as onboarding leaves it, so MainActivity opens as on a later start. */
    private static void onboarded() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Granted here because these tests build activities directly instead of going through
        // Host.launch, which grants it too.
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        Onboarded.store(70, 170);
    }

    private static Activity start(Class<? extends Activity> type) {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    @Test
    public void mainAsFirstScreenEndsItsWaitAndKeepsAdCardsHidden() throws InterruptedException {
        onboarded();
        // Built step by step so the main looper runs right after onCreate, as on a device;
        // MainActivity's thread spins until the stand-in's answer has run there.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // Taken straight after onCreate, before the looper runs, so the latest dialog is the one
        // MainActivity opened while it waits.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Polls until that dialog is hidden, for at most 300 rounds of 10 ms.
        OnboardingTest.settleMain();
        MainActivity main = controller.start().postCreate(null).resume().visible().get();

        assertFalse(progress.isShowing());
        // Shows that the failed load reached the manager, which is what ends the wait.
        assertTrue(AdmobAdManager.getInstance(main).isAdLoadFailed);
        int cards = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Fragments with no view, or with no ad card, are skipped rather than counted.
            View card = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.adcard);
            if (card != null) {
                // The fragment's class name is the assertion message, so a failure names the
                // fragment whose card is showing.
                assertEquals(fragment.getClass().getSimpleName(), View.GONE, card.getVisibility());
                cards++;
            }
        }
        // The count pins exactly three card-bearing fragments, so a card that is never found
        // cannot pass unnoticed.
        assertEquals(3, cards);
    }

    @Test
    public void firstVisitsRunInterstitialCallbacksAndHideAchievementsCard() {
        start(HomeCalenderActivity.class);
        assertTrue(Constant.isAdShow);

        Activity achievements = start(AchievementsActivity.class);
        // Runs the tasks already due on the main looper, which includes the callback that sets the
        // achievement flag.
        Host.pass(0);
        assertTrue(Constant.isAdShowachievement);
        assertEquals(View.GONE, achievements.findViewById(R.id.adcard).getVisibility());
    }

    @Test
    public void splashResetsAdClosedFlags() {
        Constant.isAdShow = true;
        Constant.isAdShowachievement = true;
        // Both flags start as true, so the false values below can only come from the splash.
        Host.launch();
        assertFalse(Constant.isAdShow);
        assertFalse(Constant.isAdShowachievement);
    }

    @Test
    public void privacyPolicyFromSettingsLoadsAssetPage() throws Exception {
        onboarded();
        Host.launch();
        // The splash routes after 1500 ms, as LaunchTest shows, so MainActivity is then queued for
        // Host.follow.
        Host.pass(1500);
        Activity main = Host.follow();
        OnboardingTest.settleMain();
        main.findViewById(R.id.ll_privacy_policy).performClick();
        Activity privacy = Host.follow();
        assertTrue(privacy instanceof PrivacyPolicyActivity);

        String url = shadowOf((WebView) privacy.findViewById(R.id.privacy_web)).getLastLoadedUrl();
        assertEquals("file:///android_asset/privacy_policy.html", url);
        // Strips the asset URL prefix to get the asset path, so the test reads the file the
        // WebView was given and checks its content.
        try (InputStream page = privacy.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("Privacy policy"));
        }
        privacy.findViewById(R.id.iv_back).performClick();
        // The back icon finishes the activity instead of navigating inside the WebView.
        assertTrue(privacy.isFinishing());
    }
}
