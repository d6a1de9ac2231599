package de.peldatec.gameboy.android;

import android.content.DialogInterface;

/**
 * Sets the emulation speed chosen in the speed level dialog
 */
class SpeedLevelListener implements DialogInterface.OnClickListener {

    final GameboyEmulator emulator;

    SpeedLevelListener(final GameboyEmulator emulator) {
        this.emulator = emulator;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.emulator.setSpeed(GameboyEmulator.SPEED_LEVELS[which]);
        dialog.dismiss();
    }
}
