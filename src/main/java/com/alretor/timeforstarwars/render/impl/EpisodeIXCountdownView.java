/*
 * Counts down to a release date chosen by the user's country setting, while the base class handles
 * formats, layout and drawing. The constructor reads the country after the base constructor has
 * loaded shared preferences. A later change of that setting reloads the date through
 * onSettingsChanged. A country missing from the table falls back to the default date.
 */
package com.alretor.timeforstarwars.render.impl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Allows to add Episode IX countdown
 */
public class EpisodeIXCountdownView extends CountdownView {
    private static final String COUNTDOWN_TITLE = "star wars ix";
    private static final String DEFAULT_RELEASE_DATE = "20/12/2019 00:00:00";
    private static final String RELEASE_DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

    /**
     * Keys are matched exactly, case included, against the stored country string; values follow
     * RELEASE_DATE_FORMAT.
     */
    private static final Map<String, String> releaseDatesByCountry = new HashMap<>();

    static {
        releaseDatesByCountry.put("USA", "20/12/2019 00:00:00");
        releaseDatesByCountry.put("Germany", "19/12/2019 00:00:00");
    }

    /**
     * Stays null until initReleaseDate runs after super(context), so the base constructor must not
     * ask for the release date.
     */
    private DateTime releaseDate;
    private String currentCountry;

    public EpisodeIXCountdownView(Context context) {
        super(context);
        initReleaseDate();
    }

    private void initReleaseDate() {
        // Reads the sharedPreferences field that the base initOptions set; an unset preference
        // counts as USA.
        currentCountry = sharedPreferences.getString("SETTING_USER_COUNTRY", "USA");

        String releaseCountryDate = releaseDatesByCountry.get(currentCountry);

        if (releaseCountryDate == null) {
            releaseCountryDate = DEFAULT_RELEASE_DATE;
        }

        // The pattern carries no zone, so the parsed time is in the default time zone and the
        // countdown ends at local midnight.
        releaseDate = DateTime.parse(releaseCountryDate, DateTimeFormat.forPattern(RELEASE_DATE_FORMAT));
    }

    @Override
    protected String getCountdownTitle() {
        return COUNTDOWN_TITLE;
    }

    @Override
    protected DateTime getCountdownReleaseDate() {
        return releaseDate;
    }

    @Override
    protected String getLongestTimeString(String timeFormat) {
        String longestTimeString = "";

        // The time text size is fitted to these strings, not the live countdown, so their length
        // sets how small the time text gets.
        if (isTimerActual()) {
            if (timeFormat.equals(TIME_FORMAT_CLASSIC)) {
                longestTimeString = "xxx days xx hours xx minutes xx seconds";
            }
            if (timeFormat.equals(TIME_FORMAT_DAYS_ONLY)) {
                longestTimeString = "xxx days";
            }
            if (timeFormat.equals(TIME_FORMAT_HOURS_ONLY)) {
                longestTimeString = "xxxxx hours";
            }
            if (timeFormat.equals(TIME_FORMAT_MINUTES_ONLY)) {
                longestTimeString = "xxxxxxx minutes";
            }
            if (timeFormat.equals(TIME_FORMAT_SECONDS_ONLY)) {
                longestTimeString = "xxxxxxxx seconds";
            }
        } else {
            longestTimeString = "The time has come";
        }

        return longestTimeString;
    }

    @Override
    public void onSettingsChanged(SharedPreferences sharedPreferences, String key) {
        // The base call handles the time format key; the country key is checked separately, so
        // either change takes effect.
        super.onSettingsChanged(sharedPreferences, key);

        if (key.equals("SETTING_USER_COUNTRY")) {
            initReleaseDate();
        }
    }
}
