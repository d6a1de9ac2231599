/*
 * Runnable that stops the activity's game and then calls resumeGame, in that order.
 */
package de.peldatec.common.game.android;

class ResumeTask implements Runnable {
    final GameActivity activity;

    ResumeTask(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    @Override
    public void run() {
        this.activity.stopGame();
        this.activity.resumeGame();
    }
}
