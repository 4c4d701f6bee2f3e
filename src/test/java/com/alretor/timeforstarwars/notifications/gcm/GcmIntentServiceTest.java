/*
 * Feeds GcmIntentService RECEIVE intents built from key/value string pairs and checks the
 * notification posted under NOTIFICATION_ID. It covers the title and text, the intent a tap fires
 * for each action, whether the version filters let the message through, and when nothing is
 * posted. push cancels all notifications first, so a null result means this message posted none.
 * The filters are checked against app version 19.
 */
package com.alretor.timeforstarwars.notifications.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alretor.timeforstarwars.BackgroundsPacksActivity;
import com.alretor.timeforstarwars.HomeActivity;
import com.alretor.timeforstarwars.R;
import com.alretor.timeforstarwars.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {

    private final NotificationManager notificationManager = (NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void marketMessageNotifiesAndOpensTheBackgroundPacks() {
        // The "market" action's tap intent opens BackgroundsPacksActivity, and building that
        // activity from it shows ten packs in the grid.
        Notification notification = push("title", "New packs", "message", "Ten packs to choose", "action", "market");

        assertEquals("New packs", shadowOf(notification).getContentTitle().toString());
        assertEquals("Ten packs to choose", shadowOf(notification).getContentText().toString());
        // getSavedIntent gives the intent wrapped by the notification's PendingIntent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BackgroundsPacksActivity.class.getName(), tap.getComponent().getClassName());

        BackgroundsPacksActivity packs = Robolectric.buildActivity(BackgroundsPacksActivity.class, tap).setup().get();
        RecyclerView grid = packs.findViewById(R.id.bg_market_view);
        assertEquals(10, grid.getAdapter().getItemCount());
    }

    @Test
    public void eachActionOpensItsScreen() {
        Intent update = tapOf(push("title", "t", "message", "m", "action", "update"));
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("market://details?id=com.alretor.timeforstarwars", update.getDataString());

        // "promote" appends its extra to "com.alretor.", so "xyz" opens the details page of
        // com.alretor.xyz; without the extra nothing is posted.
        Intent promote = tapOf(push("title", "t", "message", "m", "action", "promote", "promote", "xyz"));
        assertEquals(Intent.ACTION_VIEW, promote.getAction());
        assertEquals("market://details?id=com.alretor.xyz", promote.getDataString());
        assertNull(push("title", "t", "message", "m", "action", "promote"));

        // The code and description are passed on under the extra keys SettingsActivity reads for
        // its popup.
        Intent promocode = tapOf(push("title", "t", "message", "m", "action", "showpromocode",
                "promocode", "FORCE42", "description", "A free pack"));
        assertEquals(SettingsActivity.class.getName(), promocode.getComponent().getClassName());
        assertTrue(promocode.getBooleanExtra(SettingsActivity.INTENT_SETTING_SHOW_PROMOCODE_POPUP, false));
        assertEquals("FORCE42", promocode.getStringExtra(SettingsActivity.PROMOCODE_POPUP_CODE));
        assertEquals("A free pack", promocode.getStringExtra(SettingsActivity.PROMOCODE_POPUP_DESCRIPTION));

        // An unknown action and a missing action both lead to HomeActivity.
        Intent other = tapOf(push("title", "t", "message", "m", "action", "hello"));
        assertEquals(HomeActivity.class.getName(), other.getComponent().getClassName());
        Intent none = tapOf(push("title", "t", "message", "m"));
        assertEquals(HomeActivity.class.getName(), none.getComponent().getClassName());
    }

    @Test
    public void messageWithoutTitleOrTextShowsNothing() {
        // A missing title, an empty title or a missing message each post nothing.
        assertNull(push("message", "m", "action", "hello"));
        assertNull(push("title", "", "message", "m", "action", "hello"));
        assertNull(push("title", "t", "action", "hello"));
    }

    @Test
    public void versionFiltersCompareWithTheAppVersion() {
        // the app's version is 19
        assertShown(true, "app_version_target", "19");
        // Target must equal 19; lower_then passes only when 19 is below the value (20 yes, 19 no);
        // upper_then only when 19 is above it (18 yes, 19 no).
        assertShown(false, "app_version_target", "18");
        assertShown(true, "app_version_lower_then", "20");
        assertShown(false, "app_version_lower_then", "19");
        assertShown(true, "app_version_upper_then", "18");
        assertShown(false, "app_version_upper_then", "19");
        // a target decides alone
        assertShown(true, "app_version_target", "19", "app_version_lower_then", "19", "app_version_upper_then", "19");
        assertShown(false, "app_version_target", "18", "app_version_lower_then", "20", "app_version_upper_then", "18");
    }

    private void assertShown(boolean shown, String... filters) {
        // Six fixed extras that pass every other check come first, so only the filters decide the
        // outcome.
        String[] extras = new String[filters.length + 6];
        System.arraycopy(new String[]{"title", "t", "message", "m", "action", "hello"}, 0, extras, 0, 6);
        System.arraycopy(filters, 0, extras, 6, filters.length);
        assertEquals(shown, push(extras) != null);
    }

    private Notification push(String... extras) {
        // Clears any earlier notification, so a non-null result below comes only from this
        // message.
        notificationManager.cancelAll();
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Extras are read as key, value pairs, so the count must be even.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // startCommand hands the intent to the freshly created service, and the posted
        // notification is read right after.
        Robolectric.buildService(GcmIntentService.class, intent).create().startCommand(0, 1);
        return shadowOf(notificationManager).getNotification(GcmIntentService.NOTIFICATION_ID);
    }

    private static Intent tapOf(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }
}
