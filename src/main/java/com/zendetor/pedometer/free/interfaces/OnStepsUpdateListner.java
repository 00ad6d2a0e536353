package com.zendetor.pedometer.free.interfaces;

/**
 * Receives the daily and total step counts, the step goal and the distance in miles.
 */
public interface OnStepsUpdateListner {
    void onStepUpdate(int dailyStep, int totalSteps, int stepGoal, double miles);
}
