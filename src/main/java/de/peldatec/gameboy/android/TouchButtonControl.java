/*
 * Maps an on-screen control to joypad direction bits: a press and each hold set the control's mask
 * bits in the joypad's directions, and expiry clears them.
 */
package de.peldatec.gameboy.android;

import de.peldatec.common.game.android.controls.TimedControl;

class TouchButtonControl extends TimedControl {

    final GameboyView view;
    private final int buttonMask;

    public TouchButtonControl(final GameboyView view, String singleImageName, final int buttonMask) {
        super(singleImageName);
        this.view = view;
        this.buttonMask = buttonMask;
    }

    @Override
    public void press() {
        super.press();
        // Skipped while no emulator or joypad exists, so input then changes nothing.
        if (this.view.emulator != null && this.view.emulator.getJoypad() != null) {
            this.view.emulator.getJoypad().setDirections(this.view.emulator.getJoypad().getDirections() | this.buttonMask);
        }
    }

    @Override
    public void hold(final long pressedFor) {
        super.hold(pressedFor);
        // Reasserting the bits on every hold sets them again if anything cleared them while the
        // control is still held.
        if (this.view.emulator != null && this.view.emulator.getJoypad() != null) {
            this.view.emulator.getJoypad().setDirections(this.view.emulator.getJoypad().getDirections() | this.buttonMask);
        }
    }

    @Override
    public void expire() {
        super.expire();
        if (this.view.emulator != null && this.view.emulator.getJoypad() != null) {
            // For a mask within the low four bits, 15 - mask clears just those bits: mask 1 gives
            // 14 (1110), so directions 3 (0011) become 2 (0010).
            this.view.emulator.getJoypad().setDirections(this.view.emulator.getJoypad().getDirections() & (15 - this.buttonMask));
        }
    }
}
