/*
 * Schedules and cancels a repeating wake-up alarm that sends the PushRegistrationTimer broadcast
 * every fifteen minutes. Both public methods rebuild an equal PendingIntent, with the same action
 * and request code 0, so the system treats them as one and cancel removes what setRepeating
 * registered.
 */
package com.alretor.timeforstarwars.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * BroadCast manager
 */
public class BroadCastManager {

    private final static String TAG = "BroadCastManager";

    public static void bindPushRegistrationBroadcast(Context context) {
        Log.d(TAG, "bindPushRegistrationBroadcast");
        PendingIntent pushRegistrationBroadcastPendingIntent = buildPushRegistrationBroadcastPendingIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Cancelling first keeps repeated bind calls from stacking alarms.
        alarmManager.cancel(pushRegistrationBroadcastPendingIntent);
        long currentTime = System.currentTimeMillis();
        // A start time in the past makes the first broadcast fire right away, then once per
        // interval after that.
        long firstTime = currentTime - 10000; //10 seconds before current time
        long pollInterval = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, pollInterval, pushRegistrationBroadcastPendingIntent);
    }

    public static void unBindPushRegistrationBroadcast(Context context) {
        Log.d(TAG, "unBindPushRegistrationBroadcast");
        PendingIntent pushRegistrationBroadcastPendingIntent = buildPushRegistrationBroadcastPendingIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(pushRegistrationBroadcastPendingIntent);
    }

    private static PendingIntent buildPushRegistrationBroadcastPendingIntent(Context context) {
        Intent intent = new Intent("com.alretor.timeforstarwars.PushRegistrationTimer");
        // create the PendingIntent
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

}
