/*
 * Sends key events to a game renderer before the SurfaceViewExt's default handling. Key down and
 * key up reach the handler only while it has key handling enabled; when it is disabled or declines
 * the key, the superclass handles it. Before the input method sees a key, allowed keys are sent
 * straight to these handlers.
 */
package de.peldatec.common.game.android.canvas;

import android.content.Context;
import android.view.KeyEvent;

import de.peldatec.common.game.android.ButtonAssignmentDialog;
import de.peldatec.common.game.android.GameRenderer;

public abstract class Game2DSurfaceView extends SurfaceViewExt {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuit: while key handling is off, dispatchKeyDown is never called and the
        // superclass decides.
        return (this.inputHandler.isKeyHandlingEnabled() && this.inputHandler.dispatchKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return (this.inputHandler.isKeyHandlingEnabled() && this.inputHandler.dispatchKeyUp(keyCode, event)) || super.onKeyUp(keyCode, event);
    }


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (ButtonAssignmentDialog.isKeyAllowed(keyCode)) {
            // Any action other than ACTION_DOWN, ACTION_MULTIPLE included, goes to onKeyUp.
            return event.getAction() == KeyEvent.ACTION_DOWN ? onKeyDown(keyCode, event) : onKeyUp(keyCode, event);
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requests a redraw once the view is in a window.
        postInvalidate();
    }


    /**
     * @param context       activity showing the view
     * @param inputHandler  game that gets the key events
     */
    protected Game2DSurfaceView(final Context context, final GameRenderer inputHandler) {
        super(context);
        this.inputHandler = inputHandler;
    }


    private GameRenderer inputHandler;
}
