/*
 * Supplies CountdownView with a title, a release date chosen by the user's country setting, and
 * fixed strings for each time format. initReleaseDate reads "SETTING_USER_COUNTRY" from the
 * inherited sharedPreferences, defaulting to "USA", and looks it up in a static country table. Any
 * name not in the table falls back to DEFAULT_RELEASE_DATE. It runs at construction and again
 * whenever that preference key changes, so getCountdownReleaseDate always returns the latest
 * parsed value. Dates are parsed with a Joda pattern that has no zone, so they are midnight in the
 * default time zone.
 */
package com.alretor.timeforstarwars.render.impl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class RogueOneCountdownView extends CountdownView {

    private static final String COUNTDOWN_TITLE = "rogue one";
    /**
     * Equal to the USA entry, so unknown countries count down the same way as USA.
     */
    private static final String DEFAULT_RELEASE_DATE = "16/12/2016 00:00:00";
    private static final String RELEASE_DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";
    private DateTime releaseDate;
    private String currentCountry;


    /**
     * Keys must match the stored preference value exactly, because HashMap lookup on Strings is
     * case-sensitive.
     */
    private final static Map<String, String> releaseDatesByCountry = new HashMap<>();

    static {
        releaseDatesByCountry.put("USA", "16/12/2016 00:00:00");
        releaseDatesByCountry.put("Belgium", "14/12/2016 00:00:00");
        releaseDatesByCountry.put("France", "14/12/2016 00:00:00");
        releaseDatesByCountry.put("Netherlands", "14/12/2016 00:00:00");
        releaseDatesByCountry.put("Sweden", "14/12/2016 00:00:00");
        releaseDatesByCountry.put("Taiwan", "14/12/2016 00:00:00");
        releaseDatesByCountry.put("Argentina", "15/12/2016 00:00:00");
        releaseDatesByCountry.put("Australia", "15/12/2016 00:00:00");
        releaseDatesByCountry.put("Brazil", "15/12/2016 00:00:00");
        releaseDatesByCountry.put("Czech Republic", "15/12/2016 00:00:00");
        releaseDatesByCountry.put("Greece", "15/12/2016 00:00:00");
        releaseDatesByCountry.put("Hong Kong", "15/12/2016 00:00:00");
        releaseDatesByCountry.put("Croatia", "15/12/2016 00:00:00");
        releaseDatesByCountry.put("Hungary", "15/12/2016 00:00:00");
        releaseDatesByCountry.put("Israel", "15/12/2016 00:00:00");
        releaseDatesByCountry.put("Italy", "15/12/2016 00:00:00");
        releaseDatesByCountry.put("Cambodia", "15/12/2016 00:00:00");
        releaseDatesByCountry.put("Kazakhstan", "15/12/2016 00:00:00");
        releaseDatesByCountry.put("Philippines", "15/12/2016 00:00:00");
        releaseDatesByCountry.put("Poland", "15/12/2016 00:00:00");
        releaseDatesByCountry.put("Portugal", "15/12/2016 00:00:00");
        releaseDatesByCountry.put("Russia", "15/12/2016 00:00:00");
        releaseDatesByCountry.put("Singapore", "15/12/2016 00:00:00");
        releaseDatesByCountry.put("Thailand", "15/12/2016 00:00:00");
        releaseDatesByCountry.put("Bulgaria", "16/12/2016 00:00:00");
        releaseDatesByCountry.put("Canada", "16/12/2016 00:00:00");
        releaseDatesByCountry.put("Germany", "16/12/2016 00:00:00");
        releaseDatesByCountry.put("Estonia", "16/12/2016 00:00:00");
        releaseDatesByCountry.put("Finland", "16/12/2016 00:00:00");
        releaseDatesByCountry.put("UK", "16/12/2016 00:00:00");
        releaseDatesByCountry.put("Ireland", "16/12/2016 00:00:00");
        releaseDatesByCountry.put("Japan", "16/12/2016 00:00:00");
        releaseDatesByCountry.put("Lithuania", "16/12/2016 00:00:00");
        releaseDatesByCountry.put("Norway", "16/12/2016 00:00:00");
        releaseDatesByCountry.put("New Zealand", "16/12/2016 00:00:00");

    }

    public RogueOneCountdownView(Context context) {
        // initReleaseDate needs the inherited sharedPreferences to be usable once the superclass
        // constructor returns.
        super(context);

        initReleaseDate();
    }


    private void initReleaseDate() {
        currentCountry = sharedPreferences.getString("SETTING_USER_COUNTRY","USA");
        String releaseCountryDate = releaseDatesByCountry.get(currentCountry);

        if(releaseCountryDate == null) {
            releaseCountryDate = DEFAULT_RELEASE_DATE;
        }
        // DateTime.parse throws IllegalArgumentException for a string that does not match the
        // pattern; every table entry and the default follow dd/MM/yyyy HH:mm:ss.
        releaseDate = DateTime.parse(releaseCountryDate,
                DateTimeFormat.forPattern(RELEASE_DATE_FORMAT));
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
        // Stays empty when the timer is active and timeFormat matches none of the five names.
        String longestString = "";
        if (isTimerActual()) {
            // These are separate case-sensitive equals checks, at most one of which can match;
            // timeFormat must be non-null.
            if (timeFormat.equals("Classic")) {
                // Fixed strings returned for each format; nothing here derives them from
                // releaseDate.
                longestString = "358 days 24 hours 59 minutes 59 seconds";
            }
            if (timeFormat.equals("Days_Only")) {
                longestString = "358 days";
            }
            if (timeFormat.equals("Hours_Only")) {
                longestString = "8610 hours";
            }
            if (timeFormat.equals("Minutes_Only")) {
                longestString = "516652 minutes";
            }
            if (timeFormat.equals("Seconds_Only")) {
                longestString = "30999085 seconds";
            }
        } else {
            // Once the timer is no longer active, this message is returned whatever the format.
            longestString = "The time has come";
        }
        return longestString;
    }

    @Override
    public void onSettingsChanged(SharedPreferences sharedPreferences, String key) {
        // The superclass handles the change first; the release date is then re-parsed only for the
        // country key, and key must be non-null.
        super.onSettingsChanged(sharedPreferences, key);
        if(key.equals("SETTING_USER_COUNTRY")) {
            initReleaseDate();
        }
    }
}
