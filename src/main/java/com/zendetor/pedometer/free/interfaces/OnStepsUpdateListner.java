package com.zendetor.pedometer.free.interfaces;

/**
 * Receives each counted step, on the main thread: today's steps, today's kcal, today's walking
 * time in milliseconds and today's distance in km.
 */
public interface OnStepsUpdateListner {
    void onStepUpdate(int dailyStep, int kcal, int timeMillis, double km);
}
