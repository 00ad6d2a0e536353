/*
 * Hosts the app's main screen. On creation it copies saved preferences and the latest stored step
 * record into the shared Constant fields, then builds a four-page pager (home, report, health,
 * settings) linked to a tab bar. Meanwhile a background thread waits for the ad manager to report
 * a loaded or failed ad, then returns to the UI thread to hide the ad progress and request an
 * interstitial. Selecting a tab swaps every tab icon to its plain or selected drawable, sets
 * whether the pager can be swiped, and asks that page's fragment to refresh through a static field
 * on the fragment class. Back navigation first returns to the home page, then shows either a
 * rating dialog or an exit prompt.
 */
package com.zendetor.pedometer.free.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zendetor.pedometer.free.Constant;
import com.zendetor.pedometer.free.Constants;
import com.zendetor.pedometer.free.R;
import com.zendetor.pedometer.free.ads.AdmobAdManager;
import com.zendetor.pedometer.free.databasehelper.DataBaseHelper;
import com.zendetor.pedometer.free.fragment.HealthFragment;
import com.zendetor.pedometer.free.fragment.HomeFragment;
import com.zendetor.pedometer.free.fragment.ReportFragment;
import com.zendetor.pedometer.free.fragment.SettingFragment;
import com.zendetor.pedometer.free.model.ModelRun;
import com.zendetor.pedometer.free.prefmanager.PrefManager;
import com.zendetor.pedometer.free.prefmanager.PrefManagerRateUs;
import com.zendetor.pedometer.free.view.LockableViewPager;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private PrefManager prefManager;

    private PrefManagerRateUs prefManagerRateUs;
    private DataBaseHelper dataBaseHelper;
    /**
     * Rows from the run table in cursor order. Each getDatabaseData call rebuilds it from empty,
     * and only its last entry is copied into Constant.
     */
    ArrayList<ModelRun> stepsArrayList = new ArrayList<>();
    private LockableViewPager vp_viewpagermain;
    private TabLayout tb_tablayoutmain;
    private ViewPagerAdapter adapter;
    private ProgressBar progress;
    /**
     * Latest value from the rating dialog's bar. The value 0 means no star is picked, and the OK
     * handler then only shows a toast.
     */
    float rating_count = 0;
    /**
     * Plain icons in page order (home, report, health, settings), matching the order
     * setupViewPager adds the pages and the indices used by the tab switches.
     */
    private final int[] tabIcons = {R.drawable.h_home, R.drawable.h_report, R.drawable.h_health, R.drawable.h_setting};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);

        Constants.isSplashScreen = false;

        // The ad manager's progress indicator stays up until the waiting thread below dismisses it
        // on the UI thread.
        AdmobAdManager.getInstance(this).showProgress(this);
        // The wait runs off the main thread, so onCreate goes on to load data and build the pager
        // while this thread polls the two ad flags.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Wait until the ad has either loaded or failed
                while (!AdmobAdManager.getInstance(MainActivity.this).isAdLoad && !AdmobAdManager.getInstance(MainActivity.this).isAdLoadFailed) {
                    Log.e("ads: ", "still loading!");
                }

                // Dismissing the progress and starting the interstitial both work with views, so
                // they are posted back to the UI thread. The close listener is empty, so nothing
                // follows when the ad is closed.
                runOnUiThread(() -> {
                    AdmobAdManager.getInstance(MainActivity.this).dismissProgress(MainActivity.this);
                    AdmobAdManager.getInstance(MainActivity.this).loadInterstitialAd(MainActivity.this, getString(R.string.interstitial_id), 1, new AdmobAdManager.OnAdClosedListener() {
                        @Override
                        public void onAdClosed() {
                        }
                    });
                });
            }
        }).start();


        // These helpers must exist before setPrefData and getDatabaseData run, because both read
        // through them.
        prefManager = new PrefManager(this);
        dataBaseHelper = new DataBaseHelper(this);
        prefManagerRateUs = new PrefManagerRateUs(this);

        setPrefData();
        getDatabaseData();
        // initView must run before initPager, because initPager uses the progress bar, pager and
        // tab bar that initView looks up.
        initView();
        initPager();
    }


    /**
     * Reads each cursor row by column position: 0 id, 1 steps, 2 kcal, 3 minutes, 4 km as a
     * double, 5 date as a long. If the cursor's column order changes, these indices must change
     * with it.
     */
    private void getDatabaseData() {
        // Clearing first stops repeated calls from onResume from appending duplicate rows.
        stepsArrayList.clear();
        Cursor cursor = dataBaseHelper.getDataRun();
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    ModelRun modelRun = new ModelRun();
                    modelRun.setId(cursor.getInt(0));
                    modelRun.setSteps(cursor.getInt(1));
                    modelRun.setKcal(cursor.getInt(2));
                    modelRun.setMin(cursor.getInt(3));
                    modelRun.setKm(cursor.getDouble(4));
                    modelRun.setDate(cursor.getLong(5));

                    stepsArrayList.add(modelRun);
                }
                // Runs only after at least one row has been read, so setdefaultdata never sees an
                // empty list. For example, with rows of 1200 steps and then 3400 steps,
                // Constant.mStepCounter becomes 3400.
                setdefaultdata();
            }
            // The cursor is closed whether or not it held rows.
            cursor.close();
        }
    }

    /**
     * Copies steps, kcal, minutes and km from the last row read. On an empty list get(-1) would
     * throw IndexOutOfBoundsException, and the caller's count check prevents that.
     */
    private void setdefaultdata() {
        Constant.mStepCounter = stepsArrayList.get(stepsArrayList.size() - 1).getSteps();
        Constant.kcal = stepsArrayList.get(stepsArrayList.size() - 1).getKcal();
        Constant.min = stepsArrayList.get(stepsArrayList.size() - 1).getMin();
        Constant.km = stepsArrayList.get(stepsArrayList.size() - 1).getKm();
    }

    /**
     * Loads stored preferences into Constant fields so the fragments can read them. Each call also
     * clears the stored home and report selected dates, so those picks reset here.
     */
    private void setPrefData() {
        Constant.stepGoal = prefManager.getStepGoal();
        Constant.sensitivity = prefManager.getSensitivity();
        Constant.gender = prefManager.getGender();
        Constant.weight = prefManager.getWeight();
        Constant.height = prefManager.getHeight();
        Constant.weekday = prefManager.getWeekDay();

        prefManager.removeHomeSelectedDate();
        prefManager.removeReportSelectedDate();

        Constant.dailyStepsCounter = prefManager.getDailySteps();
    }

    private void initPager() {
        progress.setVisibility(View.VISIBLE);
        // With four pages, a limit of 4 keeps the other three pages retained whichever page is
        // showing.
        vp_viewpagermain.setOffscreenPageLimit(4);
        setupViewPager(vp_viewpagermain);
        // setupWithViewPager creates the tabs from the adapter's page titles. The tabs exist only
        // after the adapter is set, so icons can only be assigned after this call.
        tb_tablayoutmain.setupWithViewPager(vp_viewpagermain);

        setupTabIcons();
        // Page 0 is shown first, so the home icon is switched to its selected form right after
        // setupTabIcons sets all icons to plain.
        tb_tablayoutmain.getTabAt(0).setIcon(R.drawable.h_home_selected);
        tb_tablayoutmain.getTabAt(1).setIcon(R.drawable.h_report);
        tb_tablayoutmain.getTabAt(2).setIcon(R.drawable.h_health);
        tb_tablayoutmain.getTabAt(3).setIcon(R.drawable.h_setting);

        // Extending ViewPagerOnTabSelectedListener and calling super keeps the pager moving with
        // the tabs. The added logic refreshes the chosen page and updates the icons.
        tb_tablayoutmain.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vp_viewpagermain) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                vp_viewpagermain.setCurrentItem(tab.getPosition());
                // getItem returns the instance from the adapter's list, but only its type is used
                // here. The refresh call itself goes through each fragment class's static field.
                Fragment fragment = adapter.getItem(tab.getPosition());

                if (fragment != null && fragment instanceof HomeFragment) {
                    HomeFragment.homeFragment.setdefaultdata();
                } else if (fragment != null && fragment instanceof HealthFragment) {
                    HealthFragment.healthFragment.setBarChart();
                } else if (fragment != null && fragment instanceof ReportFragment) {
                    ReportFragment.reportFragment.setdefaultdata();
                } else if (fragment != null && fragment instanceof SettingFragment) {
                    SettingFragment.settingFragment.setPrefValue();
                }

                // Each case marks only the chosen tab's icon as selected. Report (1) and health
                // (2) lock swiping, while home (0) and settings (3) allow it. For example,
                // choosing position 2 shows the selected health icon and stops swipes.
                switch (tab.getPosition()) {
                    case 0:
                        tb_tablayoutmain.getTabAt(0).setIcon(R.drawable.h_home_selected);
                        tb_tablayoutmain.getTabAt(1).setIcon(R.drawable.h_report);
                        tb_tablayoutmain.getTabAt(2).setIcon(R.drawable.h_health);
                        tb_tablayoutmain.getTabAt(3).setIcon(R.drawable.h_setting);
                        vp_viewpagermain.setSwipeable(true);
                        break;
                    case 1:
                        tb_tablayoutmain.getTabAt(0).setIcon(R.drawable.h_home);
                        tb_tablayoutmain.getTabAt(1).setIcon(R.drawable.h_report_selected);
                        tb_tablayoutmain.getTabAt(2).setIcon(R.drawable.h_health);
                        tb_tablayoutmain.getTabAt(3).setIcon(R.drawable.h_setting);
                        vp_viewpagermain.setSwipeable(false);
                        break;
                    case 2:
                        tb_tablayoutmain.getTabAt(0).setIcon(R.drawable.h_home);
                        tb_tablayoutmain.getTabAt(1).setIcon(R.drawable.h_report);
                        tb_tablayoutmain.getTabAt(2).setIcon(R.drawable.h_health_selected);
                        tb_tablayoutmain.getTabAt(3).setIcon(R.drawable.h_setting);
                        vp_viewpagermain.setSwipeable(false);
                        break;
                    case 3:
                        tb_tablayoutmain.getTabAt(0).setIcon(R.drawable.h_home);
                        tb_tablayoutmain.getTabAt(1).setIcon(R.drawable.h_report);
                        tb_tablayoutmain.getTabAt(2).setIcon(R.drawable.h_health);
                        tb_tablayoutmain.getTabAt(3).setIcon(R.drawable.h_setting_selected);
                        vp_viewpagermain.setSwipeable(true);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                tb_tablayoutmain.getTabAt(0).setIcon(R.drawable.h_home_selected);
                tb_tablayoutmain.getTabAt(1).setIcon(R.drawable.h_report);
                tb_tablayoutmain.getTabAt(2).setIcon(R.drawable.h_health);
                tb_tablayoutmain.getTabAt(3).setIcon(R.drawable.h_setting);
                vp_viewpagermain.setSwipeable(true);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
                vp_viewpagermain.setCurrentItem(tab.getPosition());

                switch (tab.getPosition()) {
                    case 0:
                        tb_tablayoutmain.getTabAt(0).setIcon(R.drawable.h_home_selected);
                        tb_tablayoutmain.getTabAt(1).setIcon(R.drawable.h_report);
                        tb_tablayoutmain.getTabAt(2).setIcon(R.drawable.h_health);
                        tb_tablayoutmain.getTabAt(3).setIcon(R.drawable.h_setting);
                        vp_viewpagermain.setSwipeable(true);
                        break;
                    case 1:
                        tb_tablayoutmain.getTabAt(0).setIcon(R.drawable.h_home);
                        tb_tablayoutmain.getTabAt(1).setIcon(R.drawable.h_report_selected);
                        tb_tablayoutmain.getTabAt(2).setIcon(R.drawable.h_health);
                        tb_tablayoutmain.getTabAt(3).setIcon(R.drawable.h_setting);
                        vp_viewpagermain.setSwipeable(false);
                        break;
                    case 2:
                        tb_tablayoutmain.getTabAt(0).setIcon(R.drawable.h_home);
                        tb_tablayoutmain.getTabAt(1).setIcon(R.drawable.h_report);
                        tb_tablayoutmain.getTabAt(2).setIcon(R.drawable.h_health_selected);
                        tb_tablayoutmain.getTabAt(3).setIcon(R.drawable.h_setting);
                        vp_viewpagermain.setSwipeable(false);
                        break;
                    case 3:
                        tb_tablayoutmain.getTabAt(0).setIcon(R.drawable.h_home);
                        tb_tablayoutmain.getTabAt(1).setIcon(R.drawable.h_report);
                        tb_tablayoutmain.getTabAt(2).setIcon(R.drawable.h_health);
                        tb_tablayoutmain.getTabAt(3).setIcon(R.drawable.h_setting_selected);
                        vp_viewpagermain.setSwipeable(true);
                        break;
                }
            }
        });

        progress.setVisibility(View.GONE);
    }


    private void initView() {
        vp_viewpagermain = findViewById(R.id.vp_viewpagermain);
        tb_tablayoutmain = findViewById(R.id.tb_tablayoutmain);
        progress = findViewById(R.id.progress);
    }

    /**
     * Today's date is formatted as "dd MMM yyyy" and compared with the stored home date formatted
     * the same way by getDay. Data is reloaded only when the two strings match and the report has
     * no stored selected dates.
     */
    @Override
    protected void onResume() {
        prefManager = new PrefManager(this);
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        String formattedDate = df.format(c);

        if (getDay(prefManager.getHomeSelectedDate()).equals(formattedDate)
                && (prefManager.getSelectedDatesReport() == null
                || prefManager.getSelectedDatesReport().size() == 0)) {
            setPrefData();
            getDatabaseData();
            if (adapter != null) {
                Fragment fragment = adapter.getItem(vp_viewpagermain.getCurrentItem());
                // The home page gets no call here. Only the health, report and settings pages are
                // refreshed, each only when its static instance is not null.
                if (fragment != null && fragment instanceof HomeFragment) {
                } else if (fragment != null && fragment instanceof HealthFragment) {
                    if (HealthFragment.healthFragment != null) {
                        HealthFragment.healthFragment.setBarChart();
                    }
                } else if (fragment != null && fragment instanceof ReportFragment) {
                    if (ReportFragment.reportFragment != null) {
                        ReportFragment.reportFragment.setdefaultdata();
                    }
                } else if (fragment != null && fragment instanceof SettingFragment) {
                    if (SettingFragment.settingFragment != null) {
                        SettingFragment.settingFragment.setPrefValue();
                    }
                }
            }
        }
        // super.onResume runs after any reload, not before it.
        super.onResume();

    }

    /**
     * Converts epoch milliseconds to a day string. It uses the same pattern as the
     * SimpleDateFormat in onResume, so two times on the same day produce equal strings.
     */
    public static String getDay(long value) {
        return DateFormat.format("dd MMM yyyy", new Date(value)).toString();
    }

    /**
     * The order pages are added here sets their positions 0 to 3, which the tab icons, switch
     * cases and onBackPressed all rely on.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        adapter.addFrag(new HomeFragment(), "Home");
        adapter.addFrag(new ReportFragment(), "Report");
        adapter.addFrag(new HealthFragment(), "Health");
        adapter.addFrag(new SettingFragment(), "Settings");

        viewPager.setAdapter(adapter);
    }

    private void setupTabIcons() {
        tb_tablayoutmain.getTabAt(0).setIcon(tabIcons[0]);
        tb_tablayoutmain.getTabAt(1).setIcon(tabIcons[1]);
        tb_tablayoutmain.getTabAt(2).setIcon(tabIcons[2]);
        tb_tablayoutmain.getTabAt(3).setIcon(tabIcons[3]);
    }

    /**
     * Holds fragments and titles in two parallel lists. addFrag appends to both, so index i in one
     * list always pairs with index i in the other.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        /**
         * Returning POSITION_NONE makes the pager treat every page as changed whenever
         * notifyDataSetChanged is called, so it rebuilds them instead of keeping their positions.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * On any page other than the first, back only returns to page 0. On page 0 it shows the rating
     * dialog while isFirstTimeRateUs is true, and the exit prompt otherwise.
     */
    @Override
    public void onBackPressed() {
        if (vp_viewpagermain.getCurrentItem() != 0) {
            vp_viewpagermain.setCurrentItem(0);
        } else {
            // Created again on each press so the rate flag is read fresh, including after the
            // dialog's OK handler has changed it.
            prefManagerRateUs = new PrefManagerRateUs(this);
            if (prefManagerRateUs.isFirstTimeRateUs()) {
                AskForRateUs();
            } else {
                AskForExit();
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so only its buttons close it. "Yes" finishes this activity
     * together with every activity below it in the task.
     */
    private void AskForExit() {
        AlertDialog.Builder notificationDialog = new AlertDialog.Builder(MainActivity.this)
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finishAffinity();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        notificationDialog.show();
    }

    private void AskForRateUs() {
        // Each dialog starts with no star picked.
        rating_count = 0;

        final Dialog dialog = new Dialog(MainActivity.this, R.style.WideDialog);
        dialog.setContentView(R.layout.dialog_rate_us);
        // The transparent window background lets the dialog layout's own background show, without
        // the default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        // These views come from the dialog's own content view, so they are looked up through the
        // dialog rather than the activity.
        LinearLayout dialaog_ok = dialog.findViewById(R.id.dialaog_ok);
        ImageView iv_back = dialog.findViewById(R.id.iv_back);
        ScaleRatingBar simpleRatingBar = dialog.findViewById(R.id.simpleRatingBar);

        simpleRatingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                // Stores every change, whether or not it came from the user, so the OK handler
                // always sees the bar's current value.
                rating_count = rating;
            }
        });
        // The back icon closes the dialog and also finishes the whole task, so it works as a
        // second way to exit.
        iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                finishAffinity();
            }
        });
        dialaog_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // With 0 stars a toast appears and the dialog stays open. Below 4 stars (for
                // example 3.5) an email is offered. With 4 or more the store page opens. Both of
                // the last two clear the rate flag and dismiss the dialog.
                if (rating_count == 0) {
                    Toast.makeText(getApplicationContext(), "Please click on 5 Star to give us rating on playstore.", Toast.LENGTH_LONG).show();
                } else if (rating_count < 4) {
                    prefManagerRateUs.setRateUs(false);
                    // Encodes the address from resources into a mailto: URI. ACTION_SENDTO with
                    // mailto targets email apps, the chooser lists them, and if none can handle it
                    // the catch shows a toast.
                    String emailIntent = "mailto:" + Uri.encode(getResources().getString(R.string.email));
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(emailIntent));
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    try {
                        startActivity(Intent.createChooser(intent, "Send email via..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                } else {
                    prefManagerRateUs.setRateUs(false);
                    // Builds the store listing URL from this app's package name and opens it with
                    // ACTION_VIEW.
                    String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    dialog.dismiss();
                }
            }
        });
    }


}
