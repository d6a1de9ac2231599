/*
 * Dialog dismiss listener that starts the activity's game with whatever the activity's
 * pendingInput field holds when the dialog closes.
 */
package de.peldatec.common.game.android;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final GameActivity activity;

    DismissListener(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.startGame(this.activity.pendingInput);    
    }
}
