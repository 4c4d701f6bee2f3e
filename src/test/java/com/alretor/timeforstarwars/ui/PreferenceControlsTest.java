/*
 * Opens SettingsActivity under Robolectric and drives preference rows by clicking them in the
 * activity's list, then works the dialogs that open. It covers a TimePreference's number picker,
 * the time_format list and a category row's title colour. The main looper is idled after each step
 * so dialog shows, dismissals and summary updates finish before the assertions.
 */
package com.alretor.timeforstarwars.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alretor.timeforstarwars.R;
import com.alretor.timeforstarwars.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferenceControlsTest {

    private SettingsActivity activity;
    private SharedPreferences preferences;

    @Before
    public void openSettings() {
        // setup runs the full create, start and resume cycle.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the preference's row in the settings list. */
    private AlertDialog open(Preference preference) {
        // The row is found by identity (==) in the adapter, and the click passes that position as
        // both position and id with no view.
        ListView list = activity.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
                idle();
                // The latest dialog is taken as the one this click opened.
                return (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        // Happens when the preference was not added, or the list was not idled after adding it.
        throw new AssertionError(preference.getKey() + " is not in the list");
    }

    @Test
    public void timePreferenceOkPersistsThePickedSecondsAndCancelNothing() {
        // Built in code and added to the screen; the idle lets the list adapter include it.
        TimePreference time = new TimePreference(activity);
        time.setKey("delay");
        time.setTitle("Delay");
        activity.getPreferenceScreen().addPreference(time);
        idle();
        // Nothing is stored under "delay", so "3 sec" shows the default of 3.
        assertEquals("3 sec", time.getSummary().toString());

        AlertDialog dialog = open(time);
        NumberPicker picker = dialog.findViewById(R.id.number_picker);
        assertEquals(1, picker.getMinValue());
        assertEquals(100, picker.getMaxValue());
        picker.setValue(42);
        // OK stores the picked value as an int and refreshes the summary.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(42, preferences.getInt("delay", -1));
        assertEquals("42 sec", time.getSummary().toString());

        dialog = open(time);
        picker = dialog.findViewById(R.id.number_picker);
        // Reopening starts the picker from the stored value.
        assertEquals(42, picker.getValue());
        picker.setValue(7);
        // Cancel closes the dialog and leaves both the stored value and the summary at 42.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(42, preferences.getInt("delay", -1));
        assertEquals("42 sec", time.getSummary().toString());
    }

    @Test
    public void listPreferenceEntryClickSetsValueAndShowsTheEntryAsSummary() {
        ListPreferenceWithSummary timeFormat = (ListPreferenceWithSummary) activity.findPreference("time_format");
        assertEquals("Days only", timeFormat.getSummary().toString());

        AlertDialog dialog = open(timeFormat);
        ListView entries = dialog.findViewById(android.R.id.list);
        // Index 2 shows "Hours only", whose stored value is "Hours_Only".
        assertEquals(5, entries.getAdapter().getCount());
        assertEquals("Hours only", entries.getAdapter().getItem(2).toString());
        // Picking an entry closes the dialog at once, with no OK step.
        entries.performItemClick(null, 2, 2);
        idle();

        assertFalse(dialog.isShowing());
        assertEquals("Hours_Only", preferences.getString("time_format", null));
        assertEquals("Hours only", timeFormat.getSummary().toString());
    }

    @Test
    public void categoryTitleTakesTheTitleColour() {
        Preference category = activity.getPreferenceScreen().getPreference(0);
        // The row view is built with the list as its parent, and its title's current colour is
        // read.
        TextView title = category.getView(null, activity.getListView()).findViewById(android.R.id.title);

        assertEquals(activity.getResources().getColor(R.color.ui_title_text_color), title.getCurrentTextColor());
    }
}
