package com.zendetor.pedometer.free.interfaces;

/**
 * Same update as OnStepsUpdateListner, but without the step goal.
 */
public interface OnStepsUpdateListner2 {
    void onStepUpdate(int dailyStep, int totalSteps, double miles);
}
