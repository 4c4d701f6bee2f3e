/*
 * Turns incoming GCM data messages into a status-bar notification. onMessageReceived pulls title,
 * message, action and promote from the payload and hands them, with the whole bundle, to
 * sendNotification. That method drops the message if the title or text is missing or if optional
 * version fields exclude this app version, then builds the notification and picks the screen a tap
 * opens from the action value. Every notification is posted under the same id, so a newer one
 * replaces the previous one.
 */
package com.alretor.timeforstarwars.notifications.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.android.gms.gcm.GcmListenerService;
import com.alretor.timeforstarwars.BackgroundsPacksActivity;
import com.alretor.timeforstarwars.HomeActivity;
import com.alretor.timeforstarwars.AlreTorApplication;
import com.alretor.timeforstarwars.R;
import com.alretor.timeforstarwars.SettingsActivity;

public class GcmIntentService extends GcmListenerService {

    private final static String TAG = "GcmIntentService";

    public static final int NOTIFICATION_ID = 1;

    private NotificationManager mNotificationManager;

    /**
     * Recognized values of the payload's action key; anything else, including a missing key, opens
     * the home screen.
     */
    private final static String NOTIFICATION_ACTION_OPEN_MARKET_SCREEN = "market";
    private final static String NOTIFICATION_ACTION_UPDATE_APP = "update";
    private final static String NOTIFICATION_ACTION_PROMOTE_APP = "promote";
    private final static String NOTIFICATION_ACTION_SHOW_PROMOCODE = "showpromocode";


    @Override
    public void onMessageReceived(String from, Bundle data) {
        String title = data.getString("title");
        String message = data.getString("message");
        // Defaulting to an empty string keeps the switch below from throwing on a missing action,
        // since switching on a null String fails.
        String action = data.getString("action", "");
        String promote = data.getString("promote");

        sendNotification(title, message, action, promote, data);
    }

    private void sendNotification(String title, String msg, String action, String promote, Bundle data) {
        // An empty message still passes; only the title must be non-empty.
        if (title != null && msg != null && !title.isEmpty()) {
            Integer appVersionTarget = null;
            Integer appVersionLowerThen = null;
            Integer appVersionUpperThen = null;

            boolean invokePushNotification = true;
            //check if this is push for particular app version
            int currentAppVersion = ((AlreTorApplication) getApplication()).getAppVersion();
            // Each version field is parsed as an integer, so a non-numeric value throws
            // NumberFormatException out of onMessageReceived and no notification appears.
            if (data.getString("app_version_target") != null) {
                appVersionTarget = Integer.parseInt(data.getString("app_version_target"));
            }
            if (data.getString("app_version_lower_then") != null) {
                appVersionLowerThen = Integer.parseInt(data.getString("app_version_lower_then"));
            }
            if (data.getString("app_version_upper_then") != null) {
                appVersionUpperThen = Integer.parseInt(data.getString("app_version_upper_then"));
            }

            // Only the first present field counts, in the order target, lower, upper; with current
            // version 18, target 18 shows, lower_then 18 hides because the check is strictly
            // lower, and upper_then 17 shows.
            if (appVersionTarget != null) {
                if (currentAppVersion != appVersionTarget)
                    invokePushNotification = false;
            } else if (appVersionLowerThen != null) {
                if (currentAppVersion >= appVersionLowerThen)
                    invokePushNotification = false;
            } else if (appVersionUpperThen != null) {
                if (currentAppVersion <= appVersionUpperThen)
                    invokePushNotification = false;
            }

            if (invokePushNotification) {
                mNotificationManager = (NotificationManager)
                        this.getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.ic_launcher)
                                .setAutoCancel(true)
                                .setContentTitle(title)
                                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(msg))
                                .setContentText(msg);

                // From Lollipop on, the small icon switches to the push icon and the launcher
                // image becomes the large icon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mBuilder.setSmallIcon(R.drawable.ic_push_notification);
                    Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher);
                    mBuilder.setLargeIcon(bm);
                }

                Intent appIntent = null;
                PendingIntent appPendingIntent = null;
                // Only the market and promocode cases use the builder, so pressing back from the
                // opened screen returns through its declared parent screens.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

                switch (action) {
                    case NOTIFICATION_ACTION_OPEN_MARKET_SCREEN:
                        appIntent = new Intent(this, BackgroundsPacksActivity.class);
                        stackBuilder.addNextIntentWithParentStack(appIntent);
                        appPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                        break;

                    case NOTIFICATION_ACTION_UPDATE_APP:
                        // Opens the app's store listing; with no stacked pending intent, it is
                        // wrapped later by PendingIntent.getActivity.
                        appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.alretor.timeforstarwars"));

                        break;

                    case NOTIFICATION_ACTION_PROMOTE_APP:
                        // With promote missing or empty, appIntent stays null and no notification
                        // is posted.
                        if (promote != null && !promote.isEmpty())
                            appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.alretor." + promote));

                        break;

                    case NOTIFICATION_ACTION_SHOW_PROMOCODE:
                        appIntent = new Intent(this, SettingsActivity.class);
                        // Either value is null if the payload lacks it and is passed on as is.
                        String code = data.getString("promocode");
                        String description = data.getString("description");

                        appIntent.putExtra(SettingsActivity.INTENT_SETTING_SHOW_PROMOCODE_POPUP, true);
                        appIntent.putExtra(SettingsActivity.PROMOCODE_POPUP_CODE, code);
                        appIntent.putExtra(SettingsActivity.PROMOCODE_POPUP_DESCRIPTION, description);

                        stackBuilder.addNextIntentWithParentStack(appIntent);
                        // FLAG_UPDATE_CURRENT with request code 0 lets a newer promocode
                        // notification overwrite the code and description extras in the existing
                        // pending intent.
                        appPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                        break;

                    default:
                        // Opens the home screen without a back stack.
                        appIntent = new Intent(this, HomeActivity.class);

                        break;
                }

                // Stack-built pending intents are used directly; the others go through getActivity
                // with request code 0 and no flags.
                if (appIntent != null) {
                    PendingIntent pIntent;
                    if (appPendingIntent != null)
                        pIntent = appPendingIntent;
                    else
                        pIntent = PendingIntent.getActivity(this, 0, appIntent, 0);

                    mBuilder.setContentIntent(pIntent);

                    Notification n = mBuilder.build();
                    n.defaults |= Notification.DEFAULT_SOUND;
                    mNotificationManager.notify(NOTIFICATION_ID, n);
                }
            }
        }

    }
}
