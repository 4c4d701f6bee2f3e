/*
 * Upgrades stored preferences by running, in ascending version order, each registered migration
 * after the last recorded app version up to the current one, then recording the current version.
 */
package com.alretor.timeforstarwars.migration;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class MigrationProccessor {
    private static Map<Integer, Migration> migrations = new HashMap<Integer, Migration>() {
        {
            put(MigrationVersion16.VERSION, new MigrationVersion16());
            put(MigrationVersion17.VERSION, new MigrationVersion17());
            put(MigrationToVersion19.VERSION, new MigrationToVersion19());
        }
    };

    public static void migrate(SharedPreferences sharedPreferences, int appVersion) {
        // A missing record reads as -1, so a first run tries every registered version up to
        // appVersion; a stored version equal to or above appVersion skips everything.
        int appVersionCode = sharedPreferences.getInt("appVersionCode", -1);
        if (appVersionCode < appVersion) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The loop starts just after the stored version; e.g. stored 16 and appVersion 19
            // visits 17, 18 and 19, running the migrations for 17 and 19 since 18 has no entry.
            for (int version = appVersionCode + 1; version <= appVersion; version++) {
                Migration migration = migrations.get(version);
                if (migration != null) {
                    migration.proccess(sharedPreferences, editor);
                    // the next migration reads what this one wrote
                    editor.apply();
                }
            }
            editor.putInt("appVersionCode", appVersion);
            editor.apply();
        }
    }
}
