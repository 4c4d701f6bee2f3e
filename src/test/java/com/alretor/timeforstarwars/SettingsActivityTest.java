/*
 * Drives SettingsActivity under Robolectric and checks four things: its preference rows, the
 * screens and pages those rows open, the analytics record written when the second layer changes,
 * and the promo code popup. Each test starts the activity through start(Intent), which runs setup
 * and then drains the main looper. click finds a preference's row in the list adapter and performs
 * the item click. nextStarted pops the next intent the application recorded. Values written to the
 * default SharedPreferences before start are what the activity reads when it is created. One test
 * routes AsyncTask through a paused executor and a StatisticsServer, so posting happens only when
 * the test drains the executor.
 */
package com.alretor.timeforstarwars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import statistics.StatisticsServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Key of the ListPreference that picks the second render layer; its value decides whether the
     * country and time format rows exist.
     */
    private static final String SECOND_LAYER = "SETTING_RENDER_COMPONENT_SECOND_LAYER";

    private final AlreTorApplication application = (AlreTorApplication) RuntimeEnvironment.getApplication();
    /**
     * Same default store the activity reads, so tests seed values here with commit before starting
     * it.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);

    private ActivityController<SettingsActivity> start(Intent intent) {
        // the wallpaper picker starts the activity that wallpaper.xml names by its component
        intent.setClassName(application, "com.alretor.timeforstarwars.SettingsActivity");
        // setup runs create, start, postCreate, resume and visible in order; the idle after it
        // runs anything those steps posted to the main looper, so assertions see the finished
        // screen.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private SettingsActivity start() {
        // For tests that need no lifecycle moves after creation.
        return start(new Intent()).get();
    }

    /** Clicks the item of the settings list, as a tap on its row does. */
    private void click(SettingsActivity activity, String key) {
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        // Rows are matched by identity with this instance, so the position found is the row of
        // exactly the preference findPreference returns.
        Preference preference = activity.findPreference(key);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                // A null view still goes through the list's item click listener, the same path a
                // tap takes; the idle then runs whatever the click posted.
                list.performItemClick(null, i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached when the key has no row, for example after the activity removed it.
        throw new AssertionError(key + " is not in the list");
    }

    private Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so consecutive calls walk the
        // started activities in order and give null once none are left.
        return shadowOf(application).getNextStartedActivity();
    }

    @Test
    public void opensWithEverySettingAndBackgroundOpensThePacks() {
        SettingsActivity activity = start();

        // Keys are matched exactly as the activity registers them, including
        // "backgrouondMarketScreen".
        for (String key : new String[]{SECOND_LAYER, "time_format", "SETTING_USER_COUNTRY",
                "SETTING_ANIMATION_ACTIVATED", "backgrouondMarketScreen", "rateUsButton", "appsButton",
                "socialButton", "getInTouch", "privacyPolicy"}) {
            assertNotNull(key, activity.findPreference(key));
        }
        // assertArrayEquals also checks order; toStrings turns the CharSequence entry values into
        // Strings so the arrays compare.
        assertArrayEquals(new String[]{"countdown", "countdown_rogue_one", "countdown_episode_8",
                        "countdown_episode_9", "countdown_han_solo_anthology", "phrases", "time"},
                toStrings(((ListPreference) activity.findPreference(SECOND_LAYER)).getEntryValues()));
        // With no BACKGROUND_ENTRY_NAME stored, the background row's summary is "Holo Studio".
        assertEquals("Holo Studio", activity.findPreference("backgrouondMarketScreen").getSummary());

        click(activity, "backgrouondMarketScreen");
        assertEquals(BackgroundsPacksActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backgroundSummaryIsTheStoredBackgroundsNameAgainOnReturn() {
        // commit writes synchronously, so the value is in place before the activity reads it on
        // creation.
        preferences.edit().putString("BACKGROUND_ENTRY_NAME", "bg_64").commit();
        ActivityController<SettingsActivity> controller = start(new Intent());
        Preference background = controller.get().findPreference("backgrouondMarketScreen");
        assertEquals("Darth Vader Rudolf", background.getSummary());

        preferences.edit().putString("BACKGROUND_ENTRY_NAME", "bg_8").commit();
        // The same Preference object is asserted after a full stop and restart, so the summary is
        // refreshed on return rather than only at creation: bg_64 gives "Darth Vader Rudolf" and
        // bg_8 gives "Darth Vader".
        controller.pause().stop().restart().start().resume();
        assertEquals("Darth Vader", background.getSummary());
    }

    @Test
    public void secondLayerChangeIsLoggedAndCountryAndFormatShowOnlyForCountdowns() throws Exception {
        StatisticsServer server = StatisticsServer.start();
        PausedExecutorService executor = new PausedExecutorService();
        // AsyncTask work queues on this executor until runAll, so rows can be checked before any
        // posting happens.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        SettingsActivity activity = start();
        Preference secondLayer = activity.findPreference(SECOND_LAYER);
        Preference country = activity.findPreference("SETTING_USER_COUNTRY");
        Preference timeFormat = activity.findPreference("time_format");
        // Records already in "actions" are skipped through subList(before, ...), so only this
        // test's posts are read.
        int before = server.collection("actions").size();

        // The listener is called directly and returns true, accepting "phrases"; the country and
        // format rows are gone right after the call, before any queued work runs.
        assertTrue(secondLayer.getOnPreferenceChangeListener().onPreferenceChange(secondLayer, "phrases"));
        assertNull(activity.findPreference("SETTING_USER_COUNTRY"));
        assertNull(activity.findPreference("time_format"));

        // runAll runs the background part of the queued tasks; the idle then runs their
        // main-thread completions.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> actions = new ArrayList<>();
        List<JSONObject> stored = server.collection("actions");
        for (JSONObject action : stored.subList(before, stored.size())) {
            actions.add(action.getString("action"));
        }
        assertTrue(actions.toString(), actions.contains(
                "Setting changed. Key: 'SETTING_RENDER_COMPONENT_SECOND_LAYER' newValue: 'phrases'"));

        // Going back to a countdown value restores the rows, and findPreference returns
        // preferences equal to the ones held from before the removal.
        secondLayer.getOnPreferenceChangeListener().onPreferenceChange(secondLayer, "countdown_rogue_one");
        assertEquals(country, activity.findPreference("SETTING_USER_COUNTRY"));
        assertEquals(timeFormat, activity.findPreference("time_format"));
    }

    @Test
    public void storedClockHidesCountryAndFormatFromTheStart() {
        // "time" is an entry value that is not a countdown, so the rows are absent right from
        // creation, while the animation row stays.
        preferences.edit().putString(SECOND_LAYER, "time").commit();
        SettingsActivity activity = start();

        assertNull(activity.findPreference("SETTING_USER_COUNTRY"));
        assertNull(activity.findPreference("time_format"));
        assertNotNull(activity.findPreference("SETTING_ANIMATION_ACTIVATED"));
    }

    @Test
    public void getInTouchOffersAMailChooserOrToastsWithoutMailClient() {
        SettingsActivity activity = start();

        click(activity, "getInTouch");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // With checkActivities(true), Robolectric's startActivity throws ActivityNotFoundException
        // when nothing resolves the intent; the test expects a toast in that case instead of a
        // started chooser.
        shadowOf(application).checkActivities(true);
        click(activity, "getInTouch");
        assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateAppsAndPrivacyOpenTheirPages() {
        SettingsActivity activity = start();
        // Each pair is a preference key and the exact URI its VIEW intent must carry.
        String[][] links = {{"rateUsButton", "market://details?id=com.alretor.timeforstarwars"},
                {"appsButton", "market://search?q=pub:ExampleStudio"},
                {"privacyPolicy", "https://studio.example/privacy"}};

        for (String[] link : links) {
            click(activity, link[0]);
            Intent view = nextStarted();
            assertEquals(link[0], Intent.ACTION_VIEW, view.getAction());
            assertEquals(link[0], link[1], view.getDataString());
        }
    }

    @Test
    public void socialDialogButtonOpensItsPage() {
        SettingsActivity activity = start();

        click(activity, "socialButton");
        // getLatestDialog returns the dialog shown most recently, here the one the social row
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.social_twitter_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://studio.example/twitter", view.getDataString());
        // After the button opens its page, the dialog is dismissed.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void promoCodeExtrasShowThePopupOnlyWithACode() {
        Intent intent = new Intent()
                .putExtra(SettingsActivity.INTENT_SETTING_SHOW_PROMOCODE_POPUP, true)
                .putExtra(SettingsActivity.PROMOCODE_POPUP_CODE, "FORCE42")
                .putExtra(SettingsActivity.PROMOCODE_POPUP_DESCRIPTION, "Two packs free");
        start(intent);
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("FORCE42", ((TextView) popup.findViewById(R.id.promocode_code)).getText().toString());
        assertEquals("Two packs free", ((TextView) popup.findViewById(R.id.promocode_description)).getText().toString());

        // reset clears the latest dialog, so the null check below reflects only the second start.
        ShadowDialog.reset();
        start(new Intent().putExtra(SettingsActivity.INTENT_SETTING_SHOW_PROMOCODE_POPUP, true)
                .putExtra(SettingsActivity.PROMOCODE_POPUP_DESCRIPTION, "Two packs free"));
        // Without PROMOCODE_POPUP_CODE, no popup is shown even though the show flag is true.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Copies entry values into Strings for assertArrayEquals; each entry must be non-null.
     */
    private static String[] toStrings(CharSequence[] values) {
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strings[i] = values[i].toString();
        }
        return strings;
    }
}
