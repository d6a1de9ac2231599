package de.peldatec.gameboy.android;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import de.peldatec.common.android.PreferenceActivityExt;

/**
 * Shows the preferences of the emulator.
 */
public class PreferencesDialog extends PreferenceActivityExt {

    @Override
    protected void onCreate(final android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final PreferenceManager preferenceManager = getPreferenceManager();
        // Must be set before the preferences are loaded so that they are read from and written to
        // the emulator's own preferences file.
        preferenceManager.setSharedPreferencesName("GameboyPreferences");

        // Runs before the preference screen is inflated so that the screen finds string values
        // where numbers were stored.
        convertNumberPrefsToStrings();
        addPreferencesFromResource(de.peldatec.gameboy.android.free.R.layout.preferences);

        // check if this is the lite version
        final String pkg = this.getClass().getPackage().getName();
        // Without the extra the activity counts as the lite version, so the restricted options
        // stay disabled by default.
        final boolean isLiteVersion = this.getIntent().getBooleanExtra(pkg + ".isLiteVersion", true);

        // disable orientation sensor control if no orientation sensor is available
        if (((SensorManager) getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_ORIENTATION) == null) {
            this.findPreference("OrientationSensorActive").setEnabled(false);
        }

        // disable options which are only available in the unrestricted version
        if (isLiteVersion) {
            this.findPreference("Antialiasing").setEnabled(false);
            this.findPreference("OrientationSensorActive").setEnabled(false);
        }
    }

    /**
     * When we finish the preferences activity we return with RESULT_OK
     */
    @Override
    public void finish() {
        // RESULT_OK is always returned, so the caller reloads the settings whatever was changed.
        this.setResult(RESULT_OK, new Intent());

        super.finish();
    }
}
