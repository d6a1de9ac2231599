package de.peldatec.gameboy.android;

import android.content.DialogInterface;

/**
 * Listener for dialogs which informs the emulator when the dialog is dismissed
 */
class EmulatorDismissListener implements DialogInterface.OnDismissListener {

    final GameboyEmulator emulator;

    EmulatorDismissListener(final GameboyEmulator emulator) {
        this.emulator = emulator;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Dismissing any dialog that has this listener resumes the emulation.
        this.emulator.setPaused(false);
    }
}
