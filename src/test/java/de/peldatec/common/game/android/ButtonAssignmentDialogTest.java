/*
 * Starts ButtonAssignmentDialog with three button names in an extra under the package-name prefix
 * and feeds it key presses through onKeyDown. It checks the name shown for the button being
 * assigned, the error text and the returned map. Each accepted key moves the dialog to the next
 * name in the array, and skipping the last name finishes it with RESULT_OK.
 */
package de.peldatec.common.game.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import de.peldatec.common.android.ActivityExt;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ButtonAssignmentDialogTest {

    /**
     * The extra keys are this package's name followed by '.buttons' and '.buttonAssignments'.
     */
    private static final String PREFIX = ButtonAssignmentDialog.class.getPackage().getName();

    /**
     * Calls onKeyDown directly with a new ACTION_DOWN event, so the dialog sees exactly this key
     * code.
     */
    private static void press(final Activity activity, final int keyCode) {
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void keysAreAssignedInTurnAndTheTableIsReturned() {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), ButtonAssignmentDialog.class)
                .putExtra(PREFIX + ".buttons", new String[]{"Up", "A", "Start"});
        final ButtonAssignmentDialog dialog = Robolectric.buildActivity(ButtonAssignmentDialog.class, intent).setup().get();
        final TextView buttonText = dialog.findViewById(dialog.getResourceId("buttonText", "id"));
        final TextView errorText = dialog.findViewById(dialog.getResourceId("errorText", "id"));

        // the button's name is shown through its btn_ string where one exists
        assertEquals(dialog.getStringResource("btn_up"), buttonText.getText().toString());
        // KEYCODE_DPAD_UP is taken for Up, and the dialog moves on to 'A', which is shown as plain
        // 'A'.
        press(dialog, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("A", buttonText.getText().toString());

        // a key in use is refused with a message, the button stays
        press(dialog, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(ActivityExt.getStringResource(dialog, "msg_keyAlreadyInUse"), errorText.getText().toString());
        assertEquals("A", buttonText.getText().toString());

        // MENU and BACK are never assigned
        press(dialog, KeyEvent.KEYCODE_MENU);
        // BACK must neither be assigned nor close the dialog, as the isFinishing check confirms.
        press(dialog, KeyEvent.KEYCODE_BACK);
        assertEquals("A", buttonText.getText().toString());
        assertFalse(dialog.isFinishing());

        // A new key is taken for A and clears the error text, and the dialog now asks for Start.
        press(dialog, KeyEvent.KEYCODE_BUTTON_A);
        assertEquals("", errorText.getText().toString());

        // skipping the last button ends the dialog with the table of key code to button
        dialog.findViewById(dialog.getResourceId("skip", "id")).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        // Start was skipped, so the map holds only two entries.
        final Map<Integer, String> expected = new HashMap<Integer, String>();

        expected.put(KeyEvent.KEYCODE_DPAD_UP, "Up");
        expected.put(KeyEvent.KEYCODE_BUTTON_A, "A");
        // Copying into a HashMap makes the comparison independent of the map type carried in the
        // extra.
        assertEquals(expected, new HashMap<Object, Object>((Map) shadowOf(dialog).getResultIntent().getSerializableExtra(PREFIX + ".buttonAssignments")));
    }
}
