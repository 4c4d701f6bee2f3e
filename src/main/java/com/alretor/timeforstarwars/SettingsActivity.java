/*
 * Settings screen built from the settings XML resource, with a custom action bar title and tap
 * actions for rating, more apps, social links, email contact and the privacy policy. Change
 * listeners on four preferences send each change to AppActionNotifier and show string values as
 * the summary. For the render-component list they also add or remove the country and time-format
 * entries, depending on whether the chosen component is a countdown. The background screen's
 * summary is refreshed from the stored background name on create and on each resume. When started
 * with the promo-code extras, it opens a popup showing the code and its description.
 */
package com.alretor.timeforstarwars;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alretor.timeforstarwars.data.model.BackgroundTextureMarketItem;
import com.alretor.timeforstarwars.statistic.AppActionNotifier;
import com.alretor.timeforstarwars.ui.dialogs.AlreTorPromocodePopup;
import com.alretor.timeforstarwars.ui.dialogs.AlreTorSocialDialog;
import com.alretor.timeforstarwars.utils.BackgroundsManager;

public class SettingsActivity extends PreferenceActivity
        implements OnPreferenceChangeListener {

    /**
     * Intent extra keys: the boolean one decides whether the popup opens, and both string extras
     * must also be present.
     */
    public static String INTENT_SETTING_SHOW_PROMOCODE_POPUP = "INTENT_SETTING_SHOW_PROMOCODE_POPUP";
    public static String PROMOCODE_POPUP_CODE = "PROMOCODE_POPUP_CODE";
    public static String PROMOCODE_POPUP_DESCRIPTION = "PROMOCODE_POPUP_DESCRIPTION";

    private SharedPreferences preferences;
    /**
     * Kept as fields because initForAction removes these preferences from the screen and later
     * re-adds the same objects.
     */
    private Preference userCountryPreference;
    private Preference timeFormatPreference;
    private PreferenceScreen backgroundsScreen;

    private Typeface actionBarTitleFont;

    private AlreTorSocialDialog alreTorSocialDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before customizeActionBar, which applies it to the title.
        actionBarTitleFont = Typeface.createFromAsset(getAssets(), getString(R.string.title_main_typeface_name));
        customizeActionBar();
        addPreferencesFromResource(R.xml.settings);
        getPreferenceManager();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        alreTorSocialDialog = new AlreTorSocialDialog(this, getLayoutInflater());
        initPreferences();
        // Needs backgroundsScreen, so initPreferences must run first.
        updatePreferencesValues();
        getListView().setSelector(R.drawable.settings_selector);
        // Runs on every creation, so a recreated activity started by the same intent shows the
        // popup again.
        performIntentSettings();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the background summary, since the stored background may have changed while
        // another screen was in front.
        updatePreferencesValues();
    }

    private void customizeActionBar(){
        ActionBar mActionBar = getActionBar();
        //hide original app icon
        mActionBar.setDisplayShowHomeEnabled(false);
        //hide original app title
        mActionBar.setDisplayShowTitleEnabled(false);
        //load custom layout
        View customActionBarView = LayoutInflater.from(this).inflate(R.layout.action_bar_layout, null);
        // Unlike the bar in AppBaseActivity, this one hides the home button and gives it no click
        // listener.
        customActionBarView.findViewById(R.id.home_button).setVisibility(View.GONE);
        TextView actionBarTitle = ((TextView)customActionBarView.findViewById(R.id.action_bar_title));
        actionBarTitle.setText(getString(R.string.title_activity_settings));
        actionBarTitle.setTypeface(actionBarTitleFont);
        //show the specific customization view
        mActionBar.setCustomView(customActionBarView);
        mActionBar.setDisplayShowCustomEnabled(true);
    }

    private void initPreferences() {
        // The key must match the settings XML; a lookup that returns null makes
        // updatePreferencesValues fail.
        backgroundsScreen = (PreferenceScreen) this.findPreference("backgrouondMarketScreen");
        ListPreference actionPreference = (ListPreference) this
                .findPreference("SETTING_RENDER_COMPONENT_SECOND_LAYER");
        // This activity is the change listener for all four preferences; onPreferenceChange tells
        // them apart by key.
        actionPreference.setOnPreferenceChangeListener(this);
        timeFormatPreference = this.findPreference("time_format");
        timeFormatPreference.setOnPreferenceChangeListener(this);
        Preference animationPreference = this
                .findPreference("SETTING_ANIMATION_ACTIVATED");
        animationPreference.setOnPreferenceChangeListener(this);
        userCountryPreference = this
                .findPreference("SETTING_USER_COUNTRY");
        userCountryPreference.setOnPreferenceChangeListener(this);

        // Each tap action is logged before it starts, and each returns false so the preference's
        // own click handling still runs.
        this.findPreference("rateUsButton").setOnPreferenceClickListener(
                    new OnPreferenceClickListener() {
                        public boolean onPreferenceClick(Preference preference) {
                            getDBNotifier().sendActionToDB("Rate Us click");
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.alretor.timeforstarwars")));
                            return false;
                        }
                    });

        this.findPreference("appsButton").setOnPreferenceClickListener(
                new OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        getDBNotifier().sendActionToDB("Apps click");
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://search?q=pub:ExampleStudio")));
                        return false;
                    }
                });

        this.findPreference("socialButton").setOnPreferenceClickListener(
                new OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        getDBNotifier().sendActionToDB("Social click");
                        // The same dialog instance, created in onCreate, is shown on each tap.
                        alreTorSocialDialog.show();
                        return false;
                    }
                });

        this.findPreference("getInTouch").setOnPreferenceClickListener(
                new OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        getDBNotifier().sendActionToDB("Get in touch click");
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        emailIntent.setData(Uri.parse("mailto:support@studio.example"));
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
                        // If no app can handle the chooser, a toast explains why instead of the
                        // activity crashing.
                        try {
                            startActivity(Intent.createChooser(emailIntent, "Send mail"));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(SettingsActivity.this, "There is no email client installed.",
                                    Toast.LENGTH_SHORT).show();
                        }

                        return false;
                    }
                });

        this.findPreference("privacyPolicy").setOnPreferenceClickListener(
                new OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        getDBNotifier().sendActionToDB("Privacy Policy click");
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://studio.example/privacy")));
                        return false;
                    }
                });

        // When the list has no stored value, countdown_episode_9 is assumed, which keeps the
        // country and time-format entries visible.
        initForAction(actionPreference.getValue() != null ? actionPreference.getValue():"countdown_episode_9");
    }

    private void updatePreferencesValues() {
        // bg_27 is the fallback when no background name is stored; a name BackgroundsManager
        // doesn't know leaves the summary unchanged.
        String bgResourceName = preferences.getString("BACKGROUND_ENTRY_NAME"
                , "bg_27");
        BackgroundTextureMarketItem bkItem = BackgroundsManager.getBackgroundItemByResourceName(bgResourceName);
        if (bkItem != null) {
            backgroundsScreen.setSummary(bkItem.getName());
        }
    }

    private void initForAction(String action) {
        // Every countdown value shows the country and time-format entries; any other value removes
        // them. Example: picking countdown_rogue_one adds both back, and picking a non-countdown
        // value hides both.
        switch (action) {
            case "countdown":
            case "countdown_rogue_one":
            case "countdown_episode_8":
            case "countdown_episode_9":
            case "countdown_han_solo_anthology":
                getPreferenceScreen().addPreference(userCountryPreference);
                getPreferenceScreen().addPreference(timeFormatPreference);
                break;
            default:
                getPreferenceScreen().removePreference(userCountryPreference);
                getPreferenceScreen().removePreference(timeFormatPreference);
                break;
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean isHandeled = false;

        //check if it's not button action
        if ( preference.getKey() == null
                || preference.getKey().equals("pumpkinOpenButton")
                || preference.getKey().equals("timeBowOpenButton")
                || preference.getKey().equals("rateUsButton")) {
            // Returning false here tells the framework not to store the new value, and nothing is
            // logged.
            return isHandeled;
        }

        isHandeled = true;

        getDBNotifier().sendActionToDB("Setting changed. Key: '"
                + preference.getKey() + "' newValue: '" + newValue.toString() + "'");

        if (newValue instanceof String) {
            // Only String values become the summary; a value of any other type leaves the summary
            // as it was.
            preference.setSummary((String) newValue);
        }

        if (preference.getKey() != null && preference.getKey()
                .equals("SETTING_RENDER_COMPONENT_SECOND_LAYER")) {
            // Runs before the value is saved, because the listener is called before the framework
            // persists the change.
            initForAction((String)newValue);
        }

        // Returning true accepts the change and lets the preference store it.
        return isHandeled;
    }

    /**
     * Gives a new notifier on each call, as AppBaseActivity does, since this class extends
     * PreferenceActivity instead.
     */
    public AppActionNotifier getDBNotifier() {
        return new AppActionNotifier(getApplicationContext());
    }

    private void performIntentSettings() {
        boolean showPromocodePopup = getIntent().getBooleanExtra(INTENT_SETTING_SHOW_PROMOCODE_POPUP, false);
        if ( showPromocodePopup ) {
            String promocode = getIntent().getStringExtra(PROMOCODE_POPUP_CODE);
            String promocodeDescription = getIntent().getStringExtra(PROMOCODE_POPUP_DESCRIPTION);
            // A missing code or description skips the popup silently, even when the flag is set.
            if ( promocode != null && promocodeDescription != null ) {
                AlreTorPromocodePopup alreTorPromocodePopup = new AlreTorPromocodePopup(this
                        , getLayoutInflater(), promocode, promocodeDescription);
                alreTorPromocodePopup.show();
            }
        }
    }
}
