/*
 * Moves the second-layer countdown setting to the episode 9 value when it holds either countdown
 * or the Han Solo value; any other value is kept.
 */
package com.alretor.timeforstarwars.migration;

import android.content.SharedPreferences;

public class MigrationToVersion19 extends Migration {

    public static final int VERSION = 19;

    private static final String SETTING_RENDER_COMPONENT_SECOND_LAYER_HAN_SOLO_VALUE = "countdown_han_solo_anthology";
    private static final String SETTING_RENDER_COMPONENT_SECOND_LAYER_EPISODE_9_VALUE = "countdown_episode_9";

    @Override
    public void proccess(SharedPreferences sharedPreferences, SharedPreferences.Editor editor) {
        // A missing key falls back to the episode 9 value, which matches neither branch, so
        // nothing is written; run after version 17, this turns that step's Han Solo result into
        // episode 9.
        String selectedCountDown = sharedPreferences.getString("SETTING_RENDER_COMPONENT_SECOND_LAYER", SETTING_RENDER_COMPONENT_SECOND_LAYER_EPISODE_9_VALUE);
        if (selectedCountDown.equals("countdown") || selectedCountDown.equals(SETTING_RENDER_COMPONENT_SECOND_LAYER_HAN_SOLO_VALUE)) {
            editor.putString("SETTING_RENDER_COMPONENT_SECOND_LAYER", SETTING_RENDER_COMPONENT_SECOND_LAYER_EPISODE_9_VALUE);
        }
    }

}
