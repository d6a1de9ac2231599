/*
 * Builds an AlertDialog with DialogUtils.createDialog from a message in its brace markup. It reads
 * the Spanned text from the TextView inside the dialog's ScrollView and checks the visible text,
 * the spans laid over it and the movement method.
 */
package de.peldatec.common.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    @Test
    public void markupBecomesLinksAndStylesAndUnknownTagsAreDropped() {
        // The expected text traces the markup: {{h:url}text} becomes a link over text, {{b:x}text}
        // becomes bold text, and {{q:x}gone}, with its unknown tag, vanishes together with its
        // text.
        final AlertDialog dialog = DialogUtils.createDialog(RuntimeEnvironment.getApplication(), "Title",
                "Get {{h:https://example.org/full}the full version} {{b:x}now}{{q:x}gone}!");
        final TextView text = (TextView) ((ScrollView) shadowOf(dialog).getView()).getChildAt(0);
        final Spanned message = (Spanned) text.getText();
        final URLSpan[] links = message.getSpans(0, message.length(), URLSpan.class);
        final StyleSpan[] styles = message.getSpans(0, message.length(), StyleSpan.class);

        // Only the visible parts remain: 'Get ', 'the full version', ' ', 'now' and '!'.
        assertEquals("Get the full version now!", message.toString());
        assertEquals(1, links.length);
        assertEquals("https://example.org/full", links[0].getURL());
        assertEquals("the full version", message.subSequence(message.getSpanStart(links[0]), message.getSpanEnd(links[0])).toString());
        assertEquals(1, styles.length);
        assertEquals(Typeface.BOLD, styles[0].getStyle());
        assertEquals("now", message.subSequence(message.getSpanStart(styles[0]), message.getSpanEnd(styles[0])).toString());
        // Taps on the link are handled by the NoCrashLinkMovementMethod set on the TextView.
        assertTrue(text.getMovementMethod() instanceof NoCrashLinkMovementMethod);
    }
}
