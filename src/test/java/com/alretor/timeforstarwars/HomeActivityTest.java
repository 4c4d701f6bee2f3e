/*
 * Launches the home activity from the package's launch intent and checks its startup dialog. The
 * title must use a custom typeface, and settings must open the settings activity. Set wallpaper
 * must open the live wallpaper preview for the wallpaper service, or, when no activity can take
 * that intent, a wallpaper chooser with a hint toast. The activity also asks for the accounts
 * permission. After the answer, the push registration timer is scheduled through the alarm manager
 * unless a registration stored for this version already exists.
 */
package com.alretor.timeforstarwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.alretor.timeforstarwars.service.AlreTorWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
    /**
     * A shadow over the application's alarm manager, so the alarms the activity sets can be
     * listed.
     */
    private final ShadowAlarmManager alarms =
            shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));

    private HomeActivity launch() {
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // Confirms that the manifest makes HomeActivity the launcher entry.
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    private void answerPermissionRequest(HomeActivity activity, int[] grantResults) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Feeds the answer back directly, because Robolectric records the request without showing
        // a prompt.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grantResults);
    }

    private boolean pushRegistrationAlarmScheduled() {
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // True only for exactly one alarm whose pending intent carries the push registration timer
        // action.
        return scheduled.size() == 1 && "com.alretor.timeforstarwars.PushRegistrationTimer"
                .equals(shadowOf(scheduled.get(0).operation).getSavedIntent().getAction());
    }

    @Test
    public void launcherShowsDialogWhoseActionsWorkAndAnswerStartsPushRegistration() {
        HomeActivity activity = launch();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Typeface titleFont = ((TextView) dialog.findViewById(R.id.title)).getTypeface();
        assertNotNull(titleFont);
        // A typeface loaded from assets is a distinct object, so inequality with the default shows
        // it was applied.
        assertNotEquals(Typeface.DEFAULT, titleFont);

        dialog.findViewById(R.id.settings_button).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        dialog.findViewById(R.id.set_wallpaper_button).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(application, AlreTorWallpaperService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Starting the preview also dismisses the dialog, without showing any hint toast.
        assertFalse(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        assertEquals(Manifest.permission.GET_ACCOUNTS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Nothing is scheduled until the permission answer arrives.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        answerPermissionRequest(activity, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(pushRegistrationAlarmScheduled());

        // Cancelling the dialog finishes the activity once the posted cancel callback runs.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFinishes() {
        HomeActivity activity = launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutLiveWallpaperPreviewFallsBackToWallpaperChooserAndHint() {
        HomeActivity activity = launch();
        // Makes startActivity fail for any intent that no registered activity resolves, so the
        // live wallpaper intent is refused and the fallback runs.
        shadowOf(application).checkActivities(true);
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        // Registers a chooser so that the fallback intent resolves.
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.set_wallpaper_button).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        assertEquals(Intent.ACTION_SET_WALLPAPER,
                ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The fallback also shows the select wallpaper hint.
        assertEquals(application.getString(R.string.select_wallpaper_text), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void registrationCheckSkippedOnlyWhenCompleteForThisVersion() {
        // A complete registration: the flag, the token and the current version 19.
        preferences.edit().putBoolean("registration_id_is_stored", true).putString("registration_id", "token")
                .putInt("appVersion", 19).commit();
        HomeActivity activity = launch();

        answerPermissionRequest(activity, new int[]{PackageManager.PERMISSION_GRANTED});
        // Permission is granted, but registration is already done for this version, so no alarm is
        // set.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // stored by another version: registration is cleared and runs again, also on a cancelled request
        preferences.edit().putInt("appVersion", 18).commit();
        // An empty results array is the shape of a cancelled request.
        answerPermissionRequest(activity, new int[0]);
        assertTrue(pushRegistrationAlarmScheduled());
        // Both keys are rewritten rather than removed: the flag reads false and the token is an
        // empty string, not missing.
        assertFalse(preferences.getBoolean("registration_id_is_stored", true));
        assertEquals("", preferences.getString("registration_id", null));
    }
}
