/*
 * Stores the user's profile, step counts, settings and chosen dates as typed values in one
 * shared-preferences file named by PREF_NAME. Each setter puts one key through the single editor
 * made in the constructor and calls commit, so the write is synchronous and later getters see it
 * at once. Each remover deletes one key the same way. Getters fall back to a fixed default when a
 * key is absent, so a remove followed by a get returns that default. Two date getters compute the
 * start of today as their default, and the report dates are kept as a JSON string.
 */
package com.zendetor.pedometer.free.prefmanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PrefManager {

    private static final String PREF_NAME = "welcome";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String IS_FIRST_TIME_SET_DATA = "IsFirstTimesetData";
    private static final String IS_FIRST_TIME_DATA_ADD = "IsFirstTimeDataAdd";
    private static final String GENDER="gender";
    private static final String WEIGHT="weight";
    private static final String AGE="age";
    private static final String HEIGHT="height";
    private static final String STEP_GOAL="step_goal";
    private static final String WEEK_DAY="week_day";
    private static final String DAILY_STEP_COUNTER="dailysteps";
    private static final String TOTAL_DAY_COUNTER="totalsteps";
    private static final String SENSITIVITY="sensitivity";
    private static final String DATE="date";
    private static final String HOME_SELECTED_DATE="homeselecteddate";
    private static final String FIRST_DATE="firstdate";
    private static final String REPORT_SELECTED_DATES="reportselectedsates";

    /**
     * Scratch value shared by getDate and getHomeSelectedDate, overwritten on each call with the
     * start of today; if parsing fails it keeps its previous value, which is 0 on a new instance.
     */
    private long milliseconds;
    SharedPreferences pref;
    /**
     * One editor reused by every setter and remover; each of them commits at once, so no edits
     * stay pending between calls.
     */
    SharedPreferences.Editor editor;
    Context _context;
    /**
     * 0 is the value of Context.MODE_PRIVATE, so the file is readable only by this app.
     */
    int PRIVATE_MODE = 0;

    // constructor
    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install reads as a first launch until false is stored.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeDataAdd(boolean isTimeDataAdd) {
        editor.putBoolean(IS_FIRST_TIME_DATA_ADD, isTimeDataAdd);
        editor.commit();
    }

    public boolean isFirstTimeDataAdd() {
        return pref.getBoolean(IS_FIRST_TIME_DATA_ADD, true);
    }

    public void setFirstTimesetData(boolean isTimeSetData) {
        editor.putBoolean(IS_FIRST_TIME_SET_DATA , isTimeSetData);
        editor.commit();
    }

    public boolean isFirstTimesetData() {
        // Unlike the other two first-time flags, this one defaults to false.
        return pref.getBoolean(IS_FIRST_TIME_SET_DATA, false);
    }

    public void setGender(String gender) {
        editor.putString(GENDER , gender);
        editor.commit();
    }

    public String getGender() {
        // Returns "Male" until a gender is stored or after removeGender.
        return pref.getString(GENDER, "Male");
    }
    public void removeGender() {
        editor.remove(GENDER);
        editor.commit();
    }

    public void setWeight(int weight) {
        editor.putInt(WEIGHT , weight);
        editor.commit();
    }

    public int getWeight() {
        // 0 means nothing is stored, and callers cannot tell it from a stored 0; getHeight and
        // getAge behave the same way.
        return pref.getInt(WEIGHT, 0);
    }

    public void removeWeight() {
        editor.remove(WEIGHT);
        editor.commit();
    }

    public void setHeight(int height) {
        editor.putInt(HEIGHT , height);
        editor.commit();
    }

    public int getHeight() {
        return pref.getInt(HEIGHT, 0);
    }

    public void removeHeight() {
        editor.remove(HEIGHT);
        editor.commit();
    }



    public void setStepGoal(int stepGoal) {
        editor.putInt(STEP_GOAL , stepGoal);
        editor.commit();
    }

    public int getStepGoal() {
        // A daily goal of 6000 steps applies until the user sets one.
        return pref.getInt(STEP_GOAL, 6000);
    }

    public void removeStepGoal() {
        editor.remove(STEP_GOAL);
        editor.commit();
    }

    public void setWeekDay(String weekDay) {
        editor.putString(WEEK_DAY , weekDay);
        editor.commit();
    }

    public String getWeekDay() {
        return pref.getString(WEEK_DAY, "Sunday");
    }


    public void removeWeekDay() {
        editor.remove(WEEK_DAY);
        editor.commit();
    }

    public void setAge(int age) {
        editor.putInt(AGE , age);
        editor.commit();
    }

    public int getAge() {
        return pref.getInt(AGE, 0);
    }

    public void removeAge() {
        editor.remove(AGE);
        editor.commit();
    }

    public void setDailySteps(int dailySteps) {
        editor.putInt(DAILY_STEP_COUNTER , dailySteps);
        editor.commit();
    }

    public int getDailySteps() {
        return pref.getInt(DAILY_STEP_COUNTER, 0);
    }

    public void removeDailySteps() {
        editor.remove(DAILY_STEP_COUNTER);
        editor.commit();
    }

    public void setTotalDays(int totalDays) {
        editor.putInt(TOTAL_DAY_COUNTER , totalDays);
        editor.commit();
    }

    public int getTotalDays() {
        return pref.getInt(TOTAL_DAY_COUNTER, 0);
    }

    public void removeTotalDays() {
        editor.remove(TOTAL_DAY_COUNTER);
        editor.commit();
    }




    public void setSensitivity(String sensitivity) {
        editor.putString(SENSITIVITY , sensitivity);
        editor.commit();
    }

    public String getSensitivity() {
        // Falls back to "Medium" when no sensitivity is stored.
        return pref.getString(SENSITIVITY, "Medium");
    }


    public void removeSensitivity() {
        editor.remove(SENSITIVITY);
        editor.commit();
    }



    public void setDate(long date) {
        editor.putLong(DATE, date);
        editor.commit();
    }

    public long getDate() {
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);
        // Formatting to day, month and year and parsing back drops the time of day; for example,
        // 14:30 becomes 00:00 of the same day in the default time zone.
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        String formattedDate = df.format(c);

        try{
            milliseconds = df.parse(formattedDate).getTime();
        }catch (ParseException e){
            e.printStackTrace();
        }

        // The stored value wins, and today's midnight is used only when DATE was never set or was
        // removed.
        return pref.getLong(DATE, milliseconds);
    }


    public void removeDate() {
        editor.remove(DATE);
        editor.commit();
    }

    public void setFirstDate(long date) {
        editor.putLong(FIRST_DATE, date);
        editor.commit();
    }

    public long getFirstDate() {
        // 0 when no first date has been stored.
        return pref.getLong(FIRST_DATE, 0);
    }


    public void removeFirstDate() {
        editor.remove(FIRST_DATE);
        editor.commit();
    }


    public void setHomeSelectedDate(long date) {
        editor.putLong(HOME_SELECTED_DATE, date);
        editor.commit();
    }

    public long getHomeSelectedDate() {
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        String formattedDate = df.format(c);

        try{
            milliseconds = df.parse(formattedDate).getTime();
        }catch (ParseException e){
            e.printStackTrace();
        }

        // Same midnight fallback as getDate, but for the date chosen on the home screen.
        return pref.getLong(HOME_SELECTED_DATE, milliseconds);
    }


    public void removeHomeSelectedDate() {
        editor.remove(HOME_SELECTED_DATE);
        editor.commit();
    }

    public void setSelectedDatesReport(ArrayList<Long> selectedDates) {
        Gson gson = new Gson();
        // The list becomes a JSON array of numbers, for example [1000,2000].
        String listString = gson.toJson(selectedDates);
        editor.putString(REPORT_SELECTED_DATES, listString);
        editor.commit();
    }

    public ArrayList<Long> getSelectedDatesReport() {
        Gson gson = new Gson();
        String listString = pref.getString(REPORT_SELECTED_DATES, null);
        // The TypeToken keeps the element type as Long, so the numbers are not read back as
        // Double.
        Type listType = new TypeToken<ArrayList<Long>>() {}.getType();
        // Gson returns null for a null string, so callers get null, not an empty list, until dates
        // are saved.
        return gson.fromJson(listString, listType);
    }


    public void removeReportSelectedDate() {
        editor.remove(REPORT_SELECTED_DATES);
        editor.commit();
    }
}
