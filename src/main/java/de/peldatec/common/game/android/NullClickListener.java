/*
 * View click listener that starts the activity's game with null input on every click.
 */
package de.peldatec.common.game.android;

import android.view.View;

class NullClickListener implements View.OnClickListener {
    final GameActivity activity;

    NullClickListener(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    @Override
    public void onClick(View v) {
        activity.startGame(null);
    }
}
