/*
 * Builds the report screen. It shows a step total in a circular progress bar and a text label, a
 * three-tab pager of steps, kcal and distance chart fragments, and a native ad card. onCreateView
 * finds the views, registers this fragment for step updates, works out the starting step count
 * from the database, and only then builds the pager. Tapping the date label opens a calendar
 * activity. When it returns OK, the label shows the selected range from PrefManager and the
 * visible chart fragment redraws through its static instance. The static reportFragment and
 * Constant.mStepCounter are shared with other code.
 */
package com.zendetor.pedometer.free.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dueeeke.tablayout.SegmentTabLayout;
import com.dueeeke.tablayout.listener.OnTabSelectListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.zendetor.pedometer.free.Application;
import com.zendetor.pedometer.free.Constant;
import com.zendetor.pedometer.free.R;
import com.zendetor.pedometer.free.activity.ReportCalenderActivity;
import com.zendetor.pedometer.free.ads.AdEventListener;
import com.zendetor.pedometer.free.ads.AdmobAdManager;
import com.zendetor.pedometer.free.databasehelper.DataBaseHelper;
import com.zendetor.pedometer.free.interfaces.OnStepsUpdateListner2;
import com.zendetor.pedometer.free.model.ModelRun;
import com.zendetor.pedometer.free.prefmanager.PrefManager;
import com.zendetor.pedometer.free.service.StepCountService;
import com.zendetor.pedometer.free.view.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ReportFragment extends Fragment implements OnStepsUpdateListner2 {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Set in onCreate, so it points at the most recently created instance.
     */
    public static ReportFragment reportFragment;
    /**
     * Tab order must match the addFrag order in setData, because a tab index is used directly as
     * the pager position.
     */
    private String[] mTitles = {"STEPS", "KCAL", "DISTANCE"};
    private String mParam1;
    private String mParam2;
    private SegmentTabLayout tb_tablayout;
    private NonSwipeableViewPager vp_viewpager;
    private MyPagerAdapter adapter;
    private TextView tv_steps;
    private CircularProgressBar circularProgressStep;
    private int position;
    private String showPlateformAd;

    private TextView tv_selected_dates;
    private PrefManager prefManager;
    /**
     * Filled by getDatabaseDataRun and left sorted by date, oldest first.
     */
    ArrayList<ModelRun> runArrayList = new ArrayList<>();
    private DataBaseHelper dataBaseHelper;

    public ReportFragment() {
        // Required empty public constructor
    }


    /**
     * Both strings travel in the arguments bundle so they survive recreation, and onCreate reads
     * them back.
     */
    public static ReportFragment newInstance(String param1, String param2) {
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportFragment = this;
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);

        dataBaseHelper = new DataBaseHelper(getContext());
        prefManager = new PrefManager(getContext());

        loadNativeBannerAd(view);

        initView(view);
        initClick();

        // A new StepCountService object is built here only to hand it this fragment as the
        // listener, so live counts arrive in onStepUpdate.
        StepCountService stepCountService = new StepCountService();
        stepCountService.OnStepsUpdateListener2(this);
        // setdefaultdata runs before setData, so on the first call adapter is still null and its
        // chart refresh is skipped.
        setdefaultdata();
        setData();
        return view;
    }

    private void loadNativeBannerAd(View view) {
        FrameLayout adLayout = view.findViewById(R.id.adLayout);
        CardView adcard = view.findViewById(R.id.adcard);

        showPlateformAd = Application.getShowPlateformAd(getContext());
        // On load the card becomes visible and the ad is drawn into adLayout. On error the card is
        // hidden, so the space collapses.
        AdmobAdManager.getInstance(getActivity()).LoadNativeAd(getActivity(), getString(R.string.native_id), new AdEventListener() {
            @Override
            public void onAdLoaded(Object value) {
                adcard.setVisibility(View.VISIBLE);
                AdmobAdManager.getInstance(getActivity()).populateUnifiedNativeAdView(getActivity(), adLayout, (NativeAd) value, false, false);
            }

            @Override
            public void onLoadError(String value) {
                adcard.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    private void initClick() {

        tv_selected_dates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so repeated taps cannot start several calendar screens. onResume
                // enables it again.
                tv_selected_dates.setEnabled(false);

                Intent iCalendar = new Intent(getContext(), ReportCalenderActivity.class);
                // Request code 1 is the only code that onActivityResult acts on.
                startActivityForResult(iCalendar, 1);
            }
        });

    }

    public void setdefaultdata() {
        DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity());
        Cursor data = dataBaseHelper.getDataRun();
        // After the loop, id holds the id of the last row in cursor order, or 0 when there are no
        // rows.
        int id = 0;

        if (data != null && data.getCount() != 0) {
            while (data.moveToNext()) {
                id = data.getInt(0);
            }
        }
        if (data != null) {
            data.close();
        }
        // Requires id above 1 so that id - 1 is still a valid earlier row. Otherwise mStepCounter
        // keeps whatever value it already had.
        if (id > 1) {
            // Example: steps(5)=8000 and steps(4)=6500 give a count of 1500.
            Constant.mStepCounter = dataBaseHelper.getSteps(id) - dataBaseHelper.getSteps(id - 1);
        }
        dataBaseHelper.close();


        // The goal is the bar's maximum, and the bar animates from 0 up to the count over 2000 ms.
        circularProgressStep.setProgressMax(prefManager.getStepGoal());
        circularProgressStep.setProgress(0f);
        circularProgressStep.setProgressWithAnimation(Constant.mStepCounter, 2000L);
        tv_steps.setText("" + Constant.mStepCounter);


        // On later calls, only the chart on the visible page redraws. The null checks cover chart
        // fragments whose static instance is not set yet.
        if (adapter != null) {
            position = vp_viewpager.getCurrentItem();
            Fragment fragment = adapter.getItem(position);
            if (fragment != null && fragment instanceof HealthStepsFragment) {
                if (HealthStepsFragment.healthStepsFragment != null) {
                    HealthStepsFragment.healthStepsFragment.setBarChart();
                }
            } else if (fragment != null && fragment instanceof HealthKcalFragment) {
                if (HealthKcalFragment.healthKcalFragment != null) {
                    HealthKcalFragment.healthKcalFragment.setBarChart();
                }
            } else if (fragment != null && fragment instanceof HealthDistanceFragment) {
                if (HealthDistanceFragment.healthDistanceFragment != null) {
                    HealthDistanceFragment.healthDistanceFragment.setBarChart();
                }
            }
        }

    }

    public void setData() {
        tb_tablayout.setTabData(mTitles);

        // The child fragment manager is used because the pager sits inside this fragment.
        adapter = new MyPagerAdapter(getChildFragmentManager());
        adapter.addFrag(new HealthStepsFragment());
        adapter.addFrag(new HealthKcalFragment());
        adapter.addFrag(new HealthDistanceFragment());

        vp_viewpager.setAdapter(adapter);

        // Each tab selection moves the pager first. It then picks the fragment at that index and
        // redraws its chart through that class's static instance.
        tb_tablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                vp_viewpager.setCurrentItem(position);

                Fragment fragment = adapter.getItem(position);
                if (fragment != null && fragment instanceof HealthStepsFragment) {
                    HealthStepsFragment.healthStepsFragment.setBarChart();
                } else if (fragment != null && fragment instanceof HealthKcalFragment) {
                    HealthKcalFragment.healthKcalFragment.setBarChart();
                } else if (fragment != null && fragment instanceof HealthDistanceFragment) {
                    HealthDistanceFragment.healthDistanceFragment.setBarChart();
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });


        // Opens on the steps page. The tab control is not moved here, so both start at their first
        // entry.
        vp_viewpager.setCurrentItem(0);


    }


    private void initView(View view) {
        tb_tablayout = view.findViewById(R.id.tb_tablayout);
        vp_viewpager = view.findViewById(R.id.vp_viewpager);
        tv_steps = view.findViewById(R.id.tv_steps);
        circularProgressStep = view.findViewById(R.id.circularProgressStep);
        tv_selected_dates = view.findViewById(R.id.tv_selected_dates);
    }

    @Override
    public void onStepUpdate(int step, int kcal, double distance) {
        // Only the step value is shown. The bar is reset to 0 and set without animation, unlike
        // the 2000 ms animation in setdefaultdata.
        tv_steps.setText("" + step);
        circularProgressStep.setProgress(0f);
        circularProgressStep.setProgress(step);

    }

    @Override
    public void onResume() {
        super.onResume();
        tv_selected_dates.setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // Only the first and last timestamps are used. The label is compared as formatted day
            // strings, so two times on the same calendar day produce one date rather than "d - d".
            ArrayList<Long> reportDates = prefManager.getSelectedDatesReport();
            if (reportDates != null && reportDates.size() != 0) {
                if (getDay(reportDates.get(0)).equals(getDay(reportDates.get(reportDates.size() - 1)))) {
                    tv_selected_dates.setText(getDay(reportDates.get(0)));
                } else {
                    tv_selected_dates.setText(getDay(reportDates.get(0)) + " - " + getDay(reportDates.get(reportDates.size() - 1)));
                }
            }
            // Redraws the visible chart so it picks up the newly selected dates.
            Fragment fragment = adapter.getItem(vp_viewpager.getCurrentItem());
            if (fragment != null && fragment instanceof HealthStepsFragment) {
                HealthStepsFragment.healthStepsFragment.setBarChart();
            } else if (fragment != null && fragment instanceof HealthKcalFragment) {
                HealthKcalFragment.healthKcalFragment.setBarChart();
            } else if (fragment != null && fragment instanceof HealthDistanceFragment) {
                HealthDistanceFragment.healthDistanceFragment.setBarChart();
            }
        }
    }

    /**
     * Reads every run row, with columns in the order id, steps, kcal, minutes, km and date.
     */
    private void getDatabaseDataRun() {
        ModelRun obj;
        runArrayList.clear();
        Cursor data = dataBaseHelper.getDataRun();
        if (data != null && data.getCount() != 0) {
            while (data.moveToNext()) {
                obj = new ModelRun();

                obj.setId(data.getInt(0));
                obj.setSteps(data.getInt(1));
                obj.setKcal(data.getInt(2));
                obj.setMin(data.getInt(3));
                obj.setKm(data.getDouble(4));
                obj.setDate(data.getLong(5));
                runArrayList.add(obj);
            }
        }
        if (data != null) {
            data.close();
        }
        // The comparator puts larger dates first, so this sort is descending.
        Collections.sort(runArrayList, new Comparator<ModelRun>() {
            @Override
            public int compare(ModelRun o1, ModelRun o2) {
                int res = 0;

                if (o2.getDate() < o1.getDate()) {
                    res = -1;
                } else if (o2.getDate() == o1.getDate()) {
                    res = 0;
                } else {
                    res = 1;
                }

                return res;
            }
        });
        // Reversing turns the order ascending. Example: dates 300, 100, 200 sort to 300, 200, 100
        // and then become 100, 200, 300. Rows with equal dates end up in reverse of their sorted
        // order.
        Collections.reverse(runArrayList);


    }

    /**
     * Holds the fragment instances created in setData, so getItem returns the same objects that
     * callers test with instanceof.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment) {
            mFragmentList.add(fragment);
        }

        /**
         * POSITION_NONE tells the pager that every item has changed whenever the adapter notifies
         * it of a data change.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Formats epoch milliseconds as day, short month and year, using the device's default time
     * zone and locale.
     */
    public static String getDay(long timeStamp) {
        return DateFormat.format("dd MMM yyyy", new Date(timeStamp)).toString();
    }

}
