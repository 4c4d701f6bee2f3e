/*
 * Replaces a second-layer countdown value of countdown or countdown_rogue_one with
 * countdown_episode_9, leaving other values and a missing key unchanged; the write is staged in
 * the shared editor and applied by the caller.
 */
package com.alretor.timeforstarwars.migration;

import android.content.SharedPreferences;

public class MigrationVersion16 extends Migration {

    public static final int VERSION = 16;

    @Override
    public void proccess(SharedPreferences sharedPreferences, SharedPreferences.Editor editor) {
        String selectedCountDown = sharedPreferences.getString("SETTING_RENDER_COMPONENT_SECOND_LAYER", "countdown_episode_9");
        //do migration counter
        if (selectedCountDown.equals("countdown") || selectedCountDown.equals("countdown_rogue_one")) {
            editor.putString("SETTING_RENDER_COMPONENT_SECOND_LAYER", "countdown_episode_9");
        }
    }

}
