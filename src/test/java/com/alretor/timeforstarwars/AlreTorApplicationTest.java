/*
 * Checks the application's version bookkeeping and the chain of preference migrations under
 * Robolectric. Robolectric creates the application, and so runs its first start, before each test.
 */
package com.alretor.timeforstarwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alretor.timeforstarwars.migration.MigrationProccessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlreTorApplicationTest {

    private final AlreTorApplication application = (AlreTorApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);

    @Test
    public void firstStartStoresVersionAndLaterStartMigrates() {
        // First start has already stored the current version code, 19, and cleared the first-start
        // flag.
        assertEquals(19, preferences.getInt("appVersionCode", -1));
        assertFalse(preferences.getBoolean("IS_FIRST_START", true));

        // Pretends an install at version 15 holding an old countdown value, then reruns startup so
        // that migration is triggered.
        preferences.edit().putInt("appVersionCode", 15)
                .putString("SETTING_RENDER_COMPONENT_SECOND_LAYER", "countdown_rogue_one").commit();
        application.onCreate();

        assertEquals(19, preferences.getInt("appVersionCode", -1));
        // Startup migrated the value to the episode 9 countdown and raised the stored version to
        // 19.
        assertEquals("countdown_episode_9", preferences.getString("SETTING_RENDER_COMPONENT_SECOND_LAYER", null));
    }

    @Test
    public void eachMigrationReadsWhatTheOneBeforeWrote() {
        // 17 moves episode 8 to the Han Solo countdown, which 19 then moves to episode 9
        preferences.edit().putInt("appVersionCode", 16)
                .putString("SETTING_RENDER_COMPONENT_SECOND_LAYER", "countdown_episode_8").commit();
        // Going from 16 to 19, both steps run in order, so the episode 8 value ends up at episode
        // 9.
        MigrationProccessor.migrate(preferences, 19);
        assertEquals("countdown_episode_9", preferences.getString("SETTING_RENDER_COMPONENT_SECOND_LAYER", null));

        preferences.edit().putInt("appVersionCode", 16)
                .putString("SETTING_RENDER_COMPONENT_SECOND_LAYER", "countdown_episode_8").commit();
        // With the same start and a target of 17, migration stops after the first step.
        MigrationProccessor.migrate(preferences, 17);
        assertEquals("countdown_han_solo_anthology", preferences.getString("SETTING_RENDER_COMPONENT_SECOND_LAYER", null));

        // an up-to-date version changes nothing
        preferences.edit().putString("SETTING_RENDER_COMPONENT_SECOND_LAYER", "countdown").commit();
        MigrationProccessor.migrate(preferences, 17);
        assertEquals("countdown", preferences.getString("SETTING_RENDER_COMPONENT_SECOND_LAYER", null));
    }
}
