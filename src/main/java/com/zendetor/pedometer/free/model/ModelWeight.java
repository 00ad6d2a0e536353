package com.zendetor.pedometer.free.model;

/**
 * One row of the weight table: the weight entered for a day, dated in epoch milliseconds.
 */
public class ModelWeight {
    private int id;
    private long date;
    private int weight;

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

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
