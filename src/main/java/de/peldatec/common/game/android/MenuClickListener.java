/*
 * View click listener that calls the activity's showMenu on every click, whatever view was
 * clicked.
 */
package de.peldatec.common.game.android;

import android.view.View;

class MenuClickListener implements View.OnClickListener {

    final GameActivity activity;

    MenuClickListener(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showMenu();
    }
}
