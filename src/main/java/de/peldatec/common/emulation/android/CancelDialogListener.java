/*
 * Handles the no button of the exit confirmation by doing nothing, so the dialog closes and the
 * emulator stays paused.
 */
package de.peldatec.common.emulation.android;

import android.content.DialogInterface;

/**
 * Cancel Dialog listener
 */
class CancelDialogListener implements DialogInterface.OnClickListener {

    final EmulatorActivity activity;

    CancelDialogListener(final EmulatorActivity emulatorActivity) {
        this.activity = emulatorActivity;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        // do nothing
    }
}
