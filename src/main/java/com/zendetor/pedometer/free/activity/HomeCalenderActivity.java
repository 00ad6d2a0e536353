/*
 * Lets the user pick one day on a calendar, stores it as the home screen's selected date and
 * returns RESULT_OK to the caller. setCalender preselects the date already stored in PrefManager
 * and shows its weekday name and day of month. It also sets the first weekday from the stored
 * preference and adds a decorator that disables days outside the recorded range. Dates pass
 * through the text form "dd MMM yyyy" and are parsed back, which drops the time of day, so they
 * are stored as milliseconds at midnight. An interstitial is requested until one closes, guarded
 * by a static flag.
 */
package com.zendetor.pedometer.free.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.ptrstovka.calendarview2.CalendarDay;
import com.ptrstovka.calendarview2.CalendarView2;
import com.ptrstovka.calendarview2.DayViewDecorator;
import com.ptrstovka.calendarview2.DayViewFacade;
import com.ptrstovka.calendarview2.OnDateSelectedListener;
import com.zendetor.pedometer.free.Constant;
import com.zendetor.pedometer.free.R;
import com.zendetor.pedometer.free.ads.AdmobAdManager;
import com.zendetor.pedometer.free.prefmanager.PrefManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HomeCalenderActivity extends AppCompatActivity {

    private CalendarView2 calendarView;
    private TextView tv_date, tv_day;
    private LinearLayout ll_main;
    private PrefManager prefManager;
    private ImageView iv_back;

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_home_calender);
        prefManager = new PrefManager(this);
        if (!Constant.isAdShow) {
            AdmobAdManager.getInstance(this).loadInterstitialAd(this, getString(R.string.interstitial_id), 1, new AdmobAdManager.OnAdClosedListener() {
                @Override
                public void onAdClosed() {
                    Constant.isAdShow = true;
                }
            });
        }
        initView();
        initClick();
        setCalender();

    }

    private void setCalender() {
        calendarView.setSelectionMode(CalendarView2.SELECTION_MODE_SINGLE);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
        // Formatting the stored milliseconds and parsing them back gives a Date at midnight of
        // that day, which is what the calendar selects. A parse failure is only logged, which
        // leaves the labels unset and nothing preselected.
        String myDate = getDay(prefManager.getHomeSelectedDate());
        try {
            Date date = formatter.parse(myDate);

            calendarView.setDateSelected(date, true);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // Full weekday name, such as Monday, in the device locale; the next label gets the
            // two-digit day of month.
            String Day = new SimpleDateFormat("EEEE", Locale.getDefault()).format(calendar.getTime());
            tv_day.setText(Day);

            String date1 = new SimpleDateFormat("dd", Locale.getDefault()).format(calendar.getTime());
            tv_date.setText(date1);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendarView.setBackgroundColor((getResources().getColor(R.color.colorPrimary)));
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(CalendarView2 widget, @NonNull CalendarDay date, boolean selected, boolean isAllowed) {
                // Only a selection does the work below; when selected is false, a hint is shown
                // instead.
                if (selected) {

                    Date mDate = date.getDate();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(mDate);
                    String Day = new SimpleDateFormat("EEEE", Locale.getDefault()).format(calendar.getTime());
                    tv_day.setText(Day);

                    String date1 = new SimpleDateFormat("dd", Locale.getDefault()).format(calendar.getTime());
                    tv_date.setText(date1);

                    // The chosen date is read back from the calendar and sent through the same
                    // format-then-parse step, so the stored value is midnight of that day. The
                    // caller is then told RESULT_OK with an empty intent, and this screen closes.
                    Date mDateSelected = calendarView.getSelectedDate().getDate();
                    SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
                    String myDate = formatter.format(mDateSelected);
                    try {
                        Date date2 = formatter.parse(myDate);
                        long milliseconds = date2.getTime();
                        prefManager.setHomeSelectedDate(milliseconds);
                        Intent returnIntent = new Intent();
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    Snackbar.make(ll_main, "You can only select Workout days", Snackbar.LENGTH_LONG).show();
                }
            }
        });
        // Called only after the stored date has already been used for the preselection and labels
        // above.
        prefManager.removeHomeSelectedDate();
        // Any stored value other than exactly "Sunday" starts the week on Monday.
        if (prefManager.getWeekDay().equals("Sunday")) {
            calendarView.state().edit()
                    .setFirstDayOfWeek(Calendar.SUNDAY)
                    .commit();

        } else {
            calendarView.state().edit()
                    .setFirstDayOfWeek(Calendar.MONDAY)
                    .commit();
        }
        // The calendar asks this decorator about each day and disables the ones it matches.
        calendarView.addDecorator(new HomeCalenderActivity.OutOfRangeDayDisableDecorator());
    }

    /**
     * Decides for each calendar day whether it is disabled. It is an inner class because it reads
     * the first recorded date through the enclosing activity's PrefManager, so it can only be
     * created from an instance of this activity.
     */
    public class OutOfRangeDayDisableDecorator extends DayViewDecorator {

        // Disables days after today or before the first recorded date
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            boolean isDisabled = false;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
            try {
                // The first date is read and parsed again on every call, becoming a CalendarDay
                // for that day. If parsing fails, the day stays enabled because isDisabled remains
                // false.
                Date date = simpleDateFormat.parse(getDay(prefManager.getFirstDate()));
                CalendarDay firstDay = new CalendarDay(date);

                if (day.isAfter(CalendarDay.today()) || day.isBefore(firstDay)) {
                    isDisabled = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return isDisabled;
        }

        @Override
        public void decorate(DayViewFacade view) {
            // Every day that shouldDecorate accepted is made unselectable.
            view.setDaysDisabled(true);
        }


    }

    /**
     * Public and static so setCalender and the decorator share one text form. It renders
     * milliseconds as day, abbreviated month and four-digit year in the device's time zone, so a
     * moment in mid-afternoon becomes just that day's text.
     */
    public static String getDay(long milliSeconds) {
        return DateFormat.format("dd MMM yyyy", new Date(milliSeconds)).toString();
    }

    private void initClick() {
        iv_back.setOnClickListener(v -> {
            finish();
        });
    }

    private void initView() {
        calendarView = findViewById(R.id.calendarView);
        tv_date = findViewById(R.id.tv_date);
        tv_day = findViewById(R.id.tv_day);
        ll_main = findViewById(R.id.ll_main);
        iv_back = findViewById(R.id.iv_back);
    }
}
