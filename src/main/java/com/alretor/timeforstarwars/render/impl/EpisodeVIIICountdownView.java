/*
 * Counts down to a release date chosen by the user's country setting, with its own title and title
 * and time colors. The base class handles formats, layout and drawing. The constructor fills
 * releaseDate only after the base constructor has loaded shared preferences. A later change of the
 * country setting reloads it through onSettingsChanged.
 */
package com.alretor.timeforstarwars.render.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Allows to add Episode VIII countdown
 */
public class EpisodeVIIICountdownView extends CountdownView {
    private static final String COUNTDOWN_TITLE = "the last jedi";
    /**
     * Hex color strings turned into ARGB ints by Color.parseColor in the color overrides below.
     */
    private static final String TITLE_TEXT_COLOR = "#F90004";
    private static final String TIME_TEXT_COLOR = "#FFFFFF";
    private static final String DEFAULT_RELEASE_DATE = "15/12/2017 00:00:00";
    private static final String RELEASE_DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

    /**
     * Maps country names, matched exactly against the stored setting, to release timestamps in
     * RELEASE_DATE_FORMAT. A country not listed uses DEFAULT_RELEASE_DATE.
     */
    private static final Map<String, String> releaseDatesByCountry = new HashMap<>();

    static {
        releaseDatesByCountry.put("USA", "15/12/2017 00:00:00");
        releaseDatesByCountry.put("Czech Republic", "14/12/2017 00:00:00");
        releaseDatesByCountry.put("Italy", "14/12/2017 00:00:00");
        releaseDatesByCountry.put("Poland", "14/12/2017 00:00:00");
        releaseDatesByCountry.put("Portugal", "14/12/2017 00:00:00");
        releaseDatesByCountry.put("Russia", "14/12/2017 00:00:00");
        releaseDatesByCountry.put("Australia", "15/12/2017 00:00:00");
        releaseDatesByCountry.put("Bulgaria", "15/12/2017 00:00:00");
        releaseDatesByCountry.put("Brazil", "15/12/2017 00:00:00");
        releaseDatesByCountry.put("Canada", "15/12/2017 00:00:00");
        releaseDatesByCountry.put("Germany", "15/12/2017 00:00:00");
        releaseDatesByCountry.put("Spain", "15/12/2017 00:00:00");
        releaseDatesByCountry.put("Finland", "15/12/2017 00:00:00");
        releaseDatesByCountry.put("France", "15/12/2017 00:00:00");
        releaseDatesByCountry.put("UK", "15/12/2017 00:00:00");
        releaseDatesByCountry.put("Hong Kong", "15/12/2017 00:00:00");
        releaseDatesByCountry.put("Ireland", "15/12/2017 00:00:00");
        releaseDatesByCountry.put("Netherlands", "15/12/2017 00:00:00");
        releaseDatesByCountry.put("Norway", "15/12/2017 00:00:00");
        releaseDatesByCountry.put("Romania", "15/12/2017 00:00:00");
        releaseDatesByCountry.put("Sweden", "15/12/2017 00:00:00");
        releaseDatesByCountry.put("Turkey", "15/12/2017 00:00:00");
    }

    /**
     * Null until initReleaseDate runs after super(context), so nothing in the base constructor may
     * call getCountdownReleaseDate.
     */
    private DateTime releaseDate;
    private String currentCountry;

    public EpisodeVIIICountdownView(Context context) {
        super(context);
        initReleaseDate();
    }

    private void initReleaseDate() {
        // Uses the sharedPreferences field the base class set in initOptions; an unset preference
        // counts as USA.
        currentCountry = sharedPreferences.getString("SETTING_USER_COUNTRY", "USA");

        String releaseCountryDate = releaseDatesByCountry.get(currentCountry);

        if (releaseCountryDate == null) {
            releaseCountryDate = DEFAULT_RELEASE_DATE;
        }

        // The pattern has no zone, so the timestamp is read in the default time zone.
        releaseDate = DateTime.parse(releaseCountryDate, DateTimeFormat.forPattern(RELEASE_DATE_FORMAT));
    }

    @Override
    protected String getCountdownTitle() {
        return COUNTDOWN_TITLE;
    }

    @Override
    protected int getTitleTextColor() {
        // Called from a base field initializer before this class's instance fields are set. This
        // works because it reads only a static constant, and the same holds for getTimeTextColor.
        return Color.parseColor(TITLE_TEXT_COLOR);
    }

    @Override
    protected int getTimeTextColor() {
        return Color.parseColor(TIME_TEXT_COLOR);
    }

    @Override
    protected DateTime getCountdownReleaseDate() {
        return releaseDate;
    }

    /**
     * The time text is sized against these samples, not the live string, so the font stays fixed
     * while the countdown shortens.
     */
    @Override
    protected String getLongestTimeString(String timeFormat) {
        String longestTimeString = "";

        if (isTimerActual()) {
            if (timeFormat.equals(TIME_FORMAT_CLASSIC)) {
                longestTimeString = "521 days 24 hours 59 minutes 59 seconds";
            }
            if (timeFormat.equals(TIME_FORMAT_DAYS_ONLY)) {
                longestTimeString = "521 days";
            }
            if (timeFormat.equals(TIME_FORMAT_HOURS_ONLY)) {
                longestTimeString = "12522 hours";
            }
            if (timeFormat.equals(TIME_FORMAT_MINUTES_ONLY)) {
                longestTimeString = "751363 minutes";
            }
            if (timeFormat.equals(TIME_FORMAT_SECONDS_ONLY)) {
                longestTimeString = "45081880 seconds";
            }
        } else {
            longestTimeString = "The time has come";
        }

        return longestTimeString;
    }

    @Override
    public void onSettingsChanged(SharedPreferences sharedPreferences, String key) {
        // The base call handles the time format key; a country change then re-reads the date.
        // Cached layout is not cleared here.
        super.onSettingsChanged(sharedPreferences, key);

        if (key.equals("SETTING_USER_COUNTRY")) {
            initReleaseDate();
        }
    }
}
