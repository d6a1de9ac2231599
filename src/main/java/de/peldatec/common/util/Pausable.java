package de.peldatec.common.util;

/**
 * A game that can be paused, resumed and stopped
 */
public interface Pausable {

    /**
     * @return  true if the game is paused
     */
    boolean isGamePaused();

    /**
     * Pause the game if it is running
     */
    void pauseGame();

    /**
     * Resume the game after a pause
     */
    void resumeGame();

    /**
     * @return  true if the game is running, paused or not
     */
    boolean isGameRunning();

    /**
     * Stop the game
     */
    void stopGame();
}
