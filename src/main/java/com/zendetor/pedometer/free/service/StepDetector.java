package com.zendetor.pedometer.free.service;

/**
 * Finds steps in accelerometer readings (m/s^2, timestamps in ns).
 * <p>
 * Gravity is the mean of the readings of the first second (no step is counted then), and after
 * that it is followed with a low-pass filter (time constant of one second). Each reading is
 * projected on the gravity direction and the gravity's own length is taken away, which leaves the
 * vertical acceleration: 0 for a phone lying still, whatever its position. A step is counted when
 * that acceleration rises above the threshold of the sensitivity, at least 250 ms after the last
 * step. The next step can only be counted once the acceleration has fallen below 0 again.
 * <p>
 * Thresholds: "Low" 4.0, "Medium" 2.5, "High" 1.5 m/s^2. A 2 Hz sinusoid of amplitude A on z
 * around 9.81, sampled every 20 ms, gives two steps a second when A is above the threshold with
 * some margin: A = 2 counts with "High" only, A = 3 with "Medium" and "High", A = 5 with all three.
 */
class StepDetector {

    private static final float TIME_CONSTANT_NS = 1000000000f;
    private static final long MIN_STEP_NS = 250000000L;

    private final float threshold;
    private float[] gravity;
    private long startNs;
    private long lastTimeNs;
    private long lastStepNs = -1;
    private boolean armed;

    StepDetector(String sensitivity) {
        if ("Low".equals(sensitivity)) {
            threshold = 4.0f;
        } else if ("High".equals(sensitivity)) {
            threshold = 1.5f;
        } else {
            threshold = 2.5f;
        }
    }

    /**
     * Returns true when this reading completes a step.
     */
    boolean update(float[] values, long timeNs) {
        float[] accel = {values[0], values[1], values[2]};
        if (gravity == null) {
            gravity = accel;
            startNs = timeNs;
            lastTimeNs = timeNs;
            return false;
        }
        float dt = Math.max(0, timeNs - lastTimeNs);
        lastTimeNs = timeNs;
        boolean warmingUp = timeNs - startNs < TIME_CONSTANT_NS;
        float alpha = warmingUp ? dt / (timeNs - startNs) : dt / (TIME_CONSTANT_NS + dt);
        for (int i = 0; i < 3; i++) {
            gravity[i] += alpha * (accel[i] - gravity[i]);
        }
        if (warmingUp) {
            return false;
        }

        float gravityNorm = SensorFilter.norm(gravity);
        if (gravityNorm == 0) {
            return false;
        }
        float vertical = SensorFilter.dot(accel, SensorFilter.normalize(gravity)) - gravityNorm;

        if (vertical < 0) {
            armed = true;
        } else if (armed && vertical > threshold && (lastStepNs < 0 || timeNs - lastStepNs >= MIN_STEP_NS)) {
            armed = false;
            lastStepNs = timeNs;
            return true;
        }
        return false;
    }
}
