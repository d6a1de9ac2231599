/*
 * Maps an on-screen button to Game Boy joypad button bits: a press sets the control's mask bits in
 * the joypad's button state, and expiry clears them again.
 */
package de.peldatec.gameboy.android;

import de.peldatec.common.game.android.controls.TimedControl;

class ButtonControl extends TimedControl {

    final GameboyView view;
    private final int buttonMask;

    public ButtonControl(final GameboyView view, String singleImageName, final int buttonMask) {
        super(singleImageName);
        this.view = view;
        this.buttonMask = buttonMask;
    }

    @Override
    public void press() {
        super.press();
        // Skipped while no emulator or joypad exists, so a press then changes no joypad state.
        if (this.view.emulator != null && this.view.emulator.getJoypad() != null) {
            this.view.emulator.getJoypad().setButtons(this.view.emulator.getJoypad().getButtons() | this.buttonMask);
        }
    }

    @Override
    public void expire() {
        super.expire();
        if (this.view.emulator != null && this.view.emulator.getJoypad() != null) {
            // For a mask within the low four bits, 15 - mask is its complement: mask 4 gives 11
            // (1011), so buttons 6 (0110) become 2 (0010).
            this.view.emulator.getJoypad().setButtons(this.view.emulator.getJoypad().getButtons() & (15 - this.buttonMask));
        }
    }
}
