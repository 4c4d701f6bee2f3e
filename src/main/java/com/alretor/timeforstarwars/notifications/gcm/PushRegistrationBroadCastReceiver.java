/*
 * Starts RegistrationIntentService for every broadcast it receives, without checking the intent's
 * action, so the registration work runs in that service's worker thread rather than here.
 */
package com.alretor.timeforstarwars.notifications.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Push registration Broadcast Receiver
 */
public class PushRegistrationBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("PushRegistrationBroadCastReceiver", " start");
        Intent registerIntent = new Intent(context, RegistrationIntentService.class);
        context.startService(registerIntent);
    }

}
