/*
 * Shows the user's step count, calories, distance and active time for one day, with a circular and
 * a horizontal progress bar measured against the saved step goal. On creation it fills the views
 * from the run table and shared constants, and it starts the step-counting foreground service once
 * activity-recognition permission is held. The service reports live values through onStepUpdate,
 * and those are drawn only while the selected home date is today. When the calendar screen
 * returns, the stored runs are reloaded and the chosen day's row is shown, or zeros if it has no
 * row. A native ad card is also loaded into the layout, and an interstitial is requested whenever
 * tracking starts.
 */
package com.zendetor.pedometer.free.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.nativead.NativeAd;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.zendetor.pedometer.free.Application;
import com.zendetor.pedometer.free.Constant;
import com.zendetor.pedometer.free.R;
import com.zendetor.pedometer.free.activity.AchievementsActivity;
import com.zendetor.pedometer.free.activity.HomeCalenderActivity;
import com.zendetor.pedometer.free.ads.AdEventListener;
import com.zendetor.pedometer.free.ads.AdmobAdManager;
import com.zendetor.pedometer.free.databasehelper.DataBaseHelper;
import com.zendetor.pedometer.free.interfaces.OnStepsUpdateListner;
import com.zendetor.pedometer.free.model.ModelRun;
import com.zendetor.pedometer.free.prefmanager.PrefManager;
import com.zendetor.pedometer.free.service.StepCountService;
import com.zendetor.pedometer.free.view.RoundedHorizontalProgressBar;
import com.zendetor.pedometer.free.view.SquareRelativeLayout;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class HomeFragment extends Fragment implements OnStepsUpdateListner {

    private LinearLayout ll_achivements, ll_bottom;

    /**
     * Points at the most recently created instance, set in onCreate, so a second fragment replaces
     * the first here.
     */
    public static HomeFragment homeFragment;
    private SquareRelativeLayout srl_min, srl_kcal, srl_km;
    private TextView tv_steps, tv_kcal, tv_min, tv_km, tv_complete_steps, tv_target_steps, tv_selected_date, tv_selecteddate;
    private RoundedHorizontalProgressBar rpb_copmleted_steps;
    private CircularProgressBar circularProgressStep;
    private DataBaseHelper dataBaseHelper;
    private PrefManager prefManager;
    /**
     * Filled by getDatabaseDataRun in ascending date order, so index x-1 is always the row dated
     * just before index x.
     */
    ArrayList<ModelRun> runArrayList = new ArrayList<>();
    private String showPlateformAd;

    /**
     * Builds a fragment whose arguments Bundle is empty.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        homeFragment = this;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The order matters here: setContext must run before setdefaultdata, which reads
        // prefManager, and initView must run before initClick and setdefaultdata, which use the
        // found views.
        View showView = inflater.inflate(R.layout.fragment_home, container, false);
        setContext();

        loadNativeBannerAd(showView);

        initView(showView);
        initClick();
        setdefaultdata();
        // If permission is missing, this call also sends the request, and tracking then starts
        // from onRequestPermissionsResult.
        if (isSenserPermissionGranted()) {


            AdmobAdManager.getInstance(getActivity()).loadInterstitialAd(getActivity(), getString(R.string.interstitial_id), 1, new AdmobAdManager.OnAdClosedListener() {
                @Override
                public void onAdClosed() {

                }
            });


            startTracking();
        }
        return showView;
    }

    /**
     * Keeps the ad card hidden or shown to match the load result: it is made visible and filled
     * with the NativeAd on success, and set to GONE on error.
     */
    private void loadNativeBannerAd(View showView) {
        FrameLayout adLayout = showView.findViewById(R.id.adLayout);
        CardView adcard = showView.findViewById(R.id.adcard);

        showPlateformAd = Application.getShowPlateformAd(getContext());
        AdmobAdManager.getInstance(getActivity())
                .LoadNativeAd(getActivity(), getString(R.string.native_id), new AdEventListener() {
                    @Override
                    public void onAdLoaded(Object o) {
                        adcard.setVisibility(View.VISIBLE);

                        AdmobAdManager.getInstance(getActivity()).populateUnifiedNativeAdView(getActivity(), adLayout, ((NativeAd) o), false, false);


                    }

                    @Override
                    public void onLoadError(String errorMessage) {

                        adcard.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });

    }


    /**
     * Below Android Q the permission is not requested at runtime, so this returns true. On Q and
     * above, a missing grant fires the permission request as a side effect and returns false.
     */
    public boolean isSenserPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                GetSensorPermission();
                return false;
            }
        } else {
            return true;
        }
    }

    private void GetSensorPermission() {
        // Request code 101 is the value onRequestPermissionsResult checks.
        requestPermissions(new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The permissions length check keeps grantResults[0] from being read when the request
        // result is empty.
        if (requestCode == 101 && permissions.length >= 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                AdmobAdManager.getInstance(getActivity()).loadInterstitialAd(getActivity(), getString(R.string.interstitial_id), 1, new AdmobAdManager.OnAdClosedListener() {
                    @Override
                    public void onAdClosed() {

                    }
                });


                startTracking();
            } else {
                // Refusing the permission closes the host activity, since the screen cannot count
                // steps without it.
                getActivity().finish();
            }
        }
    }

    private void initClick() {

        tv_selected_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view is disabled before the launch so a quick second tap cannot open the
                // screen twice. onResume turns it back on when the user returns.
                tv_selected_date.setEnabled(false);
                // Request code 1 is what onActivityResult matches to reload the chosen day.
                startActivityForResult(new Intent(getContext(), HomeCalenderActivity.class), 1);
            }
        });

        ll_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_bottom.setEnabled(false);
                startActivity(new Intent(getContext(), AchievementsActivity.class));
            }
        });


    }

    private void setContext() {
        dataBaseHelper = new DataBaseHelper(getContext());
        prefManager = new PrefManager(getContext());
    }

    /**
     * Takes the highest id read from the run cursor, which is the last row the loop visits. With
     * more than one row, it sets the shared step counter to the steps of that row minus the row
     * before it. For example, ids up to 5 with totals 8200 and 6000 give 2200 steps. It then
     * animates both progress bars from 0 toward that count, with the step goal as their maximum.
     */
    public void setdefaultdata() {


        DataBaseHelper dbHelper = new DataBaseHelper(getActivity());
        Cursor res = dbHelper.getDataRun();
        int id = 0;
        // With an empty table, id stays 0 and Constant.mStepCounter keeps whatever value it
        // already held.
        if (res != null && res.getCount() != 0) {
            while (res.moveToNext()) {
                id = res.getInt(0);
            }
        }
        if (res != null) {
            res.close();
        }
        if (id > 1) {
            Constant.mStepCounter = dbHelper.getSteps(id) - dbHelper.getSteps(id - 1);
        }
        dbHelper.close();

        if (getContext() != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.slide_up);
            ll_bottom.startAnimation(animation);
            Animation animation1 = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.fade_in);
            srl_kcal.startAnimation(animation1);
            srl_km.startAnimation(animation1);
            srl_min.startAnimation(animation1);

        }

        // Progress is reset to 0 before the max is set, so both bars animate up from zero rather
        // than from an earlier value.
        circularProgressStep.setProgress(0);
        rpb_copmleted_steps.setProgress(0);
        circularProgressStep.setProgressMax(prefManager.getStepGoal());
        rpb_copmleted_steps.setMax(prefManager.getStepGoal());
        tv_target_steps.setText("" + prefManager.getStepGoal());
        tv_complete_steps.setText("" + Constant.mStepCounter);
        tv_steps.setText("" + Constant.mStepCounter);
        circularProgressStep.setProgressWithAnimation(Constant.mStepCounter, 1000L);
        rpb_copmleted_steps.animateProgress(1000, 0, Constant.mStepCounter);
        tv_kcal.setText(Constant.kcal + " Kcal");
        tv_km.setText(Constant.km + " Km");
        // Constant.min is read as milliseconds. For example, 3,725,000 ms is shown as "62.05 Min".
        int seconds = Constant.min / 1000 % 60;
        int minutes = Constant.min / (60 * 1000);
        DecimalFormat precision = new DecimalFormat("00");
        tv_min.setText(precision.format(minutes) + "." + precision.format(seconds) + " Min");
    }


    private void initView(View showView) {
        tv_steps = showView.findViewById(R.id.tv_steps);
        tv_kcal = showView.findViewById(R.id.tv_kcal);
        tv_min = showView.findViewById(R.id.tv_min);
        tv_km = showView.findViewById(R.id.tv_km);
        tv_complete_steps = showView.findViewById(R.id.tv_complete_steps);
        tv_target_steps = showView.findViewById(R.id.tv_target_steps);
        circularProgressStep = showView.findViewById(R.id.circularProgressStep);
        rpb_copmleted_steps = showView.findViewById(R.id.rpb_copmleted_steps);
        tv_selected_date = showView.findViewById(R.id.tv_selected_date);
        ll_achivements = showView.findViewById(R.id.ll_achivements);
        ll_bottom = showView.findViewById(R.id.ll_bottom);

        srl_kcal = showView.findViewById(R.id.srl_kcal);
        srl_min = showView.findViewById(R.id.srl_min);
        srl_km = showView.findViewById(R.id.srl_km);
        tv_selecteddate = showView.findViewById(R.id.tv_selecteddate);


    }

    /**
     * Passes this fragment as the steps listener to a newly built StepCountService object. The
     * foreground service itself is started only when isMyServiceRunning does not find it, so
     * repeated calls do not start it twice.
     */
    public void startTracking() {
        StepCountService mStepCountService = new StepCountService();
        mStepCountService.OnStepsUpdateListener(this);

        if (!isMyServiceRunning(StepCountService.class)) {
            ContextCompat.startForegroundService(getContext(), new Intent(getContext(), StepCountService.class));

        }
    }

    /**
     * Matches the service by its fully qualified class name against every running service the
     * ActivityManager lists. It returns false when the manager is null or nothing matches.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onStepUpdate(int step, int kcalValue, int timeValue, double distanceValue) {
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        String strdate = new SimpleDateFormat("dd MMM yyyy").format(c);
        if (getDay(prefManager.getHomeSelectedDate()).equals(strdate)) {

            tv_complete_steps.setText("" + step);
            tv_steps.setText("" + step);
            circularProgressStep.setProgress(step);
            rpb_copmleted_steps.setProgress(step);
            tv_kcal.setText("" + kcalValue + " Kcal");

            // Distances under 1 km are shown in metres. For example, 0.4567 becomes "456.7 M",
            // while 2.345 is shown as "2.35 Km" using at most two decimals.
            if (distanceValue >= 1) {
                DecimalFormat df = new DecimalFormat("##.##");
                String distance = df.format(distanceValue);
                tv_km.setText("" + distance + " Km");
            } else {
                DecimalFormat df = new DecimalFormat("##.##");
                String distance = df.format(distanceValue * 1000);
                tv_km.setText("" + distance + " M");
            }


            // timeValue is in milliseconds. For example, 125000 gives 2 minutes and 5 seconds,
            // shown as "02.05 Min".
            int seconds = (timeValue / 1000) % 60;
            int minutes = timeValue / (1000 * 60);

            DecimalFormat precision = new DecimalFormat("00");
            String time = precision.format(minutes) + "." + precision.format(seconds);

            tv_min.setText(time + " Min");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful return from the calendar screen launched with request code 1.
        // It reloads all runs and shows the first row whose day matches the selected date, then
        // returns early.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            getDatabaseDataRun();

            for (int x = 0; x < runArrayList.size(); x++) {

                if (getDay(prefManager.getHomeSelectedDate()).equals(getDay(runArrayList.get(x).getDate()))) {
                    // STEPS counts all days so far, so the day's own steps are what it adds to
                    // the day before.
                    int steps = runArrayList.get(x).getSteps() - (x > 0 ? runArrayList.get(x - 1).getSteps() : 0);

                    circularProgressStep.setProgress(0);
                    rpb_copmleted_steps.setProgress(0);
                    tv_complete_steps.setText("" + steps);
                    tv_steps.setText("" + steps);

                    Animation animation = AnimationUtils.loadAnimation(getContext(),
                            R.anim.slide_up);
                    ll_bottom.startAnimation(animation);
                    Animation animation1 = AnimationUtils.loadAnimation(getContext(),
                            R.anim.fade_in);
                    srl_kcal.startAnimation(animation1);
                    srl_km.startAnimation(animation1);
                    srl_min.startAnimation(animation1);


                    circularProgressStep.setProgressWithAnimation(steps, 1000L);
                    rpb_copmleted_steps.animateProgress(1000, 0, steps);
                    // Kcal, km and minutes come from the matched row as stored. Only steps are
                    // turned into a per-day difference.
                    tv_kcal.setText("" + runArrayList.get(x).getKcal() + " Kcal");
                    tv_km.setText("" + runArrayList.get(x).getKm() + " Km");
                    tv_selected_date.setText("" + getDay(runArrayList.get(x).getDate()));
                    tv_selecteddate.setText("" + getDayMain(runArrayList.get(x).getDate()));


                    int seconds = (runArrayList.get(x).getMin() / 1000) % 60;
                    int minutes = runArrayList.get(x).getMin() / (1000 * 60);

                    DecimalFormat precision = new DecimalFormat("00");
                    String time = precision.format((minutes)) + "." + precision.format(seconds);

                    tv_min.setText(time + " Min");

                    return;

                }
            }
            // No row matches the selected date, so every figure is shown as zero while the date
            // labels still show the chosen day.
            tv_complete_steps.setText("0");
            tv_steps.setText("0");
            circularProgressStep.setProgress(0);
            rpb_copmleted_steps.setProgress(0);
            tv_kcal.setText("0 Kcal");
            tv_km.setText("0.0 Km");
            tv_selected_date.setText("" + getDay(prefManager.getHomeSelectedDate()));
            tv_selecteddate.setText("" + getDayMain(prefManager.getHomeSelectedDate()));
            tv_min.setText("00.00 Min");
        }
    }

    /**
     * Reads columns by position: 0 id, 1 steps, 2 kcal, 3 minutes in ms, 4 km, 5 date as epoch
     * millis. The comparator puts later dates first, and the reverse after it leaves the list
     * oldest first, which the previous-day subtraction in onActivityResult depends on.
     */
    private void getDatabaseDataRun() {
        runArrayList.clear();
        Cursor res = dataBaseHelper.getDataRun();

        if (res != null && res.getCount() != 0) {
            while (res.moveToNext()) {
                ModelRun modelRun = new ModelRun();
                modelRun.setId(res.getInt(0));
                modelRun.setSteps(res.getInt(1));
                modelRun.setKcal(res.getInt(2));
                modelRun.setMin(res.getInt(3));
                modelRun.setKm(res.getDouble(4));
                modelRun.setDate(res.getLong(5));
                runArrayList.add(modelRun);
            }
        }
        if (res != null) {
            res.close();
        }
        Collections.sort(runArrayList, new Comparator<ModelRun>() {
            @Override
            public int compare(ModelRun modelRun, ModelRun t1) {
                if (t1.getDate() < modelRun.getDate()) {
                    return -1;
                } else if (t1.getDate() == modelRun.getDate()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        Collections.reverse(runArrayList);
    }

    /**
     * Uses the device default locale, and its output is compared as a string to decide whether two
     * timestamps fall on the same calendar day.
     */
    public static String getDay(long timestamp) {
        return DateFormat.format("dd MMM yyyy", new Date(timestamp)).toString();
    }

    /**
     * Gives the shorter day-and-month label used for tv_selecteddate.
     */
    public static String getDayMain(long timestamp) {
        return DateFormat.format("dd MMM", new Date(timestamp)).toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns the two click targets back on after they were disabled while the calendar or
        // achievements screen was open.
        tv_selected_date.setEnabled(true);
        ll_bottom.setEnabled(true);
    }
}
