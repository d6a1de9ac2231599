package de.peldatec.common.game.listener;

import de.peldatec.common.game.android.GameRenderer;

/**
 * Listener that is told when a game is stopped, paused or resumed
 */
public interface GameStateListener {

    /**
     * @param   game    the game that stopped
     */
    void onStopped(GameRenderer game);

    /**
     * @param   game    the game that was paused
     */
    void onPaused(GameRenderer game);

    /**
     * @param   game    the game that was resumed
     */
    void onResumed(GameRenderer game);
}
