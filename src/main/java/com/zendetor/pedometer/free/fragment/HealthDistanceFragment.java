/*
 * Shows the distance walked per day as a bar chart that scrolls through a seven-day window.
 * setBarChart, called from onCreateView, reads every run row through DataBaseHelper, sorts the
 * rows by date and builds one bar per date. The dates are those saved in PrefManager or, if none
 * are saved, every day from the first recorded date to today, padded to whole weeks by getDates.
 * Each date takes the km of the first run on the same calendar day, or a zero placeholder, and the
 * largest km sets the y-axis ceiling. setData turns that per-date list into bar entries, and the
 * x-axis formatter reads the same list to label each bar.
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

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * The chart state lives in instance fields that getDatabaseDataRun fills and that the formatter
 * and setData read later, so the lists must be rebuilt before the chart is redrawn.
 */
public class HealthDistanceFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private BarChart chart;
    /**
     * Set to the most recently created instance in onCreate, giving static access to it.
     */
    public static HealthDistanceFragment healthDistanceFragment;
    private DataBaseHelper dataBaseHelper;
    private PrefManager prefManager;
    /**
     * All run rows, sorted oldest first by getDatabaseDataRun.
     */
    ArrayList<ModelRun> runArrayList = new ArrayList<>();
    /**
     * Holds one entry per chart bar, in date order. Index i is the bar at x = i, which both the
     * x-axis formatter and setData rely on.
     */
    ArrayList<ModelRun> selectedrunArrayList = new ArrayList<>();
    private ValueFormatter valueFormatter;
    /**
     * The largest km among the charted dates, zero placeholders included. It sets the top of both
     * y axes.
     */
    private Double maxKm = 0.0;

    public HealthDistanceFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings in the arguments Bundle so they survive recreation. onCreate reads
     * them back.
     */
    public static HealthDistanceFragment newInstance(String param1, String param2) {
        HealthDistanceFragment fragment = new HealthDistanceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        healthDistanceFragment = this;
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_health_distance, container, false);

        // The helper and the preference manager must exist before setBarChart runs, because it
        // reads both.
        dataBaseHelper = new DataBaseHelper(getContext());
        prefManager = new PrefManager(getContext());

        initView(view);
        // initView must run first, or chart is still null when setBarChart configures it.
        setBarChart();
        return view;
    }

    private void initView(View view) {
        chart = view.findViewById(R.id.chart1);
    }

    /**
     * Rebuilds both lists and returns the number of charted dates. setBarChart uses that number
     * for the visible value count and the initial scroll position.
     */
    private int getDatabaseDataRun() {
        runArrayList.clear();
        selectedrunArrayList.clear();
        Cursor cursor = dataBaseHelper.getDataRun();
        if (cursor == null || cursor.getCount() == 0) {

        } else {
            // The column indices follow the run table's creation order: ID, STEPS, KCAL, MIN, KM,
            // DATE.
            while (cursor.moveToNext()) {
                ModelRun run = new ModelRun();
                run.setId(cursor.getInt(0));
                run.setSteps(cursor.getInt(1));
                run.setKcal(cursor.getInt(2));
                run.setMin(cursor.getInt(3));
                run.setKm(cursor.getDouble(4));
                run.setDate(cursor.getLong(5));
                runArrayList.add(run);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // The comparator returns -1 when the first run's date is later, which sorts newest first.
        // The reverse below turns that into oldest first.
        Collections.sort(runArrayList, new Comparator<ModelRun>() {
            @Override
            public int compare(ModelRun runObj1, ModelRun runObj2)
            {
                return runObj2.getDate() < runObj1.getDate() ? -1 : runObj2.getDate() == runObj1.getDate() ? 0 : 1;
            }});
        Collections.reverse(runArrayList);
        // A saved, non-empty selection is charted as given. Otherwise the range runs from the
        // first date's day to today, widened to whole weeks.
        ArrayList<Long> selectedDates = prefManager.getSelectedDatesReport();
        if (selectedDates == null || selectedDates.size() == 0) {
            selectedDates = getDates(getDayMain(prefManager.getFirstDate()), getDayMain(System.currentTimeMillis()));
        }
        ArrayList<Double> maxKmList = new ArrayList<>();
        boolean kmAdded = false;
        // For each date the inner loop stops at the first run on the same day. When several runs
        // share a day, only the earliest one is charted.
        for (int selected = 0; selected < selectedDates.size(); selected++) {
            for (int j = 0; j < runArrayList.size(); j++) {
                // Runs and dates are matched by their "yyyy-MM-dd" text, so the time of day is
                // ignored.
                if (getDayMain(selectedDates.get(selected)).equals(getDayMain(runArrayList.get(j).getDate()))) {
                    selectedrunArrayList.add(runArrayList.get(j));
                    maxKmList.add(runArrayList.get(j).getKm());
                    kmAdded = true;
                    break;
                } else {
                    kmAdded = false;
                }
            }
            // Reached when the run list is empty or its last comparison missed. The zero-filled
            // ModelRun still gives the date a bar at its index and keeps one maxKmList entry per
            // date.
            if (!kmAdded) {
                ModelRun run = new ModelRun();
                run.setId(0);
                run.setSteps(0);
                run.setKcal(0);
                run.setMin(0);
                run.setKm(0);
                run.setDate(selectedDates.get(selected));
                selectedrunArrayList.add(run);
                maxKmList.add(0.0);
            }
        }
        // Becomes the largest km, or 0.0 when no charted date had a run.
        maxKm = Collections.max(maxKmList);
        return selectedDates.size();
    }

    /**
     * Builds one timestamp per day: padding days back to the configured first weekday, every day
     * from start to end, then the days left in today's week. Parsing the yyyy-MM-dd strings puts
     * each timestamp at the start of its day.
     */
    private ArrayList<Long> getDates(String startDate, String lastDate) {
        ArrayList<Long> dates = new ArrayList<>();

        //Dates to compare
        Date EndDate = null;
        Date StartDate = null;

        //Setting dates
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The weekday switches below match English short names, whatever the device's language.
        SimpleDateFormat week = new SimpleDateFormat("EEE", Locale.ENGLISH);
        try {
            StartDate = dateFormat.parse(startDate);
            EndDate = dateFormat.parse(lastDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The first date's position in the week minus one, which is the number of days to add
        // before it.
        int emptyDays;
        if (prefManager.getWeekDay().equals("Sunday")) {
            // With a Sunday start, a first date on a Wednesday gives WEDNESDAY (4) minus 1, so
            // three days, Sunday to Tuesday, are added before it.
            emptyDays = getDayConstantSunday(week.format(prefManager.getFirstDate())) - 1;
        } else {
            // With a Monday start, a Wednesday maps to 3, minus 1 gives 2, so Monday and Tuesday
            // are added before it.
            emptyDays = getDayConstantMonday(week.format(prefManager.getFirstDate())) - 1;

        }
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(StartDate);
        // Steps back emptyDays days and then walks forward, so the padding ends on the day before
        // StartDate.
        calendar.add(java.util.Calendar.DAY_OF_YEAR, -emptyDays);
        for (int i = 1; i <= emptyDays; i++) {
            dates.add(calendar.getTimeInMillis());
            calendar.add(java.util.Calendar.DATE, 1);
        }
        java.util.Calendar calendar1 = java.util.Calendar.getInstance();
        calendar1.setTime(StartDate);

        java.util.Calendar calendar2 = java.util.Calendar.getInstance();
        calendar2.setTime(EndDate);


        // after is strict, so the loop includes the end date itself.
        while (!calendar1.after(calendar2)) {
            dates.add(calendar1.getTimeInMillis());
            calendar1.add(java.util.Calendar.DATE, 1);
        }
        // Counts the days left in the current week from today's weekday. A Friday under a Monday
        // start gives 7 - 5 = 2, which appends Saturday and Sunday.
        int emptyDays1;
        if (prefManager.getWeekDay().equals("Sunday")) {
            emptyDays1 = 7 - getDayConstantSunday(week.format(System.currentTimeMillis()));
        } else {
            emptyDays1 = 7 - getDayConstantMonday(week.format(System.currentTimeMillis()));
        }
        // calendar1 already stands one day past the end date, so the padding continues straight on
        // from there.
        for (int i = 1; i <= emptyDays1; i++) {
            dates.add(calendar1.getTimeInMillis());
            calendar1.add(java.util.Calendar.DATE, 1);
        }
        return dates;
    }

    /**
     * Maps an English short weekday to its 1 to 7 position in a week that starts on Sunday, using
     * the Calendar constants as numbers: Sun is 1 and Sat is 7. Any other text counts as Sunday,
     * 1.
     */
    public static int getDayConstantSunday(String WeekDay) {
        int d;
        switch (WeekDay) {
            case "Mon":
                d = Calendar.MONDAY;
                break;
            case "Tue":
                d = Calendar.TUESDAY;
                break;
            case "Wed":
                d = Calendar.WEDNESDAY;
                break;
            case "Thu":
                d = Calendar.THURSDAY;
                break;
            case "Fri":
                d = Calendar.FRIDAY;
                break;
            case "Sat":
                d = Calendar.SATURDAY;
                break;
            case "Sun":
            default:
                d = Calendar.SUNDAY;
                break;
        }
        return d;
    }

    /**
     * Gives the 1 to 7 position in a week that starts on Monday by shifting each day down one
     * constant: Mon is 1 (SUNDAY), Tue is 2, and Sun is 7 (SATURDAY). Any other text falls to 1.
     */
    public static int getDayConstantMonday(String WeekDay) {
        int d;
        switch (WeekDay) {
            case "Tue":
                d = Calendar.MONDAY;
                break;
            case "Wed":
                d = Calendar.TUESDAY;
                break;
            case "Thu":
                d = Calendar.WEDNESDAY;
                break;
            case "Fri":
                d = Calendar.THURSDAY;
                break;
            case "Sat":
                d = Calendar.FRIDAY;
                break;
            case "Sun":
                d = Calendar.SATURDAY;
                break;
            case "Mon":
            default:
                d = Calendar.SUNDAY;
                break;
        }
        return d;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reloads the lists, configures the chart, axes and formatters, then hands the bars to
     * setData.
     */
    public void setBarChart() {
        runArrayList.clear();
        selectedrunArrayList.clear();
        // listSize is the number of charted dates, which equals the number of bars.
        int listSize = getDatabaseDataRun();

        // initialize the Chart
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.setHorizontalScrollBarEnabled(true);

        chart.getDescription().setEnabled(false);

        chart.setMaxVisibleValueCount(listSize);
        chart.setHighlightFullBarEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        // A fixed x range of 7 keeps exactly one week of bars visible, and with scaling disabled
        // the user cannot zoom out of it.
        chart.setVisibleXRangeMaximum(7f);
        chart.setVisibleXRangeMinimum(7f);
        // Scrolling to the last x index starts the view on the most recent week.
        chart.moveViewToX(listSize);

        chart.setPinchZoom(false);
        chart.setFitBars(true);
        chart.setDrawGridBackground(false);
        chart.setScaleEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setTextSize(10);
        xAxis.setTextColor(ContextCompat.getColor(this.getContext(), R.color.white));
        // The formatter, kept in valueFormatter, reads selectedrunArrayList on every label
        // request, so the labels follow whatever the list holds at each redraw.
        xAxis.setValueFormatter(valueFormatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The preference is read again each time a label is drawn, to choose between the
                // two label styles.
                if (prefManager.getSelectedDatesReport() == null || prefManager.getSelectedDatesReport().size() == 0) {
                    // Any index outside the list, including axis positions past the last bar, is
                    // labelled "0".
                    if ((int) value < 0 || (int) value == selectedrunArrayList.size() || (int) value >= selectedrunArrayList.size()) {
                        return "0";
                    } else if ((int) value >= selectedrunArrayList.size() - 7) {
                        // Without a saved selection, the last seven bars, which form the current
                        // padded week, show device-locale weekday names. Older bars show month and
                        // day, for example "Mar 05".
                        return getDayWeek(selectedrunArrayList.get((int) value).getDate());
                    } else {
                        return getDay(selectedrunArrayList.get((int) value).getDate());
                    }
                } else {
                    if ((int) value < 0 || (int) value == selectedrunArrayList.size() || (int) value >= selectedrunArrayList.size()) {
                        return "0";
                    } else {
                        // A saved selection always labels the bars by month and day.
                        return getDay(selectedrunArrayList.get((int) value).getDate());
                    }
                }
            }
        });

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(0f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setEnabled(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setTextColor(ContextCompat.getColor(this.getContext(), R.color.white));
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int) value);
            }
        });
        // Both axes run from 0 to maxKm + 2, leaving room above the tallest bar: a best day of 5.3
        // km gives a ceiling of 7.3.
        leftAxis.setAxisMaximum((float) (maxKm + 2));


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
        rightAxis.setAxisMaximum((float) (maxKm + 2));
        rightAxis.setDrawAxisLine(false);
        rightAxis.setGridColor(ContextCompat.getColor(this.getContext(), R.color.bluePrimary));
        rightAxis.setTextSize(10);
        rightAxis.setEnabled(false);

        Legend l = chart.getLegend();
        l.setEnabled(false);
        // Passes one entry per element of selectedrunArrayList, so bar i lines up with the label
        // at x = i.
        setData(selectedrunArrayList.size());
        chart.animateY(1000);
    }

    /**
     * Formats with the device's default locale, so the weekday text follows the device language.
     */
    public static String getDayWeek(long dayWeek) {
        return DateFormat.format("EEE", new Date(dayWeek)).toString();
    }

    public static String getDay(long day) {
        return DateFormat.format("MMM dd", new Date(day)).toString();
    }

    /**
     * The day key used to match runs to dates. Two timestamps on the same local day give the same
     * string.
     */
    public static String getDayMain(long day) {
        return DateFormat.format("yyyy-MM-dd", new Date(day)).toString();
    }

    /**
     * Builds one bar entry at x = i for each of the first count elements, with height in km. If
     * the chart already holds a data set, its values are replaced in place; otherwise a new
     * gradient-coloured set is created.
     */
    private void setData(int count) {
        ArrayList<BarEntry> values = new ArrayList<>();
        int i = 0;
        while (i < count) {
            values.add(new BarEntry(i, (float) selectedrunArrayList.get(i).getKm()));
            i = i + 1;
        }
        BarDataSet set1;
        // On a refresh, reusing data set 0 keeps its styling. The notify calls make the chart
        // recompute its bounds before invalidate redraws it.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
            chart.invalidate();
            chart.setVisibleXRangeMaximum(7f);
            chart.setVisibleXRangeMinimum(7f);

        } else {
            set1 = new BarDataSet(values, "Steps");
            set1.setDrawIcons(false);
            set1.setGradientColor(getActivity().getResources().getColor(R.color.graphendcolor), getActivity().getResources().getColor(R.color.graphstartcolor));
            set1.setHighLightColor(ContextCompat.getColor(this.getContext(), R.color.bluePrimary));
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(11f);
            data.setValueTextColor(getActivity().getResources().getColor(R.color.white));
            // A width of 0.6 x-units leaves gaps between neighbouring bars.
            data.setBarWidth(0.6f);
            data.setDrawValues(true);
            data.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // Shows up to three decimals and drops trailing zeros: 2.5 stays 2.5, and
                    // 3.14159 shows as 3.142.
                    return new DecimalFormat("##.###").format(value);
                }
            });
            chart.setData(data);
            chart.invalidate();
            // The seven-bar window is set again once the data is attached, as on the refresh path.
            chart.setVisibleXRangeMaximum(7f);
            chart.setVisibleXRangeMinimum(7f);
            // Highlights the last bar, the latest date, in data set 0.
            chart.highlightValue(values.get(values.size() - 1).getX(), values.get(values.size() - 1).getY(), 0);
        }
    }
}
