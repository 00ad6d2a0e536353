/*
 * Shows the step-achievement summary screen: two five-column grids, one for daily step
 * achievements and one for total-day achievements. Each grid is filled from a database cursor into
 * a list of model rows. onCreate runs a fixed sequence: an optional interstitial ad, the native ad
 * load, view lookup, click wiring, both data loads and finally adapter creation, so the adapters
 * receive lists that are already filled. The two header texts open the detail screen for each
 * category, and the back icon closes this screen.
 */
package com.zendetor.pedometer.free.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.zendetor.pedometer.free.Application;
import com.zendetor.pedometer.free.Constant;
import com.zendetor.pedometer.free.R;
import com.zendetor.pedometer.free.adapter.DailyAchievementsAdapter;
import com.zendetor.pedometer.free.adapter.TotalAchievementsAdapter;
import com.zendetor.pedometer.free.ads.AdEventListener;
import com.zendetor.pedometer.free.ads.AdmobAdManager;
import com.zendetor.pedometer.free.databasehelper.DataBaseHelper;
import com.zendetor.pedometer.free.model.ModelDailyAchievements;
import com.zendetor.pedometer.free.model.ModelTotalAchievements;

import java.util.ArrayList;

public class AchievementsActivity extends AppCompatActivity {

    private TextView tv_daily_steps, tv_totle_days;
    private ImageView iv_back;
    private RecyclerView rv_totle_days, rv_daily_steps;
    private DataBaseHelper dataBaseHelper;
    private DailyAchievementsAdapter dailyAchievementsAdapter;
    private TotalAchievementsAdapter totalAchievementsAdapter;
    /**
     * Filled once by getDailyData before setAdapters passes it to the daily adapter; the total
     * list below is filled the same way by getTotalData.
     */
    ArrayList<ModelDailyAchievements> dailyAchievementsArrayList = new ArrayList<>();
    ArrayList<ModelTotalAchievements> totalAchievementsArrayList = new ArrayList<>();
    /**
     * Eight drawables per state for the daily achievements. The unselected and selected arrays are
     * handed to the daily adapter together, and the seven-entry total pair below is handed to the
     * total adapter the same way.
     */
    int[] dailyUnselected = {R.drawable.dayoff0, R.drawable.dayoff1, R.drawable.dayoff2, R.drawable.dayoff3, R.drawable.dayoff4, R.drawable.dayoff5, R.drawable.dayoff6, R.drawable.dayoff7};
    int[] dailyselected = {R.drawable.dayon0, R.drawable.dayon1, R.drawable.dayon2, R.drawable.dayon3, R.drawable.dayon4, R.drawable.dayon5, R.drawable.dayon6, R.drawable.dayon7};
    int[] totalUnselected = {R.drawable.totaloff0, R.drawable.totaloff1, R.drawable.totaloff2, R.drawable.totaloff3, R.drawable.totaloff4, R.drawable.totaloff5, R.drawable.totaloff6};
    int[] totalselected = {R.drawable.totalon0, R.drawable.totalon1, R.drawable.totalon2, R.drawable.totalon3, R.drawable.totalon4, R.drawable.totalon5, R.drawable.totalon6};
    private String showPlateformAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_achievements);
        dataBaseHelper = new DataBaseHelper(this);

        // The static flag lasts across visits. An interstitial is requested here only while it is
        // false, and it becomes true once that ad is closed, so later openings skip this request
        // for the rest of the process.
        if (!Constant.isAdShowachievement) {
            AdmobAdManager.getInstance(this).loadInterstitialAd(this, getString(R.string.interstitial_id), 1, new AdmobAdManager.OnAdClosedListener() {
                @Override
                public void onAdClosed() {
                    Constant.isAdShowachievement = true;
                }
            });
        }
        // Order matters here. initView must run before initClick and setAdapters, which use the
        // views it finds. Both data loads must also finish before setAdapters builds the adapters
        // from the lists.
        loadNativeAd();
        initView();
        initClick();
        getDailyData();
        getTotalData();
        setAdapters();
    }

    private void loadNativeAd() {
        // The card wrapping the ad slot is shown only after an ad arrives and is hidden on a load
        // error; the loaded ad is drawn into the frame layout inside it.
        FrameLayout frameLayout = findViewById(R.id.adLayout);
        CardView adcard = findViewById(R.id.adcard);
        showPlateformAd = Application.getShowPlateformAd(this);
        AdmobAdManager.getInstance(this).LoadNativeAd(this, getString(R.string.native_id), new AdEventListener() {
            @Override
            public void onAdLoaded(Object ad) {
                adcard.setVisibility(View.VISIBLE);
                AdmobAdManager.getInstance(AchievementsActivity.this).populateUnifiedNativeAdView(AchievementsActivity.this,frameLayout, (NativeAd) ad, true, false);

            }

            @Override
            public void onLoadError(String str) {
                adcard.setVisibility(View.GONE);

            }

            @Override
            public void onAdClosed() {

            }
        });

    }

    private void getTotalData() {
        // Each cursor row becomes one model, with column 0 as the day value and column 1 as the
        // completed value, appended in cursor order. A null or empty cursor leaves the list empty,
        // and a non-null cursor is closed after reading.
        Cursor cursor = dataBaseHelper.getAchievementsDays();
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    ModelTotalAchievements modelTotalAchievements = new ModelTotalAchievements();
                    modelTotalAchievements.setDay(cursor.getInt(0));
                    modelTotalAchievements.setCompleted(cursor.getInt(1));
                    totalAchievementsArrayList.add(modelTotalAchievements);
                }
            }
            cursor.close();
        }
    }

    private void setAdapters() {
        // Both grids lay out five items per row. Nested scrolling is turned off so each grid moves
        // with the outer screen instead of scrolling on its own.
        rv_daily_steps.setNestedScrollingEnabled(false);
        dailyAchievementsAdapter = new DailyAchievementsAdapter(this, dailyAchievementsArrayList, dailyUnselected, dailyselected);
        rv_daily_steps.setLayoutManager(new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false));
        rv_daily_steps.setAdapter(dailyAchievementsAdapter);

        rv_totle_days.setNestedScrollingEnabled(false);
        totalAchievementsAdapter = new TotalAchievementsAdapter(this, totalAchievementsArrayList, totalUnselected, totalselected);
        rv_totle_days.setLayoutManager(new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false));
        rv_totle_days.setAdapter(totalAchievementsAdapter);
    }

    private void getDailyData() {
        // Reads the same way as getTotalData, but from the step-achievement query, and fills the
        // daily list.
        Cursor cursor = dataBaseHelper.getAchievementsSteps();
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    ModelDailyAchievements modelDailyAchievements = new ModelDailyAchievements();
                    modelDailyAchievements.setDay(cursor.getInt(0));
                    modelDailyAchievements.setCompleted(cursor.getInt(1));
                    dailyAchievementsArrayList.add(modelDailyAchievements);
                }
            }
            cursor.close();
        }
    }

    private void initClick() {
        // The detail screen is started first; an interstitial request is then made with this
        // activity as host.
        tv_daily_steps.setOnClickListener(v -> {
            startActivity(new Intent(AchievementsActivity.this, DailyStepsAchivementsActivity.class));
            AdmobAdManager.getInstance(AchievementsActivity.this).loadInterstitialAd(AchievementsActivity.this, getString(R.string.interstitial_id), 3, new AdmobAdManager.OnAdClosedListener() {
                @Override
                public void onAdClosed() {
                }
            });
        });
        // Same pattern as the daily header, but opening the total-days detail screen.
        tv_totle_days.setOnClickListener(v -> {
            startActivity(new Intent(AchievementsActivity.this, TotalDaysAchivementsActivity.class));
            AdmobAdManager.getInstance(AchievementsActivity.this).loadInterstitialAd(AchievementsActivity.this, getString(R.string.interstitial_id), 3, new AdmobAdManager.OnAdClosedListener() {
                @Override
                public void onAdClosed() {
                }
            });
        });
        iv_back.setOnClickListener(v -> {
            finish();
        });
    }

    private void initView() {
        tv_daily_steps = findViewById(R.id.tv_daily_steps);
        tv_totle_days = findViewById(R.id.tv_totle_days);
        iv_back = findViewById(R.id.iv_back);
        rv_totle_days = findViewById(R.id.rv_totle_days);
        rv_daily_steps = findViewById(R.id.rv_daily_steps);
    }

}
