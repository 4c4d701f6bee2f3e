/*
 * Covers the push registration flow. checkCloudMessagingRegistration binds a fifteen-minute
 * repeating alarm, and that alarm starts RegistrationIntentService. The service posts a device
 * record to a StatisticsServer, subscribes the token to "/topics/app", stores the token in the
 * default preferences and cancels the alarm. The keys registration_id, registration_id_is_stored,
 * appVersion and IS_CLOUD_MESSAGING_REGISTRATOR_REGISTERED hold the state the application and the
 * service share. setUp starts a server and adds a Google account whose email the device record
 * must carry.
 */
package com.alretor.timeforstarwars.notifications.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alretor.timeforstarwars.AlreTorApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import statistics.StatisticsServer;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    private final AlreTorApplication application = (AlreTorApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
    /**
     * Shadow of the alarm manager, used to see whether an alarm is bound.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
    private StatisticsServer server;

    @Before
    public void setUp() throws Exception {
        server = StatisticsServer.start();
        shadowOf(AccountManager.get(application)).addAccount(new Account("user@example.com", "com.google"));
    }

    @Test
    public void alarmStartsRegistrationThatPostsSubscribesStoresAndCancelsTheAlarm() throws Exception {
        application.checkCloudMessagingRegistration();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.getIntervalMs());

        // Firing the PendingIntent starts the service; the idle lets the start be recorded before
        // getNextStartedService reads it.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());

        // The started intent is handled synchronously on this thread.
        runRegistration(started);

        // The token is read back from the gcm_instance_id store and used to find the record the
        // service posted.
        String token = application.getSharedPreferences("gcm_instance_id", Context.MODE_PRIVATE).getString("token", null);
        JSONObject device = deviceRecord(token);
        assertNotNull(device);
        assertEquals("19", device.getString("app_version"));
        assertEquals("user@example.com", device.getString("user_email"));
        // The gcm_pubsub store maps the topic to the subscribed token.
        assertEquals(token, application.getSharedPreferences("gcm_pubsub", Context.MODE_PRIVATE).getString("/topics/app", null));
        assertEquals(token, preferences.getString("registration_id", null));
        assertTrue(preferences.getBoolean("registration_id_is_stored", false));
        assertEquals(19, preferences.getInt("appVersion", -1));
        // On success the registered flag is removed and the alarm is cancelled, so
        // checkCloudMessagingRegistration can bind it again later.
        assertFalse(preferences.contains("IS_CLOUD_MESSAGING_REGISTRATOR_REGISTERED"));
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void rejectedRegistrationStaysUnstoredAndTheAlarmBound() throws Exception {
        application.checkCloudMessagingRegistration();
        // The server fails the next request with status 400.
        server.refuseNext(400);
        runRegistration(new Intent(application, RegistrationIntentService.class));

        // The default of true means the key must be written as false; the alarm stays bound so
        // registration runs again.
        assertFalse(preferences.getBoolean("registration_id_is_stored", true));
        assertNotNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void storedTokenIsNotPostedAgain() throws Exception {
        preferences.edit().putBoolean("registration_id_is_stored", true).commit();
        // With the stored flag already true, no device record is posted for the token.
        runRegistration(new Intent(application, RegistrationIntentService.class));

        assertNull(deviceRecord(preferences.getString("registration_id", null)));
    }

    @Test
    public void checkBindsTheAlarmOnlyWhenNeeded() {
        // When the registered flag is already set, no alarm is bound.
        preferences.edit().putBoolean("IS_CLOUD_MESSAGING_REGISTRATOR_REGISTERED", true).commit();
        application.checkCloudMessagingRegistration();
        assertNull(alarms.getNextScheduledAlarm());

        // a registration of this version is complete
        preferences.edit().remove("IS_CLOUD_MESSAGING_REGISTRATOR_REGISTERED")
                .putBoolean("registration_id_is_stored", true).putInt("appVersion", 19)
                .putString("registration_id", "old-token").commit();
        // A stored registration for version 19 needs no alarm either.
        application.checkCloudMessagingRegistration();
        assertNull(alarms.getNextScheduledAlarm());

        // one of an older version is redone
        preferences.edit().putInt("appVersion", 18).commit();
        // A stored version of 18 clears the token to "", marks it unstored, sets the registered
        // flag and binds the alarm.
        application.checkCloudMessagingRegistration();
        assertNotNull(alarms.getNextScheduledAlarm());
        assertFalse(preferences.getBoolean("registration_id_is_stored", true));
        assertEquals("", preferences.getString("registration_id", null));
        assertTrue(preferences.getBoolean("IS_CLOUD_MESSAGING_REGISTRATOR_REGISTERED", false));
    }

    private void runRegistration(Intent intent) {
        // create builds the service, and onHandleIntent is then called directly, so its work
        // finishes before this returns.
        Robolectric.buildService(RegistrationIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    private JSONObject deviceRecord(String token) throws Exception {
        List<JSONObject> devices = server.collection("devices");
        // Iterates under the list's own monitor and returns the first record whose device_id
        // equals the token, or null if none does.
        synchronized (devices) {
            for (JSONObject device : devices) {
                if (token.equals(device.getString("device_id"))) {
                    return device;
                }
            }
        }
        return null;
    }
}
