/*
 * Handles the yes button of the exit confirmation shown by EmulatorActivity.finish: it first stops
 * the emulator and then finishes the app.
 */
package de.peldatec.common.emulation.android;

import android.content.DialogInterface;

/**
 * Confirm app exit listener
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {

    final EmulatorActivity activity;

    ExitConfirmListener(final EmulatorActivity emulatorActivity) {
        this.activity = emulatorActivity;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        this.activity.stop();
        this.activity.finishApp(false);
    }
}
