/*
 * Runnable that calls setActive(false) on the activity each time it runs.
 */
package de.peldatec.common.game.android;

class PauseTask implements Runnable {

    final GameActivity activity;

    PauseTask(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    @Override
    public void run() {
        this.activity.setActive(false);
    }
}
