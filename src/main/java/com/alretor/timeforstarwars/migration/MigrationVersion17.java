/*
 * Maps a second-layer countdown of countdown or the episode 8 value to the Han Solo value and
 * leaves everything else alone.
 */
package com.alretor.timeforstarwars.migration;

import android.content.SharedPreferences;

public class MigrationVersion17 extends Migration {

    public static final int VERSION = 17;

    private static final String SETTING_RENDER_COMPONENT_SECOND_LAYER_HAN_SOLO_VALUE = "countdown_han_solo_anthology";
    private static final String SETTING_RENDER_COMPONENT_SECOND_LAYER_EPISODE_8_VALUE = "countdown_episode_8";

    @Override
    public void proccess(SharedPreferences sharedPreferences, SharedPreferences.Editor editor) {
        // When 16 and 17 run in one pass, 16 has already replaced countdown with
        // countdown_episode_9 through the same editor, so this branch sees countdown only if
        // version 16 was skipped.
        String selectedCountDown = sharedPreferences.getString("SETTING_RENDER_COMPONENT_SECOND_LAYER", "countdown_episode_9");
        if (selectedCountDown.equals("countdown") || selectedCountDown.equals(SETTING_RENDER_COMPONENT_SECOND_LAYER_EPISODE_8_VALUE)) {
            editor.putString("SETTING_RENDER_COMPONENT_SECOND_LAYER", SETTING_RENDER_COMPONENT_SECOND_LAYER_HAN_SOLO_VALUE);
        }
    }

}
