/*
 * View click listener that forwards every click to the activity's performAction, whichever view
 * was clicked.
 */
package de.peldatec.common.game.android;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final GameActivity activity;

    ActionClickListener(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    @Override
    public void onClick(View v) {
        activity.performAction();
    }
}
