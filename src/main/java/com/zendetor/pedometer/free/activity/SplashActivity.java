/*
 * Shows a splash screen for 1.5 seconds while an interstitial ad starts loading, then routes the
 * user to the next screen. When prefManager.isFirstTimeLaunch() is true the user goes to
 * SizeActivity, otherwise to MainActivity. When Application.getShowPlay returns "1",
 * UpdateActivity is also started on top of that screen. Every branch finishes the splash screen so
 * it does not remain in the back stack.
 */
package com.zendetor.pedometer.free.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zendetor.pedometer.free.Application;
import com.zendetor.pedometer.free.Constant;
import com.zendetor.pedometer.free.Constants;
import com.zendetor.pedometer.free.R;
import com.zendetor.pedometer.free.Utils;
import com.zendetor.pedometer.free.ads.AdmobAdManager;
import com.zendetor.pedometer.free.prefmanager.PrefManager;

public class SplashActivity extends AppCompatActivity {
    private ImageView ivLogo;
    private final int SPLASH_DISPLAY_LENGTH = 1500;
    private PrefManager prefManager;
    private AdmobAdManager admobAdManager;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Constants.isSplashScreen = true;
        activity = this;
        prefManager = new PrefManager(this);
        admobAdManager = AdmobAdManager.getInstance(this);
        admobAdManager.loadInterstitialAd(this, getString(R.string.interstitial_id));

        // Saves 1 as the identifier when the stored one converts to an empty string.
        String strIdentifier = String.valueOf(Utils.getIdentifier(this));
        if (strIdentifier == null || strIdentifier.equalsIgnoreCase("")) {
            Utils.saveIdentifier(this, 1);
        }
        init();
    }

    public void init() {
        Constant.isAdShowachievement = false;
        Constant.isAdShow = false;
        // onCreate runs on the main thread, so Looper.myLooper() is the main looper and the
        // routing runs on the UI thread after SPLASH_DISPLAY_LENGTH milliseconds.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (prefManager.isFirstTimeLaunch()) {
                    // The branches differ only in the UpdateActivity step: an empty show-play
                    // value and any value other than "1", such as "0", both lead to a plain start.
                    if (!Application.getShowPlay(SplashActivity.this).equals("")) {
                        startActivity(new Intent(SplashActivity.this, SizeActivity.class));
                        if (Application.getShowPlay(SplashActivity.this).equals("1")) {
                            // Started after the destination screen, so UpdateActivity appears on
                            // top of it.
                            startActivity(new Intent(SplashActivity.this, UpdateActivity.class));
                        }
                        finish();
                    } else {
                        startActivity(new Intent(SplashActivity.this, SizeActivity.class));
                        finish();
                    }

                } else {
                    if (!Application.getShowPlay(SplashActivity.this).equals("")) {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        if (Application.getShowPlay(SplashActivity.this).equals("1")) {
                            startActivity(new Intent(SplashActivity.this, UpdateActivity.class));
                        }
                        finish();
                    } else {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }
                }
            }
        }, SPLASH_DISPLAY_LENGTH);
    }
}
