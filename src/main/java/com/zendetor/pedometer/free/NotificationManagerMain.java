package com.zendetor.pedometer.free;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zendetor.pedometer.free.activity.SplashActivity;

import java.util.Calendar;

/**
 * Schedules the weekly walk reminders with AlarmManager and, as the receiver those alarms go to,
 * shows the reminder notification when one fires. Each alarm is known by its id, which is both
 * the request code of its PendingIntent and the id of its notification.
 */
public class NotificationManagerMain extends BroadcastReceiver {

    public static final String CHANNEL_ID = "walk_reminder";
    public static final String EXTRA_ID = "id";

    /**
     * Sets a repeating alarm under id, first at the calendar's time and then every interval ms.
     * The label only describes the alarm to the caller; it is not shown.
     */
    public void setRepeatAlarm(Context context, Calendar calendar, int id, long interval, String label) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, getAlarmIntent(context, id));
    }

    public void cancelAlarm(Context context, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getAlarmIntent(context, id));
    }

    private PendingIntent getAlarmIntent(Context context, int id) {
        Intent intent = new Intent(context, NotificationManagerMain.class);
        intent.putExtra(EXTRA_ID, id);
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra(EXTRA_ID, 0);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Walk reminder", NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent openApp = PendingIntent.getActivity(context, id, new Intent(context, SplashActivity.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("It's time for a walk. Let's reach today's step goal!")
                .setContentIntent(openApp)
                .setAutoCancel(true);
        notificationManager.notify(id, builder.build());
    }
}
