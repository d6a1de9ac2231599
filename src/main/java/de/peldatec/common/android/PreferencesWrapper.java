package de.peldatec.common.android;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * Wraps a SharedPreferences implementation and also reads numeric values that were stored as strings.
 */
public class PreferencesWrapper implements SharedPreferences {

    private final SharedPreferences delegate;

    /**
     * Create a new wrapper around the given shared preferences delegate.
     *
     * @param delegate delegate to use for access
     */
    public PreferencesWrapper(final SharedPreferences delegate) {
        this.delegate = delegate;
    }

    /**
     * Stores an integer value and commits it
     *
     * @param key   preferences key
     * @param value value to store
     */
    @SuppressLint("CommitPrefEdits")
    public void setInt(final String key, final int value) {
        // Each setter opens its own editor and commits it synchronously, so the value is on disk
        // when the call returns.
        final Editor edit = edit();

        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * Stores a boolean value and commits it
     *
     * @param key   preferences key
     * @param value value to store
     */
    @SuppressLint("CommitPrefEdits")
    public void setBoolean(final String key, final boolean value) {
        final Editor edit = edit();

        edit.putBoolean(key, value);
        edit.commit();
    }

    // SharedPreferences implementation

    @Override
    public Map getAll() {
        return this.delegate.getAll();
    }

    @Override
    public String getString(final String key, final String defValue) {
        return this.delegate.getString(key, defValue);
    }

    @Override
    public int getInt(final String key, final int defValue) {
        int res;

        try {
            // The first try reads the value as a native int.
            res = this.delegate.getInt(key, defValue);
        } catch (ClassCastException e) {	// preference setting was not saved as integer
            // try to get the setting as string and convert it
            res = Integer.valueOf(this.delegate.getString(key, Integer.toString(defValue)));
        }

        return res;
    }

    @Override
    public long getLong(final String key, final long defValue) {
        long res;

        try {
            res = this.delegate.getLong(key, defValue);
        } catch (ClassCastException e) {	// preference setting was not saved as long
            // try to get the setting as string and convert it
            res = Long.valueOf(this.delegate.getString(key, Long.toString(defValue)));
        }

        return res;
    }

    @Override
    public float getFloat(final String key, final float defValue) {
        float res;

        try {
            res = this.delegate.getFloat(key, defValue);
        } catch (ClassCastException e) {	// preference setting was not saved as float
            // try to get the setting as string and convert it
            res = Float.valueOf(this.delegate.getString(key, Float.toString(defValue)));
        }

        return res;
    }

    @Override
    public boolean getBoolean(final String key, final boolean defValue) {
        return this.delegate.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(final String key) {
        return this.delegate.contains(key);
    }

    @Override
    public Editor edit() {
        return this.delegate.edit();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        this.delegate.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        this.delegate.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Call the extended API to getStringSet if available since this call happens through reflection, or else
     * return null.
     *
     * @param key       preference key
     * @param defValues default values if preference setting is not set
     * @return  value found or null
     */
    @Override
    @SuppressLint("NewApi")
    public Set<String> getStringSet(final String key, final Set<String> defValues) {
        // the API is called using reflection

        Set<String> result = null;

        try {
            // Any failure, such as a missing method, yields null rather than the default.
            result = (Set<String>) this.delegate.getClass().getMethod("getStringSet", String.class, Set.class).invoke(this.delegate, key, defValues);
        } catch (Exception e) {
            // don't report anything
        }

        return result;
    }

}
