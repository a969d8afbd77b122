/*
 * Posts the blood pressure reminder notification each time the alarm broadcast arrives, and
 * tapping it opens TabbedMain. On Android O and later it first creates the channel that the
 * builder names, because a notification posted to a channel that does not exist is not shown on
 * those versions.
 */
package com.GarleNor.BpCheckerScannner;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Receives the daily reminder alarm set in RecordsFragment and posts a notification that opens
 * TabbedMain.
 */
public class AlarmReceiver extends BroadcastReceiver {
    static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminder",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, TabbedMain.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The notification id is always 0, so a new reminder replaces any earlier one that is
        // still showing instead of adding another. setAutoCancel removes it once it is tapped.
        manager.notify(0, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("Blood pressure reminder")
                .setContentText("Time to check your blood pressure")
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
