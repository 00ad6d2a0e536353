package com.zendetor.pedometer.free.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.zendetor.pedometer.free.Constant;
import com.zendetor.pedometer.free.activity.MainActivity;
import com.zendetor.pedometer.free.databasehelper.DataBaseHelper;
import com.zendetor.pedometer.free.interfaces.OnStepsUpdateListner;
import com.zendetor.pedometer.free.interfaces.OnStepsUpdateListner2;
import com.zendetor.pedometer.free.prefmanager.PrefManager;

import java.util.Calendar;

/**
 * Foreground service that counts steps from the accelerometer (see StepDetector) and keeps one
 * run row per day: DATE is the day's local midnight, STEPS the cumulative count of all days, and
 * KCAL, MIN (walking time in ms) and KM the day's own figures. Its ongoing notification shows
 * today's steps against the step goal.
 */
public class StepCountService extends Service implements SensorEventListener {

    private static final String CHANNEL_ID = "step_count";
    private static final int NOTIFICATION_ID = 1;
    // Time between two steps that still counts as walking time.
    private static final long MAX_STEP_GAP_NS = 2000000000L;
    private static final int[] DAILY_GOALS = {3000, 7000, 10000, 14000, 18000, 20000, 30000, 40000};
    private static final int[] TOTAL_DAYS = {7, 14, 30, 60, 100, 180, 365};

    // Static, because the fragments register on an instance of their own, not on the running one.
    private static OnStepsUpdateListner onStepsUpdateListner;
    private static OnStepsUpdateListner2 onStepsUpdateListner2;

    private SensorManager sensorManager;
    private StepDetector stepDetector;
    private DataBaseHelper dataBaseHelper;
    private PrefManager prefManager;

    private long today;
    // Cumulative steps of the days before today: the previous row's STEPS.
    private int startSteps;
    private int steps, kcal, min;
    private double km;
    private long lastStepNs = -1;
    private int dailyAchievements, daysAchievements;

    // Opens the new day at midnight even while no step comes.
    private final BroadcastReceiver dateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDay();
        }
    };

    public void OnStepsUpdateListener(OnStepsUpdateListner listener) {
        onStepsUpdateListner = listener;
    }

    public void OnStepsUpdateListener2(OnStepsUpdateListner2 listener) {
        onStepsUpdateListner2 = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dataBaseHelper = new DataBaseHelper(this);
        prefManager = new PrefManager(this);
        stepDetector = new StepDetector(prefManager.getSensitivity());

        Cursor cursor = dataBaseHelper.getAchievementsSteps();
        dailyAchievements = cursor.getCount();
        cursor.close();
        cursor = dataBaseHelper.getAchievementsDays();
        daysAchievements = cursor.getCount();
        cursor.close();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Step counter", NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }

        checkDay();
        registerReceiver(dateChangedReceiver, new IntentFilter(Intent.ACTION_DATE_CHANGED));

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            // Without a Handler the events, and so the listener calls, arrive on the main thread.
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, buildNotification());
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        unregisterReceiver(dateChangedReceiver);
        dataBaseHelper.close();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (stepDetector.update(event.values, event.timestamp)) {
            onStep(event.timestamp);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void onStep(long timeNs) {
        checkDay();
        if (lastStepNs >= 0 && timeNs - lastStepNs < MAX_STEP_GAP_NS) {
            min += (int) ((timeNs - lastStepNs) / 1000000);
        }
        lastStepNs = timeNs;
        steps++;

        // Stride from height and gender, about 1 kcal per kg and km walked. An unset profile
        // reads 0, so 170 cm and 70 kg stand in for it.
        int height = prefManager.getHeight() > 0 ? prefManager.getHeight() : 170;
        int weight = prefManager.getWeight() > 0 ? prefManager.getWeight() : 70;
        double strideCm = height * ("Female".equals(prefManager.getGender()) ? 0.413 : 0.415);
        km = Math.round(steps * strideCm / 100) / 1000.0;
        kcal = (int) (weight * km * 1.036);

        dataBaseHelper.updateRun(today, startSteps + steps, kcal, min, km);
        publish();

        // One row per badge, lowest first, as the achievement screens count them.
        while (dailyAchievements < DAILY_GOALS.length && steps >= DAILY_GOALS[dailyAchievements]) {
            dataBaseHelper.addAchievementsSteps(DAILY_GOALS[dailyAchievements], 1);
            dailyAchievements++;
        }
    }

    /**
     * Loads today's row, or starts a new day: its row carries the cumulative steps over and the
     * daily count starts at 0. A day not seen before (or the first one) counts as a day of use.
     */
    private void checkDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() == today) {
            return;
        }
        today = calendar.getTimeInMillis();

        startSteps = 0;
        steps = 0;
        kcal = 0;
        min = 0;
        km = 0;
        boolean found = false;
        Cursor res = dataBaseHelper.getDataRun();
        while (res.moveToNext()) {
            if (res.getLong(5) == today) {
                steps = res.getInt(1) - startSteps;
                kcal = res.getInt(2);
                min = res.getInt(3);
                km = res.getDouble(4);
                found = true;
                break;
            }
            startSteps = res.getInt(1);
        }
        res.close();
        if (!found) {
            dataBaseHelper.addDataRun(startSteps, 0, 0, 0, today);
        }

        if (prefManager.getDate() != today || prefManager.getTotalDays() == 0) {
            prefManager.setDate(today);
            int days = prefManager.getTotalDays() + 1;
            prefManager.setTotalDays(days);
            while (daysAchievements < TOTAL_DAYS.length && days >= TOTAL_DAYS[daysAchievements]) {
                dataBaseHelper.addAchievementsDays(TOTAL_DAYS[daysAchievements], 1);
                daysAchievements++;
            }
        }
        publish();
    }

    /** Hands the day's figures to Constant, the notification and the live Home and Report tabs. */
    private void publish() {
        Constant.mStepCounter = steps;
        Constant.dailyStepsCounter = steps;
        Constant.kcal = kcal;
        Constant.min = min;
        Constant.km = km;
        prefManager.setDailySteps(steps);

        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification());

        if (onStepsUpdateListner != null) {
            onStepsUpdateListner.onStepUpdate(steps, kcal, min, km);
        }
        if (onStepsUpdateListner2 != null) {
            onStepsUpdateListner2.onStepUpdate(steps, kcal, km);
        }
    }

    private Notification buildNotification() {
        int goal = prefManager.getStepGoal();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_directions)
                .setContentTitle(steps + " / " + goal + " steps")
                .setContentText(kcal + " Kcal  " + km + " Km")
                .setProgress(goal, Math.min(steps, goal), false)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .build();
    }
}
