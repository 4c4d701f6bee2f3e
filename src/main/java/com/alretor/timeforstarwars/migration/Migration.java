/*
 * Base for one preference upgrade step; implementations read from the preferences and stage
 * changes in the caller's editor.
 */
package com.alretor.timeforstarwars.migration;

import android.content.SharedPreferences;

public abstract class Migration {

    public abstract void proccess(SharedPreferences sharedPreferences, SharedPreferences.Editor editor);
}
