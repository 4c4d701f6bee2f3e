/*
 * Counts down to a release date looked up by the user's country setting, with its own title. The
 * base class handles the format choice, layout and drawing. The constructor sets the date after
 * the base constructor has loaded shared preferences. onSettingsChanged reloads it when the
 * country setting changes.
 */
package com.alretor.timeforstarwars.render.impl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Allows to implement Han Solo Anthology countdown
 */
public class HanSoloAnthologyCountdownView extends CountdownView {
    private static final String COUNTDOWN_TITLE = "han solo story";
    private static final String DEFAULT_RELEASE_DATE = "25/05/2018 00:00:00";
    private static final String RELEASE_DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

    /**
     * Country names, matched exactly against the stored setting, map to release timestamps in
     * RELEASE_DATE_FORMAT. Unlisted countries get DEFAULT_RELEASE_DATE.
     */
    private static final Map<String, String> releaseDatesByCountry = new HashMap<>();

    static {
        releaseDatesByCountry.put("USA", "25/05/2018 00:00:00");
        releaseDatesByCountry.put("Italy", "23/05/2018 00:00:00");
        releaseDatesByCountry.put("Germany", "24/05/2018 00:00:00");
        releaseDatesByCountry.put("Russia", "24/05/2018 00:00:00");
        releaseDatesByCountry.put("Brazil", "24/05/2018 00:00:00");
        releaseDatesByCountry.put("France", "23/05/2018 00:00:00");
        releaseDatesByCountry.put("Sweden", "23/05/2018 00:00:00");
        releaseDatesByCountry.put("Argentina", "24/05/2018 00:00:00");
        releaseDatesByCountry.put("Australia", "24/05/2018 00:00:00");
        releaseDatesByCountry.put("Czech Republic", "24/05/2018 00:00:00");
        releaseDatesByCountry.put("Greece", "24/05/2018 00:00:00");
        releaseDatesByCountry.put("Hungary", "24/05/2018 00:00:00");
        releaseDatesByCountry.put("Netherlands", "24/05/2018 00:00:00");
        releaseDatesByCountry.put("Singapore", "24/05/2018 00:00:00");
        releaseDatesByCountry.put("Japan", "29/06/2018 00:00:00");
    }

    /**
     * Null until initReleaseDate runs after super(context), so the base constructor must not read
     * the release date.
     */
    private DateTime releaseDate;
    private String currentCountry;

    public HanSoloAnthologyCountdownView(Context context) {
        super(context);
        initReleaseDate();
    }

    private void initReleaseDate() {
        // Reads the preferences the base initOptions loaded; an unset preference counts as USA.
        currentCountry = sharedPreferences.getString("SETTING_USER_COUNTRY", "USA");

        String releaseCountryDate = releaseDatesByCountry.get(currentCountry);

        if (releaseCountryDate == null) {
            releaseCountryDate = DEFAULT_RELEASE_DATE;
        }

        // Parsed without a zone, so the timestamp is in the default time zone.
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

        // These strings, not the live countdown, set the time text size, so the font stays
        // constant as digits drop away.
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
        // The base call handles the time format key; the country key is checked on its own
        // afterwards.
        super.onSettingsChanged(sharedPreferences, key);

        if (key.equals("SETTING_USER_COUNTRY")) {
            initReleaseDate();
        }
    }
}
