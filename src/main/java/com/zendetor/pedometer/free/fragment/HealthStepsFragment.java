/*
 * Shows a scrollable bar chart of steps per day, seven bars at a time, built from run rows read
 * through DataBaseHelper and date settings held in PrefManager. onCreateView creates the helpers
 * and calls setBarChart. setBarChart calls getDatabaseDataRun, which fills selectedrunArrayList
 * with one row per shown day and stepsArray with that day's count at the same index; it then
 * styles the axes and passes the counts to setData. The shown days are the dates saved as the
 * report selection or, when none are saved, every day from the first recorded date to today,
 * padded by getDates to whole weeks. The x-axis formatter reads selectedrunArrayList each time it
 * draws a label, so that list must stay aligned with the bar entries.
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

/**
 * onCreate stores the newest created instance in the static healthStepsFragment field, so code
 * holding that field reaches the latest fragment rather than a particular one.
 */
public class HealthStepsFragment extends Fragment
{
    // initializing variables
    public static HealthStepsFragment healthStepsFragment;
    /**
     * Every run row from the database, in ascending date order once getDatabaseDataRun has sorted
     * it; day counts are worked out from neighbouring entries of this list.
     */
    ArrayList<ModelRun> runArrayList = new ArrayList<>();
    /**
     * One entry per bar: either the first database row found for that day or a zero-filled
     * placeholder carrying the day's timestamp.
     */
    ArrayList<ModelRun> selectedrunArrayList = new ArrayList<>();
    /**
     * The day's steps for each entry of selectedrunArrayList, at the same index.
     */
    private ArrayList<Integer> stepsArray = new ArrayList<>();
    /**
     * Largest value in stepsArray; both y axes are capped at this plus 100.
     */
    private int maxSteps = 0;

    // database helper
    private DataBaseHelper dataBaseHelper;

    // prefmanager
    private PrefManager prefManager;


    // bar chart
    private BarChart chart;

    // x axis Formatter
    private ValueFormatter valueFormatter;


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    public HealthStepsFragment()
    {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HealthStepsFragment.
     */
    public static HealthStepsFragment newInstance(String param1, String param2) {
        // The two strings travel in the arguments Bundle, so they are restored into mParam1 and
        // mParam2 by onCreate, including after the system recreates the fragment.
        HealthStepsFragment fragment = new HealthStepsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        healthStepsFragment = this;

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * The helpers are built here, before setBarChart runs, because getDatabaseDataRun reads both
     * the database and the preferences. initView must also run first so that chart is set before
     * it is configured.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_health_steps, container, false);

        // database helper class
        dataBaseHelper = new DataBaseHelper(getContext());

        // prefmanager
        prefManager = new PrefManager(getContext());

        // initializing views
        initView(view);

        // setting bar chart
        setBarChart();

        return view;
    }

    private void initView(View view)
    {
        chart = view.findViewById(R.id.chart1);
    }


    // getting data from database
    private int getDatabaseDataRun()
    {
        runArrayList.clear();
        selectedrunArrayList.clear();

        // getting run data from database
        Cursor cursor = dataBaseHelper.getDataRun();

        // checking if cursor is null or not
        if (cursor != null && cursor.getCount() != 0)
        {
            // now iterate through each cursor
            while (cursor.moveToNext())
            {
                // adding data to modelrun class
                ModelRun modelRun = new ModelRun();
                modelRun.setId(cursor.getInt(0));
                modelRun.setSteps(cursor.getInt(1));
                modelRun.setKcal(cursor.getInt(2));
                modelRun.setMin(cursor.getInt(3));
                modelRun.setKm(cursor.getDouble(4));
                modelRun.setDate(cursor.getLong(5));
                runArrayList.add(modelRun);
            }
        }
        if (cursor != null)
        {
            cursor.close();
        }


        // sorting arraylist date wise
        Collections.sort(runArrayList, new Comparator<ModelRun>()
        {
            @Override
            public int compare(ModelRun lhs, ModelRun rhs)
            {
                // Orders later dates first (lhs goes first when it has the larger date); the
                // reverse that follows then leaves the list oldest first. For example, dates 3, 1,
                // 2 sort to 3, 2, 1 and reverse to 1, 2, 3.
                return rhs.getDate() < lhs.getDate() ? -1 : (rhs.getDate() == lhs.getDate() ? 0 : 1);
            }
        });

        // reversing arraylist
        Collections.reverse(runArrayList);

        // new array
        stepsArray = new ArrayList<>();

        // getting selected dates
        ArrayList<Long> selectedDates = prefManager.getSelectedDatesReport();

        // if  selected date array is null
        if (selectedDates == null || selectedDates.size() == 0)
        {
            // With no saved selection, the default range runs from the first recorded day to
            // today, both passed as "yyyy-MM-dd" text, and getDates widens it to full weeks.
            selectedDates = getDates(getDayMain(prefManager.getFirstDate()), getDayMain(System.currentTimeMillis()));
        }


        // iterating through selected dates array
        for (int i = 0; i < selectedDates.size(); i++)
        {
            // Days are matched on the "yyyy-MM-dd" text. The break means only the first matching
            // row counts.
            boolean isDateExist = false; // flag for date exist database or not

            // now iterating through each day
            for (int j = 0; j < runArrayList.size(); j++)
            {
                // checking if db data date matches with selected dates
                if (getDayMain(selectedDates.get(i)).equals(getDayMain(runArrayList.get(j).getDate())))
                {
                    // date exist in db
                    selectedrunArrayList.add(runArrayList.get(j));

                    // getting steps
                    if (j != 0)
                    {
                        // The day's count is this row's stored total minus the total of the row
                        // just before it in date order, whatever day that row is on. For example,
                        // totals of 1200 then 3400 give 2200 for the second day.
                        int step = runArrayList.get(j).getSteps() - runArrayList.get(j - 1).getSteps();
                        stepsArray.add(step);
                    }
                    else
                    {
                        // The oldest row has no earlier row to subtract, so its stored total is
                        // used as it is.
                        stepsArray.add(runArrayList.get(j).getSteps());

                    }
                    isDateExist = true;
                    break;
                }
            }

            if (!isDateExist)
            {

                // date does not exist in db
                ModelRun modelRun = new ModelRun();
                // The placeholder keeps the selected timestamp so that the x-axis formatter can
                // still label an empty day; its bar height is the 0 added to stepsArray.
                modelRun.setId(0);
                modelRun.setSteps(0);
                modelRun.setKcal(0);
                modelRun.setMin(0);
                modelRun.setKm(0);

                modelRun.setDate(selectedDates.get(i));

                selectedrunArrayList.add(modelRun);

                stepsArray.add(0);
            }
        }


        // get max values here
         maxSteps = Collections.max(stepsArray);

        // Each pass of the loop adds exactly one item to selectedrunArrayList and one to
        // stepsArray, so this count equals the size of both lists. Collections.max above needs
        // stepsArray to hold at least one value.
        return selectedDates.size();
    }

    /**
     * Both arguments are "yyyy-MM-dd" strings. The result holds one midnight timestamp per day,
     * with days before firstDate back to the start of its week and days after secondDate up to the
     * end of the current week.
     */
    private ArrayList<Long> getDates(String firstDate, String secondDate)
    {

        ArrayList<Long> dates = new ArrayList<Long>();
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        // The weekday switches below match English short names, whatever the device's language.
        SimpleDateFormat week = new SimpleDateFormat("EEE", Locale.ENGLISH);

        Date date1 = null;
        Date date2 = null;

        try
        {
            date1 = df1.parse(firstDate);
            date2 = df1.parse(secondDate);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }


        // adding previous week
        String selectedDay = prefManager.getWeekDay();

        // diff is the number of days between the week's first day and the first recorded date. For
        // example, with a Sunday start and a Wednesday first date, getDayConstantSunday gives 4,
        // so diff is 3 (Sunday, Monday and Tuesday are added in front).
        int diff = selectedDay.equals("Sunday") ? getDayConstantSunday(week.format(prefManager.getFirstDate())) - 1 : getDayConstantMonday(week.format(prefManager.getFirstDate())) - 1;

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date1);
        // go back to the start of the first week
        cal2.add(Calendar.DAY_OF_YEAR, -(diff));

        // adding data manually

        for (int i = 1; i <= diff; i++)
        {
            // cal2 began diff days before date1, so this loop adds exactly the days before date1
            // and stops on the day before it.
            dates.add(cal2.getTimeInMillis());
            cal2.add(Calendar.DATE, 1);
        }


        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date2);

        // The end date is included, because the loop stops only once cal1 is after cal.
        while (!cal1.after(cal))
        {

            dates.add(cal1.getTimeInMillis());
            cal1.add(Calendar.DATE, 1);
        }


        // adding after week
        int diffAfter = selectedDay.equals("Sunday") ? 7 - getDayConstantSunday(week.format(System.currentTimeMillis())) : 7 - getDayConstantMonday(week.format(System.currentTimeMillis()));

        // diffAfter counts the days left in today's week. For example, with a Sunday start and
        // today a Thursday, 7 - 5 = 2 adds Friday and Saturday. Counting from today matches the
        // range end only because the caller passes today as secondDate.
        for (int i = 1; i <= diffAfter; i++)
        {
            // cal1 continues from the day after secondDate, where the loop above left it.
            dates.add(cal1.getTimeInMillis());
            cal1.add(Calendar.DATE, 1);
        }

        return dates;
    }


    /**
     * Returns the day's place, 1 to 7, in a week starting on Sunday; these match Calendar's own
     * values. Any string other than the seven English short names gives 1.
     */
    public static int getDayConstantSunday(String day)
    {
        int constanttDay;

        switch (day)
        {
            case "Sun":
                constanttDay = Calendar.SUNDAY;
                break;

            case "Mon":
                constanttDay = Calendar.MONDAY;
                break;

            case "Tue":
                constanttDay = Calendar.TUESDAY;
                break;

            case "Wed":
                constanttDay = Calendar.WEDNESDAY;
                break;

            case "Thu":
                constanttDay = Calendar.THURSDAY;
                break;

            case "Fri":
                constanttDay = Calendar.FRIDAY;
                break;

            case "Sat":
                constanttDay = Calendar.SATURDAY;
                break;

            default:
                constanttDay = Calendar.SUNDAY;
                break;
        }

        return constanttDay;
    }

    /**
     * Returns the day's place in a week starting on Monday, using Calendar's constants only as the
     * numbers 1 to 7: "Mon" gives 1 and "Sun" gives 7. Any unknown string gives 1.
     */
    public static int getDayConstantMonday(String day)
    {
        int constanttDay;

        switch (day)
        {
            case "Mon":
                constanttDay = Calendar.SUNDAY;
                break;

            case "Tue":
                constanttDay = Calendar.MONDAY;
                break;

            case "Wed":
                constanttDay = Calendar.TUESDAY;
                break;

            case "Thu":
                constanttDay = Calendar.WEDNESDAY;
                break;

            case "Fri":
                constanttDay = Calendar.THURSDAY;
                break;

            case "Sat":
                constanttDay = Calendar.FRIDAY;
                break;

            case "Sun":
                constanttDay = Calendar.SATURDAY;
                break;

            default:
                constanttDay = Calendar.SUNDAY;
                break;
        }

        return constanttDay;
    }


    @Override
    public void onResume()
    {
        super.onResume();
    }

    // setting bar chart here
    public void setBarChart()
    {
        // clearing arraylists
        runArrayList.clear();
        // getDatabaseDataRun clears both lists again itself before reloading them.
        selectedrunArrayList.clear();

        // geting database data
        int count = getDatabaseDataRun();

        // setting bar chart properties
        chart.setHorizontalScrollBarEnabled(true);
        // With the same maximum and minimum, exactly seven bars fit the view at any time, and the
        // user scrolls through the rest.
        chart.setVisibleXRangeMaximum(7f);
        chart.setVisibleXRangeMinimum(7f);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        // Bar value labels depend on this limit, which is set to the total number of bars.
        chart.setMaxVisibleValueCount(count);
        chart.getDescription().setEnabled(false);
        chart.setHighlightFullBarEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        // Scrolls to the right end, so the newest week is in view when the chart opens.
        chart.moveViewToX(count);
        chart.setPinchZoom(false);
        chart.setFitBars(true);
        chart.setDrawGridBackground(false);
        chart.setScaleEnabled(false);

        // seeting x axis
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        // x axis value formatterr
        valueFormatter = new ValueFormatter()
        {
            @Override
            public String getFormattedValue(float value)
            {
                // getting value on the basis of week ( display only dates of selected week )
                if (prefManager.getSelectedDatesReport() != null && prefManager.getSelectedDatesReport().size() != 0)
                {

                    int val = (int) value;

                    // x positions outside the bar indices get the label "0"; valid indices from 0
                    // to size - 1 read the matching row's date.
                    if (val >= 0 && val != selectedrunArrayList.size() && val < selectedrunArrayList.size())
                    {
                        String date = getDay(selectedrunArrayList.get(val).getDate());
                        return date;
                    }
                    else
                    {
                        return "0";
                    }
                }


                // no selected dates: the last 7 days show the weekday, earlier days show the date
                int val = (int) value;

                if (val >= 0 && val != selectedrunArrayList.size() && val < selectedrunArrayList.size())
                {

                    // For example, with 21 bars, indices 14 to 20 show weekday names such as
                    // "Mon", and indices 0 to 13 show dates such as "Mar 05".
                    if (val >= selectedrunArrayList.size() - 7)
                    {
                        String date = getDayWeek(selectedrunArrayList.get(val).getDate());
                        return date;
                    }
                    else
                    {
                        String date = getDay(selectedrunArrayList.get(val).getDate());
                        return date;
                    }


                }
                else
                {
                    return "0";
                }
            }
        };
        xAxis.setValueFormatter(valueFormatter);

        // setting axis here
        YAxis axisLeft = chart.getAxisLeft();
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axisLeft.setSpaceTop(0f);
        // Both axes start at zero, so bar heights are in proportion to the step counts.
        axisLeft.setAxisMinimum(0f);
        axisLeft.setEnabled(false);
        axisLeft.setDrawAxisLine(false);
        axisLeft.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        axisLeft.setValueFormatter(new ValueFormatter()
        {
            @Override
            public String getFormattedValue(float value)
            {

                return String.valueOf((int) value);
            }
        });

        // checking max
        axisLeft.setAxisMaximum(maxSteps + 100);


        YAxis axisRight = chart.getAxisRight();
        axisRight.setValueFormatter(new ValueFormatter()
        {
            @Override
            public String getFormattedValue(float value)
            {

                return String.valueOf((int) value);
            }
        });
        axisRight.setLabelCount(4);
        axisRight.setSpaceTop(0f);
        axisRight.setAxisMinimum(0f);
        axisRight.setDrawAxisLine(false);
        axisRight.setGridColor(ContextCompat.getColor(getContext(), R.color.bluePrimary));
        axisRight.setTextSize(10f);
        axisRight.setEnabled(false);

        // Both axes are hidden, but their range still sets the bar scale. The extra 100 steps
        // leave room above the tallest bar for its value label; for example, a 5400-step maximum
        // puts the top at 5500.
        axisRight.setAxisMaximum(maxSteps + 100);

        // setting chart legend
        Legend l = chart.getLegend();
        l.setEnabled(false);


        // setting data
        setData(selectedrunArrayList.size());

        // animateY
        chart.animateY(1000);
    }

    // to get day of the month
    public static String getDay(long timeInMili)
    {
        // Formats with the device's locale, giving text such as "Mar 05" for labels.
        return DateFormat.format("MMM dd", new java.util.Date(timeInMili)).toString();

    }

    // to get day of the week
    public static String getDayWeek(long timeInMili)
    {
        // Short weekday name in the device's locale, used for the last seven labels when no dates
        // are selected.
        return DateFormat.format("EEE", new java.util.Date(timeInMili)).toString();

    }

    /**
     * Day key used both to match database rows to selected days and as getDates input, so it must
     * stay in the same "yyyy-MM-dd" pattern that getDates parses.
     */
    public static String getDayMain(long timeInMili)
    {
        return DateFormat.format("yyyy-MM-dd", new java.util.Date(timeInMili)).toString();

    }


    // setting data here
    private void setData(int count)
    {
        // count is selectedrunArrayList.size(), which equals stepsArray.size(), so entry i lines
        // up with the row the formatter labels at position i.
        ArrayList<BarEntry> values = new ArrayList<>();

        for (int i = 0; i < count; i++)
        {
            // Steps are stored cumulative, so each bar is the day's count worked out in
            // getDatabaseDataRun.
            values.add(new BarEntry(i, stepsArray.get(i)));

        }

        BarDataSet set1;

        // When the chart already holds data (setBarChart is public and may run again), the
        // existing set receives the new values and the chart is told to recompute, instead of a
        // new set being built.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0)
        {
            set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
            chart.invalidate();
            // The seven-bar window is applied again after the data changes, because the chart
            // works out the visible range from the x-axis range of its current data.
            chart.setVisibleXRangeMaximum(7f);
            chart.setVisibleXRangeMinimum(7f);

        }
        else
        {
            set1 = new BarDataSet(values, "Steps");

            set1.setDrawIcons(false);


            int startColor = getActivity().getResources().getColor(R.color.graphendcolor);
            int endColor = getActivity().getResources().getColor(R.color.graphstartcolor);
            set1.setGradientColor(startColor, endColor);

            set1.setHighLightColor(ContextCompat.getColor(getContext(), R.color.bluePrimary));


            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(11f);
            data.setValueTextColor(getActivity().getResources().getColor(R.color.white));
            // A width of 0.6 of each one-unit slot leaves a gap between neighbouring bars.
            data.setBarWidth(0.6f);
            data.setValueFormatter(new ValueFormatter()
            {
                @Override
                public String getFormattedValue(float value)
                {

                    return String.valueOf((int) value);
                }
            });
            data.setDrawValues(true);

            chart.setData(data);

            chart.invalidate();

            chart.setVisibleXRangeMaximum(7f);
            // Next, the last bar is highlighted to draw attention to it; this step expects values
            // to hold at least one entry.
            chart.setVisibleXRangeMinimum(7f);

            // displaying auto hightlight starting animation
            chart.highlightValue(values.get(values.size() - 1).getX(), values.get(values.size() - 1).getY(), 0);


        }
    }
}
