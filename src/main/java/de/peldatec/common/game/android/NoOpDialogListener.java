/*
 * Dialog button listener whose onClick has an empty body, so a click runs no code of its own.
 */
package de.peldatec.common.game.android;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final GameActivity activity;

    NoOpDialogListener(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
