/*
 * Lets the user pick one day or a range of days on a CalendarView2 for a report, then saves the
 * choice through PrefManager. On open, it clears the stored report selection, preselects today and
 * shows today's day number and weekday name. Range and single-date listeners keep the two header
 * labels in step with the selection. Days after today or before the stored first date are
 * disabled, and the week starts on Sunday or Monday depending on the saved weekday. Done saves the
 * chosen days as local-midnight timestamps and returns RESULT_OK.
 */
package com.zendetor.pedometer.free.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.ptrstovka.calendarview2.CalendarDay;
import com.ptrstovka.calendarview2.CalendarView2;
import com.ptrstovka.calendarview2.DayViewDecorator;
import com.ptrstovka.calendarview2.DayViewFacade;
import com.ptrstovka.calendarview2.OnDateSelectedListener;
import com.ptrstovka.calendarview2.OnRangeSelectedListener;
import com.zendetor.pedometer.free.R;
import com.zendetor.pedometer.free.prefmanager.PrefManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReportCalenderActivity extends AppCompatActivity {

    private TextView txt_cancel, txt_done,tv_date,tv_date2;
    private LinearLayout ll_main;


    /**
     * Rebuilt only when Done is pressed; it is cleared first so each save holds just the current
     * selection.
     */
    ArrayList<Long> selecteddates = new ArrayList<>();

    private PrefManager prefManager;
    private CalendarView2 calendarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_report_calender);

        prefManager = new PrefManager(ReportCalenderActivity.this);
        prefManager.removeReportSelectedDate();
        initView();
        initClick();
        setCalender();
    }

    private void setCalender() {
        calendarView.setSelectionMode(CalendarView2.SELECTION_MODE_RANGE);
        // Formatting today as "dd MMM yyyy" and parsing it back drops the time of day: for
        // example, 14:30 on some day becomes 00:00 local time on that day.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        String formattedDate = df.format(c);
        Date date = null;
        try {
            date = df.parse(formattedDate);
            calendarView.clearSelection();
            calendarView.setDateSelected(date, true);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            // The initial header shows the two-digit day of the month in tv_date and the full
            // weekday name in tv_date2, unlike the "dd MMM yy" dates the listeners write later.
            SimpleDateFormat formatter = new SimpleDateFormat("dd", Locale.getDefault());
            String datestring = formatter.format(cal.getTime());

            SimpleDateFormat formatte2 = new SimpleDateFormat("EEEE", Locale.getDefault());
            String datestring2 = formatte2.format(cal.getTime());
            tv_date2.setText("" + datestring2);
            tv_date.setText("" + datestring);


        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Treats the first and last entries of dates as the two ends of the range, one for each
        // label.
        calendarView.setOnRangeSelectedListener(new OnRangeSelectedListener() {
            @Override
            public void onRangeSelected(CalendarView2 widget, List<CalendarDay> dates) {
                Date itemat = dates.get(0).getDate();

                Calendar cal = Calendar.getInstance();
                cal.setTime(itemat);

                SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yy", Locale.getDefault());
                String datestring = formatter.format(cal.getTime());
                tv_date.setText("" + datestring);



                Date itemat2 = dates.get(dates.size() - 1).getDate();

                Calendar cal2 = Calendar.getInstance();
                cal2.setTime(itemat2);

                SimpleDateFormat formatter2= new SimpleDateFormat("dd MMM yy", Locale.getDefault());
                String datestring2 = formatter2.format(cal2.getTime());
                tv_date2.setText("" + datestring2);
            }
        });

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(CalendarView2 widget, CalendarDay date, boolean selected, boolean isAllowed) {
                // When the listener reports the day as not allowed, the labels stay unchanged and
                // only a snackbar is shown.
                if (isAllowed) {
                    if (selected) {
                        Date itemat = date.getDate();

                        Calendar cal = Calendar.getInstance();
                        cal.setTime(itemat);

                        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yy", Locale.getDefault());
                        String datestring = formatter.format(cal.getTime());

                        tv_date.setText("" + datestring);
                        // A single chosen day blanks the second label to a space, since there is
                        // no range end to show.
                        tv_date2.setText(" ");
                    } else {
                        tv_date.setText(" ");
                        tv_date2.setText(" ");
                    }
                } else {
                    Snackbar.make(ll_main,
                            "You can only select Workout days",
                            Snackbar.LENGTH_SHORT
                    ).show();
                }
            }
        });

        // Only the exact string "Sunday" gives a Sunday-first week; any other stored value,
        // including "Monday", starts on Monday. A null weekday would throw here.
        if (prefManager.getWeekDay().equals("Sunday")) {
            calendarView.state().edit().setFirstDayOfWeek(Calendar.SUNDAY).commit();
        } else {
            calendarView.state().edit().setFirstDayOfWeek(Calendar.MONDAY).commit();
        }


        // Disables every day outside the span from the stored first date to today.
        calendarView.addDecorator(new OutOfRangeDayDisableDecorator());


    }


    /**
     * Uses the device's default time zone, so the resulting string names the local calendar day of
     * the timestamp.
     */
    public static String getDay(long timeStamp) {
        // Timestamp to "dd MMM yyyy" string
        return DateFormat.format("dd MMM yyyy", new Date(timeStamp)).toString();
    }

    /**
     * Decorates a day when it falls after today or before the stored first day; days in between
     * stay enabled.
     */
    public class OutOfRangeDayDisableDecorator extends DayViewDecorator {
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");

            try {
                // Passes the stored first-date timestamp through "dd MMM yyyy" to drop its time,
                // so the comparison is by calendar day: for example, 09:15 becomes 00:00 on the
                // same day. If parsing fails, the day is left undecorated.
                Date FirstDate = dateFormat.parse(getDay(prefManager.getFirstDate()));

                CalendarDay firstDay = new CalendarDay(FirstDate);

                if (day.isAfter(CalendarDay.today()) || day.isBefore(firstDay)) {
                    return true;
                } else {
                    return false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return false;


        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);


        }
    }

    /**
     * Cancel finishes without setting a result, so the caller sees RESULT_CANCELED. Done converts
     * every selected day to its local-midnight millisecond value, saves the list through
     * PrefManager and returns RESULT_OK with an empty intent.
     */
    private void initClick() {
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<CalendarDay> dates = calendarView.getSelectedDates();

                selecteddates.clear();
                for (int i = 0; i < dates.size(); i++) {
                    Date itemat = dates.get(i).getDate();

                    // Same format-then-parse step as setCalender, so each saved value is the start
                    // of that day in the device's time zone.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
                    String datefirstselected = dateFormat.format(itemat);
                    Date date = null;
                    try {
                        date = dateFormat.parse(datefirstselected);
                        long longtime = date.getTime();
                        selecteddates.add(longtime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                prefManager.setSelectedDatesReport(selecteddates);
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                finish();

            }
        });

    }

    private void initView() {

        txt_cancel = findViewById(R.id.txt_cancel);
        txt_done = findViewById(R.id.txt_done);
        calendarView = findViewById(R.id.calendarView);
        tv_date = findViewById(R.id.tv_date);
        tv_date2 = findViewById(R.id.tv_date2);
        ll_main = findViewById(R.id.ll_main);

    }


}
