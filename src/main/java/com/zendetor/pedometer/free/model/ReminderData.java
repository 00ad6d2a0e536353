package com.zendetor.pedometer.free.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A weekly reminder as ReminderActivity stores it in JSON: its time, a seven-entry day list
 * (Sunday first, 1 for a selected day), whether it is switched on, and the alarm ids scheduled for
 * it.
 */
public class ReminderData {
    private int id;
    private int hour;
    private int minute;
    private String time;
    private ArrayList<Integer> dayList;
    @SerializedName("switch")
    private boolean isSwitch;
    private ArrayList<Integer> noti_Id_list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ArrayList<Integer> getDayList() {
        return dayList;
    }

    public void setDayList(ArrayList<Integer> dayList) {
        this.dayList = dayList;
    }

    public boolean isSwitch() {
        return isSwitch;
    }

    public void setSwitch(boolean isSwitch) {
        this.isSwitch = isSwitch;
    }

    public ArrayList<Integer> getNoti_Id_list() {
        return noti_Id_list;
    }

    public void setNoti_Id_list(ArrayList<Integer> noti_Id_list) {
        this.noti_Id_list = noti_Id_list;
    }
}
