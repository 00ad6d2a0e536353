package com.zendetor.pedometer.free.interfaces;

/**
 * Same update as OnStepsUpdateListner, but without the walking time: today's steps, today's kcal
 * and today's distance in km.
 */
public interface OnStepsUpdateListner2 {
    void onStepUpdate(int dailyStep, int kcal, double km);
}
