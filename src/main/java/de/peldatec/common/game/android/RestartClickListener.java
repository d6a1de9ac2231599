/*
 * Dialog button listener that runs the activity's exitAction on a click of any button.
 */
package de.peldatec.common.game.android;

import android.content.DialogInterface;

class RestartClickListener implements DialogInterface.OnClickListener {
    final GameActivity activity;

    RestartClickListener(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.exitAction.run();
    }
}
