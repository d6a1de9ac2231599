/*
 * Rewrites each numeric preference in the activity's shared preferences as its string form under
 * the same key. All the changes go through one editor and are committed once at the end.
 */
package de.peldatec.common.android;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;

import java.util.Map;
import java.util.Set;

/**
 * This class is used as PreferenceActivity with additional helper methods
 *
 */
public class PreferenceActivityExt extends PreferenceActivity {

    /**
     * Convert all number preferences into strings.
     */
    @SuppressLint("CommitPrefEdits")
    protected void convertNumberPrefsToStrings() {
        SharedPreferences sp = getPreferenceManager().getSharedPreferences();

        assert sp != null;

        SharedPreferences.Editor editor = sp.edit();
        Map prefs = sp.getAll();

        assert prefs != null;

        for (String key : (Set<String>) prefs.keySet()) {
            Object val = prefs.get(key);

            // Only Number values change: an Integer 5 becomes "5" and a Float 1.5 becomes "1.5".
            // Values of other types are left as they are.
            if (val != null && val instanceof Number) {
                editor.putString(key, val.toString());
            }
        }
        // The changes are written only by this commit.
        editor.commit();
    }
}
