package com.zendetor.pedometer.free.model;

/**
 * One row of the height table: the height entered for a day, dated in epoch milliseconds.
 */
public class ModelHeight {
    private int id;
    private long date;
    private int height;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
