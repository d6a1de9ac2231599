/*
 * Activity that walks through a list of button names passed in its start intent and asks for one
 * key per button. Each key press is stored as key code to button name for the current button. A
 * key already taken shows an error instead, and MENU or BACK are ignored. After the last button,
 * the table is returned as the activity result and the activity ends. index is the shared cursor
 * for assignKey, advance and updateView.
 */
package de.peldatec.common.game.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import de.peldatec.common.android.ActivityExt;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Used to assign buttons to keys
 */
public class ButtonAssignmentDialog extends ActivityExt {

    /**
     * all buttons the player can assign keys to
     */
    private final Vector buttons = new Vector();
    /**
     * assignment of keys to buttons
     */
    private final Hashtable assignments = new Hashtable();
    /**
     * the current button index to enter
     */
    private int index = 0;
    /**
     * an error message to display to the user in case the user tries to assign a key to more than one button
     */
    private String errorMessage = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String packageName = this.getClass().getPackage().getName();

        // The names come from the .buttons extra prefixed with this package name, as
        // EmulatorActivity sets it; at least one name is needed, because updateView reads the
        // element at index 0.
        this.buttons.addAll(Arrays.asList(this.getIntent().getStringArrayExtra(packageName + ".buttons")));

        this.setContentView(this.getResourceId("buttonassignmentdialog", "layout"));

        ((Button) this.findViewById(this.getResourceId("skip", "id"))).setOnClickListener(new DialogClickListener(this));

        this.updateView();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        this.assignKey(keyCode);

        // assignKey runs first, so a key that is now assigned, whether just now or earlier, is
        // reported as handled; MENU and BACK are never assigned and go to the superclass handler.
        return this.isAssigned(keyCode) || super.onKeyDown(keyCode, event);
    }

    /**
     * Is this key allowed for assignment?
     *
     * @param   keyCode Android key code
     * @return  true if the key can be used for assignment, else false
     */
    public static boolean isKeyAllowed(final int keyCode) {
        return keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_BACK;
    }

    /**
     * Check whether the current key was already assigned
     *
     * @param   keyCode Android key code
     * @return  true if the key was already assigned to a button
     */
    private boolean isAssigned(final int keyCode) {
        // Keys are autoboxed Integer key codes, the same form in which assignKey stores them.
        return this.assignments.containsKey(keyCode);
    }

    /**
     * Assign the indicated key to the current button, advance to the next button
     *
     * @param   keyCode android key code
     */
    private synchronized void assignKey(final int keyCode) {

        // Once index has passed the last button, no more keys are taken, which covers presses that
        // arrive before the activity has finished.
        if (this.index < this.buttons.size()) {
            if (this.isAssigned(keyCode)) {
                // The current button keeps its index, so the user has to press a different key.
                this.errorMessage = this.getStringResource("msg_keyAlreadyInUse");

                this.updateView();
            } else if (isKeyAllowed(keyCode)) {
                // put the key and proceed to next button
                this.assignments.put(keyCode, this.buttons.elementAt(this.index));
                // advance clears the error and moves to the next button or returns the result.
                this.advance();
            }
        }
    }

    /**
     * Advance to nest button, submit the assignments table once we worked through all key assignments.
     */
    synchronized final void advance() {

        // Moving on also clears any duplicate-key error shown for the previous button.
        ++this.index;
        this.errorMessage = null;

        // if we still have to advance, show the next button, else return the results
        if (this.index < this.buttons.size()) {
            this.updateView();
        } else {
            final Intent resultIntent = new Intent();

            // The whole Hashtable goes in as a serializable extra under .buttonAssignments,
            // mapping Integer key codes to button name strings; skipped buttons have no entry.
            resultIntent.putExtra(this.getClass().getPackage().getName() + ".buttonAssignments", this.assignments);

            this.setResult(Activity.RESULT_OK, resultIntent);

            this.finish();
        }
    }

    /**
     * Update the view that is show to the user with the information
     */
    private void updateView() {
        // Reads the button at the current index; callers reach here only while index is below the
        // button count.
        final String buttonName = (String) this.buttons.elementAt(this.index);
        final String lowerName = buttonName.toLowerCase();
        final StringBuilder realName = new StringBuilder();

        // Keeps only the letters and underscores of the lowercased name to build a resource key:
        // "Fire 1" becomes "fire" and is looked up as btn_fire, and without such a string the raw
        // name is shown.
        for (int i = 0; i < lowerName.length(); ++i) {
            final char c = lowerName.charAt(i);

            if (Character.isLetter(c) || c == '_') {
                realName.append(c);
            }
        }

        ((TextView) this.findViewById(this.getResourceId("buttonText", "id"))).setText(
                this.hasStringResource("btn_" + realName.toString()) ? this.getStringResource("btn_" + realName.toString()) : buttonName);
        ((TextView) this.findViewById(this.getResourceId("errorText", "id"))).setText(this.errorMessage == null ? "" : this.errorMessage);
        // Requests a new layout pass so the changed texts are measured again.
        this.findViewById(this.getResourceId("buttonAssignment", "id")).requestLayout();
    }
}
