package de.peldatec.common.game.controls;

import de.peldatec.common.game.android.GameRenderer;

/**
 * Common interface of controller event handlers
 */
public interface ControllerListener {

    /**
     * Handle a connect event
     *
     * @param   controller  item on which the event occurred
     */
    public void onConnected(GameRenderer controller);

    /**
     * Handle a disconnect event
     *
     * @param   controller  item on which the event occurred
     */
    public void onDisconnected(GameRenderer controller);

    /**
     * Handle a change of state
     *
     * @param   controller  item on which the event occurred
     */
    public void onChanged(GameRenderer controller);
}
