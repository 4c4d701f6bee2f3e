/*
 * Common base for the app's activities. It replaces the action bar with a custom layout whose
 * title and home button subclasses control, exposes the application object and default
 * preferences, and offers a non-cancelable spinner dialog. Subclasses must call initLayout before
 * show or hide, because both use the dialog it creates. The spinner records when it appeared, so
 * hide can put off a dismissal that comes too soon, using the handler and hideRunner.
 */
package com.alretor.timeforstarwars;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alretor.timeforstarwars.statistic.AppActionNotifier;

public class AppBaseActivity extends Activity {

    protected AlreTorApplication alreTorApplication;
    protected SharedPreferences preferences;

    private ProgressDialog progressIndicator;
    private final Handler handler = new Handler();
    /**
     * Moment the spinner was last shown, in milliseconds; hide uses it to measure how long the
     * spinner has been visible.
     */
    private long time;

    /**
     * Posted by hide when the spinner appeared too recently; it runs hide again on the main
     * thread.
     */
    private final Runnable hideRunner = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is built before any subclass onCreate body runs, so getActionBarTitle
        // must not depend on fields those bodies set.
        customizeActionBar();
        setContentView(R.layout.screen_background_packs);
        alreTorApplication = (AlreTorApplication) getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    /**
     * Override to supply the custom title; it is read only once, during onCreate.
     */
    protected String getActionBarTitle() {
        return "";
    }

    /**
     * By default the custom home button acts like the back button; override to change that.
     */
    protected void onHomeButtonClick() {
        onBackPressed();
    }

    protected void customizeActionBar(){
        ActionBar mActionBar = getActionBar();
        //hide original app icon
        mActionBar.setDisplayShowHomeEnabled(false);
        //hide original app title
        mActionBar.setDisplayShowTitleEnabled(false);
        //load custom layout
        View customActionBarView = LayoutInflater.from(this).inflate(R.layout.action_bar_layout, null);
        //set onclick events for custom actions
        customActionBarView.findViewById(R.id.home_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHomeButtonClick();
            }
        });
        TextView actionBarTitle = (TextView) customActionBarView.findViewById(R.id.action_bar_title);
        actionBarTitle.setText(getActionBarTitle());
        // A new Typeface is loaded from assets each time an activity is created.
        Typeface actionBarTitleFont = Typeface.createFromAsset(getAssets(), getString(R.string.title_main_typeface_name));
        actionBarTitle.setTypeface(actionBarTitleFont);
        //show the specific customization view
        mActionBar.setCustomView(customActionBarView);
        mActionBar.setDisplayShowCustomEnabled(true);
    }

    /**
     * Must run before show or hide, which both expect progressIndicator to be non-null.
     */
    protected void initLayout(){
        progressIndicator = new ProgressDialog(this, R.style.ProgressDialogTheme);
        progressIndicator.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so only hide can close it.
        progressIndicator.setCancelable(false);
        progressIndicator.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected void show(){
        // a hide still waiting from an earlier task would take the spinner from this one
        handler.removeCallbacks(hideRunner);
        if (!progressIndicator.isShowing()){
            time = System.currentTimeMillis();
            progressIndicator.show();
            progressIndicator.setContentView(R.layout.progress_spinner_layout);
        }
    }

    protected void hide(){
        if (progressIndicator.isShowing()) {
            // Dismisses at once if the spinner has been up for more than 500 ms, otherwise
            // reschedules itself. Example: shown at t=1000 and hidden at t=1200 gives diff 200, so
            // the check runs again at 1400 (diff 400, posted again) and dismisses at 1800.
            long diff = System.currentTimeMillis() - time;
            if (diff > 500) {
                progressIndicator.dismiss();
            } else {
                handler.postDelayed(hideRunner, diff);
            }
        }
    }

    /**
     * Returns a new notifier on each call, built on the application context rather than the
     * activity.
     */
    protected AppActionNotifier getDBNotifier(){
        return new AppActionNotifier(getApplicationContext());
    }
}
