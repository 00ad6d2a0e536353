package com.zendetor.pedometer.free.model;

/**
 * One row of the total days achievement table: the day and its completed flag.
 */
public class ModelTotalAchievements {
    private int day;
    private int completed;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }
}
