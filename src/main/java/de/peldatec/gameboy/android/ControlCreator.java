/*
 * Builds one on-screen control per run: withIndex picks the slot, then run fills controls[index].
 * Slot 0 gets a joystick that feeds the view's dpad controller. Each later slot gets a button
 * whose image and children come from entry index - 1 of the view's image names and controlGroups.
 * The index is shared mutable state reused across runs, so withIndex must come right before each
 * run.
 */
package de.peldatec.gameboy.android;

import android.graphics.Matrix;

import de.peldatec.common.game.android.controls.ControlButtonDrawable;
import de.peldatec.common.game.android.controls.DrawableControl;
import de.peldatec.common.game.android.controls.JoystickDrawable;
import de.peldatec.common.game.android.controls.TimedControl;

class ControlCreator implements Runnable {

    final GameboyView view;
    final Matrix matrix;
    final DrawableControl[] controls;
    final TimedControl[][] controlGroups;
    /**
     * Slot to fill on the next run; it stays 0 until withIndex sets it.
     */
    private int index;

    ControlCreator(final GameboyView view, final Matrix matrix, final DrawableControl[] controls, final TimedControl[][] controlGroups) {
        this.view = view;
        this.matrix = matrix;
        this.controls = controls;
        this.controlGroups = controlGroups;
    }

    @Override
    public void run() {
        try {
            if (this.index == 0) {
                final JoystickDrawable joystick = new JoystickDrawable(this.view, "joystick1.png", "joystick2.png", this.matrix);

                joystick.setAlpha(128);
                joystick.addListener(this.view.dpadController);
                this.controls[this.index] = joystick;
            } else {
                // The buttons sit one past the joystick, so index 1 uses image name 0 and control
                // group 0.
                final ControlButtonDrawable button = new ControlButtonDrawable(this.view, GameboyView.buttonImageNames[this.index - 1], this.matrix);

                button.setChildren(this.controlGroups[this.index - 1]);
                button.setAlpha(128);
                this.controls[this.index] = button;
            }
        } catch (Exception e) {
            // ignore, control will not be added
        }
    }

    /**
     * Returns this for chaining: withIndex(2).run() fills controls[2] with the button for image
     * name 1 and group 1.
     */
    public Runnable withIndex(int n) {
        this.index = n;
        return this;
    }
}
