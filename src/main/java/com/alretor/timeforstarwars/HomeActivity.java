/*
 * Launcher screen with no content of its own, only a dialog on a transparent background that
 * offers two actions: set the live wallpaper or open settings. The dialog is built in onCreate,
 * shown again in onResume and dismissed in onPause. Cancelling it finishes the activity, and so
 * does the back button. At start the screen also asks for the accounts permission, and the result
 * callback runs the application's cloud messaging registration check.
 */
package com.alretor.timeforstarwars;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alretor.timeforstarwars.service.AlreTorWallpaperService;

public class HomeActivity extends Activity {

    /**
     * Request code matched in onRequestPermissionsResult; any other code is ignored.
     */
    private final int CONTACTS_PERMISSION_REQUEST = 124214;

    private AlreTorApplication alreTorApplication;
    private SharedPreferences sharedPreferences;
    private AlertDialog actionsDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The cast would throw ClassCastException if the application object were not an
        // AlreTorApplication.
        alreTorApplication = (AlreTorApplication) getApplicationContext();
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        buildAlertDialog();
        // Shown here and again in onResume, which skips showing it if it is already visible.
        actionsDialog.show();
        checkPermissions();
    }

    private void buildAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.WhiteDialogTheme);
        // Cancelling the dialog closes the whole activity, since there is nothing behind it to
        // show.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        });
        View dialogView = getLayoutInflater().inflate(R.layout.home_dialog_content, null);
        prepareDialogView(dialogView);
        builder.setView(dialogView);
        actionsDialog = builder.create();
        actionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt only when missing; onPause dismisses the dialog but keeps it, so returning from
        // the wallpaper or settings screen shows the same dialog again.
        if (actionsDialog == null) {
            buildAlertDialog();
        }
        if (!actionsDialog.isShowing()) {
            actionsDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed while paused; onResume opens it again.
        if (actionsDialog.isShowing()) {
            actionsDialog.dismiss();
        }
    }

    private void prepareDialogView(View view) {
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.title_main_typeface_name)));
        view.findViewById(R.id.set_wallpaper_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSetWallpaperScreen();
            }
        });
        view.findViewById(R.id.settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsScreen();
            }
        });
    }

    /**
     * On API 16 and above, opens the system live-wallpaper preview directly on
     * AlreTorWallpaperService. Older versions get the live-wallpaper chooser, plus a toast
     * telling the user what to pick.
     */
    private void openSetWallpaperScreen() {
        // Starts true and is cleared only on the direct-preview path, so the toast appears on the
        // chooser path and on the fallback path.
        boolean needToShowMessage = true;
        Intent setLiveWallpaperAction = new Intent();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                String appPackage = getApplicationContext().getPackageName();
                String wallpaperServiceClassName = AlreTorWallpaperService.class.getCanonicalName();
                setLiveWallpaperAction.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                setLiveWallpaperAction.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(appPackage, wallpaperServiceClassName));
                needToShowMessage = false;
            } else {
                setLiveWallpaperAction.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            }
            startActivity(setLiveWallpaperAction);
        } catch (ActivityNotFoundException e) {
            // Set again because the exception may come after the direct-preview path already
            // cleared the flag.
            needToShowMessage = true;
            // fall back to the generic wallpaper chooser
            Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
            startActivity(Intent.createChooser(intent, "Select Wallpaper"));
        } finally {
            // The finally block closes the dialog on every path, whichever intent was started.
            actionsDialog.dismiss();
            if (needToShowMessage) {
                Toast.makeText(getApplicationContext(), getString(R.string.select_wallpaper_text),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    private void openSettingsScreen() {
        startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
    }

    private void checkPermissions() {
        int hasAccountsPermission = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.GET_ACCOUNTS);
        // A request is made only when the permission is missing; if it is already granted no
        // result callback arrives, so the registration check is not reached from this screen.
        if (hasAccountsPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.GET_ACCOUNTS },
                    CONTACTS_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // The registration check runs on every outcome, whether the permission was granted,
            // denied or the request was cancelled with empty arrays.
            case CONTACTS_PERMISSION_REQUEST: {
                // register for cloud messaging if needed
                alreTorApplication.checkCloudMessagingRegistration();
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly, just as cancelling the dialog does.
        finish();
    }
}
