/*
 * Holds the default shared preferences, the installed version code and a lazily created
 * RestManager for the whole process, all set up in onCreate. On a first launch it writes the
 * initial settings; on every later launch it passes the preferences and version code to
 * MigrationProccessor.migrate. Activities reach it through getApplication. getUserEmail and
 * checkCloudMessagingRegistration read the preferences loaded in onCreate, so they depend on
 * onCreate having run first.
 */
package com.alretor.timeforstarwars;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.alretor.timeforstarwars.migration.MigrationProccessor;
import com.alretor.timeforstarwars.net.RestManager;
import com.alretor.timeforstarwars.notifications.BroadCastManager;
import com.alretor.timeforstarwars.utils.UserAccountUtils;

public class AlreTorApplication extends Application {

    private SharedPreferences sharedPreferences;
    /**
     * Read from the package's versionCode in init, then compared with stored versions to drive
     * migration and push re-registration.
     */
    private int currentAppVersion;
    /**
     * Created on the first getRestManager call and reused afterwards.
     */
    private RestManager restManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // initialize settings before everything
        init();
        // The flag defaults to true when absent, so a fresh install takes this branch once;
        // initDefaultSettings then stores false and each later launch runs the migration instead.
        if ( sharedPreferences.getBoolean("IS_FIRST_START", true) ) {
            // initialize default settings
            initDefaultSettings();
        } else {
            // checking migration
            MigrationProccessor.migrate(sharedPreferences, currentAppVersion);
        }
    }

    public void init() {
        // initialize application settings
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentAppVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Not finding the app's own package is treated as fatal and stops startup, instead of
            // leaving currentAppVersion at 0.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private void initDefaultSettings() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Records the version the settings were created with; getAppVersion only holds a real
        // value once init has run.
        editor.putInt("appVersionCode", getAppVersion());
        editor.putBoolean("IS_FIRST_START", false);
        editor.apply();
    }

    /**
     * Returns the cached address, or asks UserAccountUtils and caches only a non-null answer, so a
     * lookup that finds nothing is repeated on each later call and null is returned.
     */
    public String getUserEmail() {
        String userEmail = sharedPreferences.getString("USER_EMAL", null);
        if ( userEmail == null ) {
            userEmail = UserAccountUtils.getEmail(this);
            if (userEmail != null) {
                sharedPreferences.edit().putString("USER_EMAL", userEmail).apply();
            }
        }
        return userEmail;
    }

    public int getAppVersion() {
        return currentAppVersion;
    }

    public void checkCloudMessagingRegistration() {
        // Binding happens only while this flag is unset and registration is incomplete; the flag
        // is then set, so later calls do nothing, even after an app upgrade.
        if ( !sharedPreferences.getBoolean("IS_CLOUD_MESSAGING_REGISTRATOR_REGISTERED", false) ) {
            if ( !isPushNotificationRegistrationComplete() ) {
                // binding push notification registrator
                bindPushNotificationsRegistrator();
                sharedPreferences.edit().putBoolean("IS_CLOUD_MESSAGING_REGISTRATOR_REGISTERED", true).apply();
            }
        }
    }

    private boolean isPushNotificationRegistrationComplete() {
        boolean isRegistrationComplete = false;
        if ( sharedPreferences.getBoolean("registration_id_is_stored", false) ) {
            int currentAppVersion = getAppVersion();
            int registeredAppVersion =  sharedPreferences.getInt("appVersion", -1);
            // Registration counts as complete only when an id was stored under the version now
            // installed. Example: stored appVersion 5 and installed 6 clears the stored id and
            // returns false, so the caller binds again.
            if ( currentAppVersion != registeredAppVersion ) {
                // forcing re-registration
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("registration_id_is_stored", false);
                editor.putString("registration_id", "");
                editor.apply();
            } else {
                isRegistrationComplete = true;
            }
        }

        return isRegistrationComplete;
    }

    private void bindPushNotificationsRegistrator() {
        BroadCastManager.bindPushRegistrationBroadcast(this);
    }

    public RestManager getRestManager() {
        if ( restManager == null ) {
            restManager = new RestManager();
        }
        return restManager;
    }

}
