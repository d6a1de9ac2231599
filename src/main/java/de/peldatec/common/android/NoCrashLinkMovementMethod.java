/*
 * Link handling for text views, used for dialog messages with links, which passes link taps and
 * key presses through but swallows any exception they throw.
 */
package de.peldatec.common.android;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

final class NoCrashLinkMovementMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(final TextView widget, final Spannable buffer, final MotionEvent event) {
        boolean result = false;

        try {
            // A thrown exception, such as a tapped link no app can open, is reported as false,
            // meaning the event was not handled.
            result = super.onTouchEvent(widget, buffer, event);
        } catch (Exception e) {
        }

        return result;
    }

    @Override
    public boolean onKeyDown(final TextView widget, final Spannable buffer, final int keyCode, final KeyEvent event) {
        boolean result = false;

        try {
            result = super.onKeyDown(widget, buffer, keyCode, event);
        } catch (Exception e) {
        }

        return result;
    }
}
