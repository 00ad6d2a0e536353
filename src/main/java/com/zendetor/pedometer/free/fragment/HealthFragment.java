/*
 * Shows the user's stored weight or height history as a bar chart with one bar per day, and lets
 * the user add or update the value for a chosen day. Constant.selectedHealth picks the series.
 * setBarChart calls getDatabaseDataWeight or getDatabaseDataHeight, which read the database rows
 * and, through getDates, build a date range padded to whole weeks. They fill the selected list and
 * maxValue, and setData and the axis formatter then read both. The popup menu switches the series
 * and the add dialogs write to the database. Both then call setBarChart again, so the chart, the
 * shown value and the row count are rebuilt from storage after every change.
 */
package com.zendetor.pedometer.free.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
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
import com.google.android.gms.ads.nativead.NativeAd;
import com.zendetor.pedometer.free.Application;
import com.zendetor.pedometer.free.Constant;
import com.zendetor.pedometer.free.R;
import com.zendetor.pedometer.free.ads.AdEventListener;
import com.zendetor.pedometer.free.ads.AdmobAdManager;
import com.zendetor.pedometer.free.databasehelper.DataBaseHelper;
import com.zendetor.pedometer.free.model.ModelHeight;
import com.zendetor.pedometer.free.model.ModelWeight;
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
 * Fragment for the health screen. Any value of Constant.selectedHealth other than "Weight" takes
 * the height branch in every method here that tests it.
 */
public class HealthFragment extends Fragment {

    /**
     * Every stored weight row, oldest first after getDatabaseDataWeight runs. The save handler
     * searches it for a same-day row, so it holds whatever the last load read.
     */
    ArrayList<ModelWeight> weightArrayList = new ArrayList<>();
    /**
     * One entry per date of the report range, in range order. Each entry is either the stored row
     * for that day or a placeholder with id 0 and weight 0. The index of an entry is its bar's X
     * value, which is how the axis labels and the bars line up.
     */
    ArrayList<ModelWeight> selectedweightArrayList = new ArrayList<>();
    /**
     * Every stored height row, oldest first after getDatabaseDataHeight runs.
     */
    ArrayList<ModelHeight> heightArrayList = new ArrayList<>();
    /**
     * Height counterpart of selectedweightArrayList, with the same one-entry-per-date layout and
     * zero placeholders.
     */
    ArrayList<ModelHeight> selectedheightArrayList = new ArrayList<>();
    /**
     * Overwritten in onCreate, so it refers to the most recently created instance.
     */
    public static HealthFragment healthFragment;
    private LinearLayout ll_menu;
    private TextView tv_selected, tv_add, tv_health, tv_total;
    private DataBaseHelper dataBaseHelper;
    private PrefManager prefManager;
    private String showPlateformAd;
    LinearLayout ll_weight, ll_height;
    /**
     * A new dialog is built on each tap of the add button. The save and cancel handlers dismiss
     * it.
     */
    private Dialog weightdialog, heightdialog;
    /**
     * The day being edited, in milliseconds. Each dialog starts it at local midnight today. The
     * date picker replaces it with the picked day at the current time of day. Only its yyyy-MM-dd
     * text is compared with stored rows, so the time part does not change which row matches.
     */
    private long date;
    /**
     * The largest value in the selected series. getDatabaseDataWeight and getDatabaseDataHeight
     * set it, and setBarChart uses maxValue + 30 as the top of both Y axes, so the tallest bar
     * keeps 30 units of headroom.
     */
    private int maxValue = 0;
    /**
     * Start values for the date picker. Each tap on the date label resets them to today before the
     * picker opens.
     */
    private int mDay, mMonth, mYear;
    private BarChart chart;
    /**
     * X axis label formatter. setBarChart builds a new one on every call, and it reads whichever
     * selected list is current when a label is drawn.
     */
    private ValueFormatter valueFormatter;


    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public HealthFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HealthFragment.
     */
    public static HealthFragment newInstance(String param1, String param2) {
        // The two strings go into the arguments bundle, which the fragment keeps across
        // recreation, and onCreate reads them back.
        HealthFragment fragment = new HealthFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance replaces the static reference.
        healthFragment = this;
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_health, container, false);

        // The helpers must exist and initView must bind the views before setBarChart runs, because
        // it queries the database and writes to tv_health, tv_total and the chart.
        prefManager = new PrefManager(getContext());
        dataBaseHelper = new DataBaseHelper(getContext());
        loadNativeBannerAd(view);
        initView(view);
        initClick();
        setBarChart();
        return view;
    }

    /**
     * Gives the month and day only, with no year, for the chart labels. The "same day" tests in
     * this class compare getDayMain's text, which has the year.
     */
    public static String getDay(long date) {
        return DateFormat.format("MMM dd", new Date(date)).toString();
    }

    private void loadNativeBannerAd(View view) {
        // The ad card becomes visible only from onAdLoaded. A load error sets it to GONE, so it
        // takes no space in the layout.
        FrameLayout adLayout = view.findViewById(R.id.adLayout);
        CardView adcard = view.findViewById(R.id.adcard);
        showPlateformAd = Application.getShowPlateformAd(getContext());
        // On success the loaded object is cast to NativeAd and placed into adLayout.
        AdmobAdManager.getInstance(getActivity()).LoadNativeAd(getActivity(), getString(R.string.native_id), new AdEventListener() {
            @Override
            public void onAdLoaded(Object nativeAd) {
                adcard.setVisibility(View.VISIBLE);
                AdmobAdManager.getInstance(getActivity()).populateUnifiedNativeAdView(getActivity(), adLayout, (NativeAd) nativeAd, false, false);
            }

            @Override
            public void onLoadError(String errorCode) {
                adcard.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    /**
     * Reloads the selected series from the database and rebuilds the chart. The load must come
     * first: it fills the selected list that the formatter and setData read, and it sets maxValue,
     * which the axis maxima use.
     */
    public void setBarChart() {
        int days;

        // The load returns the number of dates in the report range, which also equals the number
        // of bars setData draws.
        if (Constant.selectedHealth.equals("Weight")) {
            days = getDatabaseDataWeight();
        } else {
            days = getDatabaseDataHeight();
        }
        chart.setHorizontalScrollBarEnabled(true);
        // Exactly seven X units are visible at once, one week, and the rest of the range scrolls
        // horizontally.
        chart.setVisibleXRangeMaximum(7);
        chart.setVisibleXRangeMinimum(7);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);

        chart.setMaxVisibleValueCount(days);
        chart.getDescription().setEnabled(false);
        chart.setHighlightFullBarEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);

        // Moves the view toward the end of the range so the latest week is shown first.
        chart.moveViewToX(days);

        chart.setPinchZoom(false);
        chart.setFitBars(true);
        chart.setDrawGridBackground(false);
        chart.setScaleEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps the labels on whole indices, so each label maps to one selected-list
        // entry.
        xAxis.setGranularity(1f);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

        // X values are indices into the selected list. An index within the last seven entries is
        // labeled with its weekday, an older one with "MMM dd", and any index outside the list
        // with "0".
        valueFormatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if ((int) value >= 0) {
                    if (Constant.selectedHealth.equals("Weight")) {

                        // Example: with 14 entries, index 7 is at least 14 - 7, so it gets a
                        // weekday name. Index 6 gets a month and day, and index 14 or -1 gets "0".
                        if ((int) value >= 0 && (int) value != selectedweightArrayList.size() && (int) value < selectedweightArrayList.size()) {
                            //get last 7 days
                            if ((int) value >= selectedweightArrayList.size() - 7) {
                                return "" + getDayWeek(selectedweightArrayList.get((int) value).getDate());
                            } else {
                                return getDay(selectedweightArrayList.get((int) value).getDate());
                            }


                        } else {
                            return "0";
                        }

                    } else {

                        if ((int) value >= 0 && (int) value != selectedheightArrayList.size() && (int) value < selectedheightArrayList.size()) {
                            //get last 7 days
                            if ((int) value >= selectedheightArrayList.size() - 7) {
                                return "" + getDayWeek(selectedheightArrayList.get((int) value).getDate());

                            } else {
                                return getDay(selectedheightArrayList.get((int) value).getDate());
                            }


                        } else {
                            return "0";
                        }

                    }
                } else {
                    return "0";
                }

            }
        };

        xAxis.setValueFormatter(valueFormatter);

        YAxis left = chart.getAxisLeft();
        left.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        left.setSpaceTop(0f);
        left.setAxisMinimum(0f);
        // The left axis is turned off, so only the right axis settings below would show labels.
        left.setEnabled(false);
        left.setDrawAxisLine(false);
        left.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        left.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int) value);
            }
        });
        // The left axis is disabled, but it still gets the same 0 to maxValue + 30 range as the
        // right axis.
        left.setAxisMaximum(maxValue + 30);

        YAxis right = chart.getAxisRight();
        right.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int) value);
            }
        });
        // Four labels are requested, but the axis is also disabled further down.
        right.setLabelCount(4);
        right.setSpaceTop(0f);
        right.setAxisMinimum(0f);
        // Both axes run from 0 to maxValue + 30. For example, a largest weight of 72 in the range
        // gives an axis from 0 to 102. If every date is a placeholder, the range is 0 to 30.
        right.setAxisMaximum(maxValue + 30);
        right.setDrawAxisLine(false);
        right.setGridColor(ContextCompat.getColor(getContext(), R.color.bluePrimary));
        right.setTextSize(10f);
        right.setEnabled(false);

        Legend l = chart.getLegend();
        l.setEnabled(false);
        // add data
        if (Constant.selectedHealth.equals("Weight")) {
            // The bar count is the size of the selected list, one per range date.
            setData(selectedweightArrayList.size());
        } else {
            setData(selectedheightArrayList.size());
        }

        chart.animateY(1000);
    }

    /**
     * Builds one bar per selected entry, with the list index as X and the stored value as Y, so
     * placeholder days draw as 0. It then applies colors and integer labels and highlights the
     * last bar. count may not exceed the size of the current selected list, since entries are read
     * by index up to count - 1.
     */
    private void setData(int count) {
        ArrayList<BarEntry> values = new ArrayList<>();


        if (Constant.selectedHealth.equals("Weight")) {
            for (int i = 0; i < count; i++) {
                values.add(new BarEntry(i, selectedweightArrayList.get(i).getWeight()));
            }
        } else {
            for (int i = 0; i < count; i++) {
                values.add(new BarEntry(i, selectedheightArrayList.get(i).getHeight()));
            }
        }

            // The legend is disabled in setBarChart, so this label is not displayed.
            BarDataSet set = new BarDataSet(values, "Steps");
            set.setDrawIcons(false);
            // Each bar gets a vertical gradient from graphendcolor to graphstartcolor.
            set.setGradientColor(getActivity().getResources().getColor(R.color.graphendcolor), getActivity().getResources().getColor(R.color.graphstartcolor));
            set.setHighLightColor(ContextCompat.getColor(getContext(), R.color.bluePrimary));


            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);


            BarData data = new BarData(dataSets);
            data.setValueTextSize(11f);
            data.setValueTextColor(getActivity().getResources().getColor(R.color.white));
            // A bar width of 0.6 of an X unit leaves a gap of 0.4 between neighbouring bars.
            data.setBarWidth(.6f);

            // Values are printed as whole numbers. The stored weights and heights are read as
            // ints, so truncation loses nothing here.
            data.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return String.valueOf((int) value);
                }
            });

            data.setDrawValues(true);

            chart.setData(data);
            chart.invalidate();
            // Applied again after setData so the seven-unit window is computed against the X range
            // of the new data.
            chart.setVisibleXRangeMaximum(7);
            chart.setVisibleXRangeMinimum(7);
            // Highlights the last entry of dataset 0, the final date of the range. That can be a
            // padded day after today with value 0.
            chart.highlightValue(values.get(values.size() - 1).getX(), values.get(values.size() - 1).getY(), 0);
    }

    private void initClick() {
        // The menu opens the popup that switches between weight and height.
        ll_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog(v);
            }
        });

        // The add button opens the dialog for the series currently selected.
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.selectedHealth.equals("Weight")) {
                    showaddWeightDialog();
                } else {
                    showaddHeightDialog();
                }
            }
        });
    }

    /**
     * Reads every weight row, orders them oldest first, and updates the current weight, the shown
     * value and the total count. It then builds the selected list for the report range and returns
     * the number of dates. The cursor columns are read as id, date in milliseconds, and weight.
     */
    private int getDatabaseDataWeight() {
        weightArrayList.clear();
        selectedweightArrayList.clear();
        Cursor res = dataBaseHelper.getDataWeight();

        // A null or empty cursor leaves the list empty, and the steps below still run with no
        // rows.
        if (res == null || res.getCount() == 0) {

        } else {
            while (res.moveToNext()) {
                ModelWeight modelWeight = new ModelWeight();
                modelWeight.setId(res.getInt(0));
                modelWeight.setDate(res.getLong(1));
                modelWeight.setWeight(res.getInt(2));

                weightArrayList.add(modelWeight);
            }
        }
        if (res != null) {
            res.close();
        }

        // The comparator orders newest first and the reverse below turns that into oldest first,
        // so the last element is the newest row.
        Collections.sort(weightArrayList, new Comparator<ModelWeight>() {
            @Override
            public int compare(ModelWeight o1, ModelWeight o2) {
                return Long.compare(o2.getDate(), o1.getDate());
            }
        });

        Collections.reverse(weightArrayList);

        // With no row yet, the profile's weight stays.
        if (!weightArrayList.isEmpty()) {
            Constant.weight = weightArrayList.get(weightArrayList.size() - 1).getWeight();
        }
        // The preference is written on every load, with the newest stored weight or with the
        // unchanged Constant.weight when no row exists.
        prefManager.setWeight(Constant.weight);
        tv_health.setText("" + Constant.weight);
        // The count covers all stored rows, not only those inside the report range.
        tv_total.setText("" + weightArrayList.size());


        boolean flag = false;
        // A stored list of report dates takes priority. Only when none is stored is the range
        // built from the first date to today.
        ArrayList<Long> datesList = prefManager.getSelectedDatesReport();
        if (datesList == null || datesList.size() == 0) {
            datesList = getDates(getDayMain(prefManager.getFirstDate()), getDayMain(System.currentTimeMillis()));
        }

        // Gets one value per range date, with 0 for placeholders, so its maximum is 0 when no date
        // in the range has a row.
        ArrayList<Integer> maxWeightList = new ArrayList<>();

        for (int i = 0; i < datesList.size(); i++) {
            flag = false;
            for (int j = 0; j < weightArrayList.size(); j++) {
                // Matching uses the "yyyy-MM-dd" text. The first row in oldest-first order that
                // matches a date is the one used for that date.
                if (getDayMain(datesList.get(i)).equals(getDayMain(weightArrayList.get(j).getDate()))) {
                    selectedweightArrayList.add(weightArrayList.get(j));
                    maxWeightList.add(weightArrayList.get(j).getWeight());
                    flag = true;
                    break;
                }
            }
            // A date with no row gets a zero placeholder carrying that date, so every date keeps
            // its bar and label.
            if (!flag) {
                ModelWeight modelWeight = new ModelWeight();
                modelWeight.setId(0);
                modelWeight.setDate(datesList.get(i));
                modelWeight.setWeight(0);
                selectedweightArrayList.add(modelWeight);
                maxWeightList.add(0);
            }
        }

        // maxValue covers only the weights of dates in the range, not all stored rows.
        maxValue = Collections.max(maxWeightList);


        // Equals the size of the selected list just built.
        return datesList.size();
    }

    /**
     * Returns local-midnight times from the start of the week holding dateString1 through the end
     * of the current week, with both ends included. Both strings must use "yyyy-MM-dd". Example
     * with Monday weeks: a first date on a Wednesday gives day 3, so Monday and Tuesday come
     * first. If today is a Friday, day1 is 5, so Saturday and Sunday follow and the list covers
     * whole weeks.
     */
    private ArrayList<Long> getDates(String dateString1, String dateString2) {

        ArrayList<Long> dates = new ArrayList<Long>();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // The weekday switches below match English short names, whatever the device's language.
        SimpleDateFormat week = new SimpleDateFormat("EEE", Locale.ENGLISH);

        java.util.Date date1 = null;
        java.util.Date date2 = null;
        int addDay = 0;
        try {
            date1 = df.parse(dateString1);
            date2 = df.parse(dateString2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The weekday of the first date decides how many days to step back to the start of its
        // week. The week's first day comes from the stored week-start preference.
        String firstDate = week.format(prefManager.getFirstDate());
        int day;
        if (prefManager.getWeekDay().equals("Sunday")) {
            day = getDayConstantSunday(firstDate);
        } else {
            day = getDayConstantMonday(firstDate);
        }
        // day is 1 on the week's first day, so addDay is 0 when the first date already starts a
        // week.
        addDay = day - 1;

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        // Steps back addDay days, and the loop then adds those days, ending on the day before
        // date1.
        cal1.add(Calendar.DAY_OF_YEAR, -addDay);

        for (int i = 1; i <= addDay; i++) {
            dates.add(cal1.getTimeInMillis());
            cal1.add(Calendar.DATE, 1);
        }

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date1);
        Calendar cal3 = Calendar.getInstance();
        cal3.setTime(date2);


        // The loop is inclusive, so date2 itself is added and cal2 finishes one day after it.
        while (!cal2.after(cal3)) {
            dates.add(cal2.getTimeInMillis());
            cal2.add(Calendar.DATE, 1);
        }

        int subDay;

        int day1 = 0;
        long currenttime = System.currentTimeMillis();
        if (prefManager.getWeekDay().equals("Sunday")) {
            day1 = getDayConstantSunday(week.format(currenttime));
        } else {
            day1 = getDayConstantMonday(week.format(currenttime));
        }
        // The number of days left in the current week after today, which is 0 when today is the
        // last day of the week.
        subDay = 7 - day1;

        // Continues from the day after date2, so the padded days follow without a gap.
        for (int i = 1; i <= subDay; i++) {
            dates.add(cal2.getTimeInMillis());
            cal2.add(Calendar.DATE, 1);
        }

        return dates;
    }

    /**
     * Short weekday name formatted in the device's locale. It labels the last seven X positions.
     */
    public static String getDayWeek(long date) {
        return DateFormat.format("EEE", new Date(date)).toString();
    }

    /**
     * Position of a short English weekday name in a week starting on Sunday, from Sun = 1 to Sat =
     * 7. Any other string gives 1.
     */
    public static int getDayConstantSunday(String day) {
        int days = 1;
        switch (day) {
            case "Mon":
                days = 2;
                break;
            case "Tue":
                days = 3;
                break;
            case "Wed":
                days = 4;
                break;
            case "Thu":
                days = 5;
                break;

            case "Fri":
                days = 6;
                break;
            case "Sat":
                days = 7;
                break;
            case "Sun":
                days = 1;
                break;
        }

        return days;
    }

    /**
     * Position in a week starting on Monday, from Mon = 1 to Sun = 7. Any other string also gives
     * 1.
     */
    public static int getDayConstantMonday(String day) {
        int days = 1;
        switch (day) {
            case "Tue":
                days = 2;
                break;
            case "Wed":
                days = 3;
                break;
            case "Thu":
                days = 4;
                break;
            case "Fri":
                days = 5;
                break;

            case "Sat":
                days = 6;
                break;
            case "Sun":
                days = 7;
                break;
            case "Mon":
                days = 1;
                break;
        }

        return days;
    }

    /**
     * Local "yyyy-MM-dd" text. Every same-day test here compares these strings, so two times on
     * one calendar day match.
     */
    public static String getDayMain(long date) {
        return DateFormat.format("yyyy-MM-dd", new Date(date)).toString();
    }

    /**
     * Takes the same steps as the weight loader against the height rows, reading the third column
     * as the height, and returns the number of range dates.
     */
    private int getDatabaseDataHeight() {
        heightArrayList.clear();
        selectedheightArrayList.clear();

        Cursor res = dataBaseHelper.getDataHeight();

        if (res == null || res.getCount() == 0) {

        } else {
            while (res.moveToNext()) {
                ModelHeight modelHeight = new ModelHeight();
                modelHeight.setId(res.getInt(0));
                modelHeight.setDate(res.getLong(1));
                modelHeight.setHeight(res.getInt(2));

                heightArrayList.add(modelHeight);
            }
        }
        if (res != null) {
            res.close();
        }

        Collections.sort(heightArrayList, new Comparator<ModelHeight>() {
            @Override
            public int compare(ModelHeight o1, ModelHeight o2) {
                return Long.compare(o2.getDate(), o1.getDate());
            }
        });

        // After the descending sort, the reverse leaves the rows oldest first, so the last one is
        // the newest height.
        Collections.reverse(heightArrayList);

        // With no row yet, the profile's height stays.
        if (!heightArrayList.isEmpty()) {
            Constant.height = heightArrayList.get(heightArrayList.size() - 1).getHeight();
        }
        prefManager.setHeight(Constant.height);
        tv_health.setText("" + Constant.height);
        tv_total.setText("" + heightArrayList.size());

        // Writes each stored height to the debug log.
        for (int i = 0; i < heightArrayList.size(); i++) {
            Log.d("TAG--", "getDatabaseDataHeight: " + heightArrayList.get(i).getHeight());
        }

        boolean flag = false;
        ArrayList<Long> datesList = prefManager.getSelectedDatesReport();
        if (datesList == null || datesList.size() == 0) {
            datesList = getDates(getDayMain(prefManager.getFirstDate()), getDayMain(System.currentTimeMillis()));
        }

        ArrayList<Integer> maxHeightList = new ArrayList<>();

        // As in the weight loop, the first row in oldest-first order that matches a date is used
        // for that date.
        for (int i = 0; i < datesList.size(); i++) {
            flag = false;
            for (int j = 0; j < heightArrayList.size(); j++) {
                if (getDayMain(datesList.get(i)).equals(getDayMain(heightArrayList.get(j).getDate()))) {
                    selectedheightArrayList.add(heightArrayList.get(j));
                    maxHeightList.add(heightArrayList.get(j).getHeight());
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                ModelHeight modelobj = new ModelHeight();
                modelobj.setId(0);
                modelobj.setDate(datesList.get(i));
                modelobj.setHeight(0);
                selectedheightArrayList.add(modelobj);
                maxHeightList.add(0);
            }
        }

        // maxValue now reflects the heights in the range, replacing any value left by a weight
        // load.
        maxValue = Collections.max(maxHeightList);

        return datesList.size();
    }

    /**
     * Shows a popup below the tapped view with two choices. Each choice sets the shared series,
     * updates the title, closes the popup, and rebuilds the chart.
     */
    private void openDialog(View v) {
        PopupWindow popup = new PopupWindow(getContext());
        LayoutInflater layoutInflater
                = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.menu_health, null);
        ll_weight = layout.findViewById(R.id.ll_weight);
        ll_height = layout.findViewById(R.id.ll_height);

        ll_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.selectedHealth = "Weight";
                tv_selected.setText("Weight");
                popup.dismiss();
                setBarChart();
            }
        });

        ll_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.selectedHealth = "Height";
                tv_selected.setText("Height");
                popup.dismiss();
                setBarChart();
            }
        });

        // A focusable popup takes input focus, so the back key closes it instead of reaching the
        // screen behind.
        popup.setFocusable(true);

        // Elevation is only applied on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setElevation(20);
        }
        popup.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.transperent_bg));
        popup.setContentView(layout);
        popup.showAsDropDown(v);
    }

    /**
     * Binds the views that the loaders and setBarChart write to. It must run before the first
     * setBarChart call.
     */
    private void initView(View view) {
        ll_menu = view.findViewById(R.id.ll_menu);
        tv_selected = view.findViewById(R.id.tv_selected);
        chart = view.findViewById(R.id.chart1);
        tv_add = view.findViewById(R.id.tv_add);
        tv_health = view.findViewById(R.id.tv_health);
        tv_total = view.findViewById(R.id.tv_total);
    }

    /**
     * Dialog for entering a weight for a day. If a row already exists with the same "yyyy-MM-dd" as
     * the chosen date, that row is updated. Otherwise a new row is added.
     */
    private void showaddWeightDialog() {
        // Built new each time with the wide dialog style and a transparent window background.
        weightdialog = new Dialog(getContext(), R.style.WideDialog);
        weightdialog.setContentView(R.layout.dialog_add_weight);
        weightdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_date_weight = weightdialog.findViewById(R.id.tv_date_weight);
        TextView tv_cancel_weight = weightdialog.findViewById(R.id.tv_cancel_weight);
        TextView tv_save_weight = weightdialog.findViewById(R.id.tv_save_weight);
        EditText ed_weight = weightdialog.findViewById(R.id.ed_weight);

        Calendar c = Calendar.getInstance();
        Date date1 = c.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String currentDate = dateFormat.format(date1);
        try {
            // Formatting and then parsing with a day-only pattern drops the time, so date starts
            // at local midnight today.
            this.date = dateFormat.parse(currentDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tv_date_weight.setText(currentDate);

        tv_date_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker values are reset to today on every tap, so the picker opens on today,
                // not on the last picked day.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month,
                                                  int dayOfMonth) {
                                // Only year, month and day are set, so the time stays at the
                                // current time of day. The day-text match ignores that time.
                                Calendar calendar = Calendar.getInstance();

                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, month);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                                String strDate = dateFormat.format(calendar.getTime());
                                tv_date_weight.setText(strDate);

                                date = calendar.getTimeInMillis();

                                mDay = dayOfMonth;
                                mMonth = month;
                                mYear = year;
                            }
                        }, mYear, mMonth, mDay);
                // Days before the first stored date or after now cannot be picked.
                datePickerDialog.getDatePicker().setMinDate(prefManager.getFirstDate());
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        tv_cancel_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weightdialog.dismiss();
            }
        });

        tv_save_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows a toast and leaves the dialog open. Otherwise the text is
                // parsed as an int into Constant.weight.
                if (ed_weight.getText().toString() != null && !ed_weight.getText().toString().equals("")) {
                    Constant.weight = Integer.parseInt(ed_weight.getText().toString());
                    // A stored row on the same day is updated, keyed by its stored date, and the
                    // handler returns without adding a row.
                    for (int i = 0; i < weightArrayList.size(); i++) {
                        if (getDayMain(date).equals(getDayMain(weightArrayList.get(i).getDate()))) {
                            dataBaseHelper.updateWeight(weightArrayList.get(i).getDate(), Constant.weight);
                            // Stores the newest weight from the list as it was loaded before this
                            // save. setBarChart then reloads and writes the preference again from
                            // the updated rows.
                            prefManager.setWeight(weightArrayList.get(weightArrayList.size() - 1).getWeight());
                            setBarChart();
                            weightdialog.dismiss();
                            return;
                        }
                    }

                    // With no row for that day, a new one is added. The reload then resets
                    // Constant.weight to the newest row's value, so saving an older day leaves the
                    // current weight unchanged.
                    dataBaseHelper.addDataWeight(date, Constant.weight);
                    setBarChart();
                    weightdialog.dismiss();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Please enter Weight", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Focus and the keyboard are requested once the dialog is on screen.
        weightdialog.setOnShowListener(dialog -> {
            ed_weight.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(ed_weight, InputMethodManager.SHOW_FORCED);
        });
        weightdialog.show();
        // These flags are cleared after show so the dialog window can take focus and show the
        // input method for the field.
        weightdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        weightdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Dialog for entering a height for a day. If a row already exists with the same "yyyy-MM-dd" as
     * the chosen date, that row is updated. Otherwise a new row is added.
     */
    private void showaddHeightDialog() {
        // Height counterpart of the weight dialog, with the same date handling and save rules.
        heightdialog = new Dialog(getContext(), R.style.WideDialog);
        heightdialog.setContentView(R.layout.dialog_add_height);
        heightdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_date_height = heightdialog.findViewById(R.id.tv_date_height);
        TextView tv_cancel_height = heightdialog.findViewById(R.id.tv_cancel_height);
        TextView tv_save_height = heightdialog.findViewById(R.id.tv_save_height);
        EditText ed_height = heightdialog.findViewById(R.id.ed_height);

        Calendar c = Calendar.getInstance();
        Date date1 = c.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String currentDate = dateFormat.format(date1);
        try {
            // As in the weight dialog, the round trip through a day-only pattern sets date to
            // local midnight today.
            this.date = dateFormat.parse(currentDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tv_date_height.setText(currentDate);

        tv_date_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month,
                                                  int dayOfMonth) {
                                Calendar calendar = Calendar.getInstance();

                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, month);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                                String strDate = dateFormat.format(calendar.getTime());
                                tv_date_height.setText(strDate);

                                date = calendar.getTimeInMillis();

                                mDay = dayOfMonth;
                                mMonth = month;
                                mYear = year;
                            }
                        }, mYear, mMonth, mDay);
                // The pick is limited to the span from the first stored date to now.
                datePickerDialog.getDatePicker().setMinDate(prefManager.getFirstDate());
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        tv_cancel_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                heightdialog.dismiss();
            }
        });

        tv_save_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows a toast and keeps the dialog open. Otherwise the parsed int
                // becomes Constant.height.
                if (ed_height.getText().toString() != null && !ed_height.getText().toString().equals("")) {
                    Constant.height = Integer.parseInt(ed_height.getText().toString());
                    for (int i = 0; i < heightArrayList.size(); i++) {
                        if (getDayMain(date).equals(getDayMain(heightArrayList.get(i).getDate()))) {
                            // The same-day row is updated by its stored date. The preference gets
                            // the newest loaded height, and the reload writes it again.
                            dataBaseHelper.updateHeight(heightArrayList.get(i).getDate(), Constant.height);
                            prefManager.setHeight(heightArrayList.get(heightArrayList.size() - 1).getHeight());
                            setBarChart();
                            heightdialog.dismiss();
                            return;
                        }
                    }
                    // With no same-day row, a new row is added. The reload then sets
                    // Constant.height from the newest row, whatever day was saved.
                    dataBaseHelper.addDataHeight(date, Constant.height);
                    setBarChart();
                    heightdialog.dismiss();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Please enter Height", Toast.LENGTH_SHORT).show();
                }
            }
        });

        heightdialog.setOnShowListener(dialog -> {
            ed_height.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(ed_height, InputMethodManager.SHOW_FORCED);
        });
        heightdialog.show();
        heightdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        heightdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onResume() {
        // Only the parent hook runs, and the chart is not reloaded here. Stored data shows up
        // after the next setBarChart call.
        super.onResume();
    }
}
