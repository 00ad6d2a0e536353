/*
 * Draws a scrollable bar chart of kilocalories per calendar day from stored run records.
 * onCreateView creates the database and preference helpers, then setBarChart calls
 * getDatabaseDataRun. That method reads every run and matches the runs to a list of days: the
 * dates saved in preferences, or else whole weeks from the first recorded date to the end of the
 * current week. It fills selectedrunArrayList and maxKcal, which setBarChart uses to size the axes
 * and setData turns into bars. List position i becomes bar x = i, and the x-axis formatter reads
 * the same list to label each bar.
 */
package com.zendetor.pedometer.free.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.zendetor.pedometer.free.R;
import com.zendetor.pedometer.free.databasehelper.DataBaseHelper;
import com.zendetor.pedometer.free.model.ModelRun;
import com.zendetor.pedometer.free.prefmanager.PrefManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class HealthKcalFragment extends Fragment {
    private ValueFormatter valueFormatter;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Assigned in onCreate, so it refers to the most recently created instance.
     */
    public static HealthKcalFragment healthKcalFragment;
    private String mParam1;
    private String mParam2;

    /**
     * Every stored run; after getDatabaseDataRun it is ordered oldest first.
     */
    ArrayList<ModelRun> runArrayList = new ArrayList<>();
    /**
     * One record per charted day, in day-list order; entry i supplies both the height and the
     * label of bar i.
     */
    ArrayList<ModelRun> selectedrunArrayList = new ArrayList<>();
    private BarChart chart;

    /**
     * Highest kcal among the charted days; getDatabaseDataRun must set it before setBarChart uses
     * it for both y-axis maximums.
     */
    private int maxKcal=0;

    private DataBaseHelper dataBaseHelper;
    private PrefManager prefManager;

    public static HealthKcalFragment newInstance(String param1, String param2) {
        HealthKcalFragment fragment = new HealthKcalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        healthKcalFragment = this;
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_health_kcal, container, false);

        // Both helpers need a context and are read by setBarChart, so they are created before it
        // runs.
        dataBaseHelper = new DataBaseHelper(getContext());
        prefManager = new PrefManager(getContext());

        initView(v);

        // Depends on chart, which initView has just looked up.
        setBarChart();

        return v;
    }

    private void initView(View v) {
        chart = v.findViewById(R.id.chart1);

    }


    /**
     * Rebuilds both lists and maxKcal from scratch and returns the number of charted days, which
     * equals the size of selectedrunArrayList.
     */
    private int getDatabaseDataRun() {

        runArrayList.clear();
        selectedrunArrayList.clear();

        ModelRun tempModelRun;

        // Columns are read by position: id, steps, kcal, minutes, km, date in milliseconds.
        Cursor cursor = dataBaseHelper.getDataRun();

        if (cursor == null || cursor.getCount() == 0) {
        } else {
            while (cursor.moveToNext()) {

                tempModelRun = new ModelRun();

                tempModelRun.setId(cursor.getInt(0));
                tempModelRun.setSteps(cursor.getInt(1));
                tempModelRun.setKcal(cursor.getInt(2));
                tempModelRun.setMin(cursor.getInt(3));
                tempModelRun.setKm(cursor.getDouble(4));
                tempModelRun.setDate(cursor.getLong(5));

                runArrayList.add(tempModelRun);
            }
        }
        if (cursor != null) {
            cursor.close();
        }


        // The comparator puts later dates first, and the reverse then leaves the list oldest
        // first, so the match loop below takes the earliest run stored for a day.
        Collections.sort(runArrayList, new Comparator<ModelRun>() {
            @Override
            public int compare(ModelRun o1, ModelRun o2) {
                return o2.getDate() < o1.getDate() ? -1 : o2.getDate() == o1.getDate() ? 0 : 1;
            }
        });
        Collections.reverse(runArrayList);

        ArrayList<Long> selectedDatesList = prefManager.getSelectedDatesReport();

        // With no saved selection, the chart covers the first recorded day through today, padded
        // out to whole weeks.
        if (selectedDatesList == null || selectedDatesList.size() == 0) {
            selectedDatesList = getDates(getDayMain(prefManager.getFirstDate()), getDayMain(System.currentTimeMillis()));
        }


        boolean isFound = false;

        ArrayList<Integer> maxKcalList = new ArrayList<>();

        // one entry per selected date; days without a run get an empty record
        for (int i = 0; i < selectedDatesList.size(); i++) {
            // Each comparison rewrites isFound and the loop breaks on the first match, so
            // afterwards the flag tells whether this day had a run; with no runs at all it keeps
            // its initial false.
            for (int j = 0; j < runArrayList.size(); j++) {
                // Days are compared by their "yyyy-MM-dd" text, so a run matches a selected date
                // when both fall on the same calendar day.
                if (getDayMain(selectedDatesList.get(i)).equals(getDayMain(runArrayList.get(j).getDate()))) {
                    selectedrunArrayList.add(runArrayList.get(j));

                    maxKcalList.add(runArrayList.get(j).getKcal());

                    isFound = true;
                    break;
                } else {
                    isFound = false;
                }
            }

            // The placeholder keeps the selected date, so the bar still gets a day label while its
            // height is zero.
            if (!isFound) {
                ModelRun modelRun = new ModelRun();
                modelRun.setId(0);
                modelRun.setSteps(0);
                modelRun.setKcal(0);
                modelRun.setMin(0);
                modelRun.setKm(0.0);
                modelRun.setDate(selectedDatesList.get(i));

                selectedrunArrayList.add(modelRun);

                maxKcalList.add(0);
            }
        }



        // One value per charted day, zero for days without a run, so the maximum is at least 0.
        maxKcal = Collections.max(maxKcalList);

        return selectedDatesList.size();
    }

    /**
     * Returns the start of each day from dateString1 through dateString2 inclusive, padded on both
     * sides to whole weeks that begin on the preferred weekday.
     */
    private ArrayList<Long> getDates(String dateString1, String dateString2) {
        ArrayList<Long> dateLongs = new ArrayList();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The weekday switches below match English short names, whatever the device's language.
        SimpleDateFormat week = new SimpleDateFormat("EEE", Locale.ENGLISH);
        Date date1 = null;
        Date date2 = null;

        try {
            date1 = sdf.parse(dateString1);
            date2 = sdf.parse(dateString2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Position of the first recorded date within a week that starts on the preferred day.
        int constantDay = 1;

        if (prefManager.getWeekDay().equals("Sunday"))
            constantDay = getDayConstantSunday(week.format(prefManager.getFirstDate()));
        else
            constantDay = getDayConstantMonday(week.format(prefManager.getFirstDate()));

        // Turns the position into the number of earlier days in that week: with a Monday start and
        // a first date on Wednesday, 3 - 1 = 2, so Monday and Tuesday are added.
        constantDay -= 1;

        // pad the start back to the first day of the week
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        // The padding count comes from the preference first date rather than from date1; in the
        // call from getDatabaseDataRun both fall on the same day.
        cal1.add(Calendar.DAY_OF_YEAR, -constantDay);

        for (int i = 1; i <= constantDay; i++) {
            dateLongs.add(cal1.getTimeInMillis());
            cal1.add(Calendar.DATE, 1);
        }

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date1);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date2);

        // The comparison is inclusive of date2; afterwards cal2 sits on the day after date2, so
        // the end padding continues from there.
        while (!cal2.after(cal)) {
            dateLongs.add(cal2.getTimeInMillis());
            cal2.add(Calendar.DATE, 1);
        }

        // The number of days left in the current week: with a Monday start and today being Friday,
        // 7 - 5 = 2, so Saturday and Sunday are added.
        int constantDay2 = 7;

        if (prefManager.getWeekDay().equals("Sunday"))
            constantDay2 -= getDayConstantSunday(week.format(System.currentTimeMillis()));
        else
            constantDay2 -= getDayConstantMonday(week.format(System.currentTimeMillis()));

        // pad the end up to the last day of the current week
        for (int i = 1; i <= constantDay2; i++) {
            dateLongs.add(cal2.getTimeInMillis());
            cal2.add(Calendar.DATE, 1);
        }

        return dateLongs;
    }


    /**
     * Gives the 1–7 position of an English short weekday name in a week that starts on Sunday; an
     * unrecognised name counts as 1.
     */
    public static int getDayConstantSunday(String day) {
        switch (day) {
            case "Sun":
                return 1;
            case "Mon":
                return 2;
            case "Tue":
                return 3;
            case "Wed":
                return 4;
            case "Thu":
                return 5;
            case "Fri":
                return 6;
            case "Sat":
                return 7;
        }
        return 1;
    }

    /**
     * Same as getDayConstantSunday, but for a week that starts on Monday, so "Sun" is 7.
     */
    public static int getDayConstantMonday(String day) {
        switch (day) {
            case "Mon":
                return 1;
            case "Tue":
                return 2;
            case "Wed":
                return 3;
            case "Thu":
                return 4;
            case "Fri":
                return 5;
            case "Sat":
                return 6;
            case "Sun":
                return 7;
        }
        return 1;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Public and repeatable: it clears and reloads both lists, and setData then updates an
     * existing dataset in place instead of creating a new one.
     */
    public void setBarChart() {
        runArrayList.clear();
        selectedrunArrayList.clear();

        int size = getDatabaseDataRun();

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.setHorizontalScrollBarEnabled(true);

        chart.getDescription().setEnabled(false);

        chart.setMaxVisibleValueCount(size);

        chart.setHighlightFullBarEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        // Fixing both the minimum and maximum at 7 shows exactly one week of bars at a time;
        // scaling is disabled below, so scrolling is the only way to see other weeks.
        chart.setVisibleXRangeMaximum(7);
        chart.setVisibleXRangeMinimum(7);

        // Scrolls to the right end, so the current week is what first appears.
        chart.moveViewToX(size);

        // scaling can now only be done on x- and y-axis separately
        chart.setPinchZoom(false);

        chart.setFitBars(true);
        chart.setDrawGridBackground(false);

        chart.setScaleEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f); // only intervals of 1 day
        xAxis.setTextSize(10f);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.white));


        // Labels bar x by index into selectedrunArrayList, and indices that are negative or equal
        // to the list size get "0". In the default range the last seven bars, which are the
        // current week, show weekday names and earlier bars show "MMM dd": with 21 bars, indices
        // 14–20 are weekday names. With a saved selection every bar uses "MMM dd".
        valueFormatter = new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {


                // The preference is read on every label request, so the labelling style follows
                // the saved selection as it is when the chart draws.
                if (prefManager.getSelectedDatesReport() == null || prefManager.getSelectedDatesReport().size() == 0) {
                    int x1 = (int) value;

                    if (x1 < 0 || x1 == selectedrunArrayList.size()) {
                        return "0";
                    } else if (x1 < selectedrunArrayList.size()) {
                        if (x1 < selectedrunArrayList.size() - 7) {
                            return getDay(selectedrunArrayList.get(x1).getDate());
                        } else {
                            return getDayWeek(selectedrunArrayList.get(x1).getDate());
                        }
                    }
                } else {
                    int x1 = (int) value;

                    if (x1 < 0 || x1 == selectedrunArrayList.size()) {
                        return "0";
                    } else if (x1 < selectedrunArrayList.size()) {
                        return getDay(selectedrunArrayList.get(x1).getDate());
                    }
                }

                return "0";
            }
        };

        xAxis.setValueFormatter(valueFormatter);

        YAxis leftAxis = chart.getAxisLeft();

        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(0f);
        leftAxis.setAxisMinimum(0f);

        // The left axis is turned off, but its minimum and maximum still bound the bars it is
        // drawn against.
        leftAxis.setEnabled(false);
        leftAxis.setDrawAxisLine(false);

        leftAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int) value);
            }
        });

        // Leaves 10 units above the tallest bar: for a peak of 250 kcal the axis runs from 0 to
        // 260, and with no runs it runs from 0 to 10.
        leftAxis.setAxisMaximum(maxKcal + 10);


        YAxis rightAxis = chart.getAxisRight();

        rightAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int) value);
            }
        });

        rightAxis.setLabelCount(4);
        rightAxis.setSpaceTop(0f);
        rightAxis.setAxisMinimum(0f);
        // Matches the left axis range, so both axes share one scale.
        rightAxis.setAxisMaximum(maxKcal + 10);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setGridColor(ContextCompat.getColor(getContext(), R.color.bluePrimary));
        rightAxis.setTextSize(10f);
        rightAxis.setEnabled(false);

        Legend l = chart.getLegend();
        l.setEnabled(false);

        setData(selectedrunArrayList.size());

        chart.animateY(1000);
    }

    /**
     * Uses the device locale through android.text.format.DateFormat, unlike the English-only names
     * that getDates matches.
     */
    public static String getDayWeek(long currentTime) {
        return android.text.format.DateFormat.format("EEE", new Date(currentTime)).toString();
    }

    public static String getDay(long currentTime) {
        return android.text.format.DateFormat.format("MMM dd", new Date(currentTime)).toString();
    }

    /**
     * The "yyyy-MM-dd" text serves both as the same-day key in getDatabaseDataRun and as the input
     * that getDates parses.
     */
    public static String getDayMain(long currentTime) {
        return android.text.format.DateFormat.format("yyyy-MM-dd", new Date(currentTime)).toString();
    }

    /**
     * Bar i gets the kcal of selectedrunArrayList entry i; count is that list's size.
     */
    private void setData(int count) {

        ArrayList<BarEntry> yVals1 = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            yVals1.add(new BarEntry(i, selectedrunArrayList.get(i).getKcal()));
        }

        // On a repeat call only the values of the first dataset are replaced, so its colours and
        // formatter set in the else branch stay in place.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            BarDataSet barDataSet = (BarDataSet) chart.getData().getDataSetByIndex(0);
            barDataSet.setValues(yVals1);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
            chart.invalidate();

            // The visible range is set again after the data changes, so the chart still shows
            // seven bars.
            chart.setVisibleXRangeMaximum(7);
            chart.setVisibleXRangeMinimum(7);

        } else {

            BarDataSet set1;

            // create BarDataSets
            set1 = new BarDataSet(yVals1, "Steps");
            set1.setDrawIcons(false);

            set1.setGradientColor(getActivity().getResources().getColor(R.color.graphendcolor), getActivity().getResources().getColor(R.color.graphstartcolor));

            set1.setHighLightColor(ContextCompat.getColor(getContext(), R.color.bluePrimary));

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(11f);
            data.setValueTextColor(getActivity().getResources().getColor(R.color.white));

            data.setBarWidth(0.6f);
            data.setDrawValues(true);

            data.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return String.valueOf((int) value);
                }
            });

            chart.setData(data);
            chart.invalidate();

            chart.setVisibleXRangeMaximum(7);
            chart.setVisibleXRangeMinimum(7);

            // Highlights the last bar, which in the default range is the final day of the current
            // week; this reads the last entry, so at least one entry must exist.
            chart.highlightValue(yVals1.get(yVals1.size() - 1).getX(), yVals1.get(yVals1.size() - 1).getY(), 0);
        }
    }
}
