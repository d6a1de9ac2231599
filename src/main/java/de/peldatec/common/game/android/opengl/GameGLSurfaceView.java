package de.peldatec.common.game.android.opengl;

import android.content.Context;
import android.view.KeyEvent;

import de.peldatec.common.game.android.ButtonAssignmentDialog;
import de.peldatec.common.game.android.GameRenderer;

/**
 * A surface view for OpenGL rendering that relays key down/up events to an internal
 * {@link de.peldatec.common.game.android.GameRenderer} instance
 */
public abstract class GameGLSurfaceView extends GLSurfaceViewExt
               {

    /**
     * the instance to which key events are relayed
     */
    private GameRenderer keyHandler;

    /**
     * @param context       activity showing the view
     * @param keyHandler    game that gets the key events
     */
    protected GameGLSurfaceView(final Context context, final GameRenderer keyHandler) {
        super(context);
        this.keyHandler = keyHandler;
    }

    /**
     * Key events go to the keyHandler given to the constructor.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        // With key handling disabled the key goes straight to the default handling; if dispatch
        // returns false the default handling still runs.
        return this.keyHandler.isKeyHandlingEnabled() && this.keyHandler.dispatchKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {

        return this.keyHandler.isKeyHandlingEnabled() && this.keyHandler.dispatchKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {

        // Assigned keys are routed here before the input method can consume them; any action other
        // than ACTION_DOWN is treated as a key up.
        return ButtonAssignmentDialog.isKeyAllowed(keyCode) ? event.getAction() == KeyEvent.ACTION_DOWN ? onKeyDown(keyCode, event) : onKeyUp(keyCode, event) : super.onKeyPreIme(keyCode, event);
    }
}
