/*
 * Checks second-layer render components taken from the manager by code name. Each component is
 * drawn onto a 540x960 bitmap through a Canvas that records every drawText string. Tests compare
 * the first recorded string (the title) and the second (the time text) with expected values.
 * Before each test the Joda and JDK default zones are forced to UTC, and after it they and the
 * system clock are restored, so times set by now() mean the same instant on any machine. Settings
 * are committed to the default SharedPreferences and then passed to the component's
 * onSettingsChanged, as a change listener would.
 */
package com.alretor.timeforstarwars.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;

import com.alretor.timeforstarwars.render.impl.core.RenderComponentManager;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RenderComponentTest {

    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private final RenderComponentManager manager = RenderComponentManager.getInstance(RuntimeEnvironment.getApplication());
    private final Bitmap bitmap = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
    private DateTimeZone jodaZone;
    private TimeZone zone;

    @Before
    public void pinTimeZone() {
        // The previous defaults are saved so restoreClock can put them back; without this, later
        // tests in the same JVM would run in UTC.
        jodaZone = DateTimeZone.getDefault();
        zone = TimeZone.getDefault();
        DateTimeZone.setDefault(DateTimeZone.UTC);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreClock() {
        // Releases the fixed time set by now(); otherwise other test classes would see a frozen
        // clock.
        DateTimeUtils.setCurrentMillisSystem();
        DateTimeZone.setDefault(jodaZone);
        TimeZone.setDefault(zone);
    }

    private List<String> draw(RenderComponent component) {
        final List<String> texts = new ArrayList<>();
        // The subclass records only the String drawText(text, x, y, paint) overload, in draw
        // order, and still calls super so the bitmap is painted as usual; text drawn through other
        // overloads is not captured.
        component.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        return texts;
    }

    /**
     * Joda months are 1-based, so 12 is December, and the instant is built in UTC.
     */
    private static void now(int year, int month, int day, int hour, int minute, int second) {
        DateTimeUtils.setCurrentMillisFixed(new DateTime(year, month, day, hour, minute, second, DateTimeZone.UTC).getMillis());
    }

    private void setting(RenderComponent component, String key, String value) {
        // commit writes synchronously, so the value is stored before the component is told which
        // key changed.
        preferences.edit().putString(key, value).commit();
        component.onSettingsChanged(preferences, key);
    }

    @Test
    public void eachCodeNameDrawsItsTitle() {
        // Pairs of code name and expected first drawn text; "phrases" and "time" both expect the
        // same title.
        String[][] titles = {
                {"countdown", "star wars vii"}, {"countdown_rogue_one", "rogue one"},
                {"countdown_episode_8", "the last jedi"}, {"countdown_episode_9", "star wars ix"},
                {"countdown_han_solo_anthology", "han solo story"}, {"phrases", "star wars"}, {"time", "star wars"}};
        for (String[] codeAndTitle : titles) {
            assertEquals(codeAndTitle[0], codeAndTitle[1],
                    draw(manager.getSecondLayerComponent(codeAndTitle[0])).get(0));
        }
        // Any RuntimeException subclass satisfies this for an unknown code name.
        assertThrows(RuntimeException.class, () -> manager.getSecondLayerComponent("unknown"));
    }

    @Test
    public void timeFormatsShowCountdownAndSetDrawInterval() {
        // "countdown" ends 18/12/2015 00:00
        now(2015, 12, 16, 21, 56, 56);
        // Remaining time is 1 day 2 h 3 min 4 s: 86400 + 7200 + 180 + 4 = 93784 s. That gives 1563
        // whole minutes (93784 / 60), 26 whole hours and 1 day.
        RenderComponent countdown = manager.getSecondLayerComponent("countdown");
        // Each row holds the format, the expected text and the draw interval in ms: one second for
        // Classic and Seconds_Only, one minute for Minutes_Only, five minutes for Days_Only and
        // Hours_Only. Classic's text ends with a space.
        Object[][] formats = {
                {"Classic", "1 day 2 hours 3 minutes 4 seconds ", 1000},
                {"Days_Only", "1 day", 300000},
                {"Hours_Only", "26 hours", 300000},
                {"Minutes_Only", "1563 minutes", 60000},
                {"Seconds_Only", "93784 seconds", 1000}};
        for (Object[] format : formats) {
            // The same component is reused across formats, so each change must take effect on the
            // live object.
            setting(countdown, "time_format", (String) format[0]);
            assertEquals(format[1], draw(countdown).get(1));
            assertEquals(format[2], countdown.getDrawInterval());
        }
    }

    @Test
    public void releaseDateFollowsCountry() {
        // Both values are stored before the component is taken, and the first draw already shows
        // Days_Only for Belgium.
        preferences.edit().putString("time_format", "Days_Only").putString("SETTING_USER_COUNTRY", "Belgium").commit();
        now(2016, 12, 13, 0, 0, 0);
        RenderComponent rogueOne = manager.getSecondLayerComponent("countdown_rogue_one");
        assertEquals("1 day", draw(rogueOne).get(1));
        setting(rogueOne, "SETTING_USER_COUNTRY", "USA");
        assertEquals("3 days", draw(rogueOne).get(1));
        setting(rogueOne, "SETTING_USER_COUNTRY", "Belgium");
        // After going back to Belgium, the unknown country "Atlantis" expects the same count as
        // USA.
        setting(rogueOne, "SETTING_USER_COUNTRY", "Atlantis");
        assertEquals("3 days", draw(rogueOne).get(1));

        // The stored country is still Atlantis from above when episode 8 is first drawn.
        now(2017, 12, 12, 0, 0, 0);
        RenderComponent episode8 = manager.getSecondLayerComponent("countdown_episode_8");
        assertEquals("3 days", draw(episode8).get(1));
        setting(episode8, "SETTING_USER_COUNTRY", "Russia");
        assertEquals("2 days", draw(episode8).get(1));
    }

    @Test
    public void timeHasComeOnlyAfterReleaseInstant() {
        preferences.edit().putString("time_format", "Seconds_Only").commit();
        RenderComponent countdown = manager.getSecondLayerComponent("countdown");
        // Exactly at the end the component still shows "0 seconds", and only one millisecond later
        // does it show the end message.
        now(2015, 12, 18, 0, 0, 0);
        assertEquals("0 seconds", draw(countdown).get(1));
        DateTimeUtils.setCurrentMillisFixed(DateTimeUtils.currentTimeMillis() + 1);
        assertEquals("The time has come", draw(countdown).get(1));
    }
}
