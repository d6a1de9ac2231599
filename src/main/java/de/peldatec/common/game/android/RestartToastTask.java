/*
 * Runnable that shows a long toast on the activity. The text is looked up under the
 * msg_restartToApply string key each time it runs.
 */
package de.peldatec.common.game.android;

import android.widget.Toast;

import de.peldatec.common.android.DialogUtils;

class RestartToastTask implements Runnable {
    final GameActivity activity;

    RestartToastTask(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    @Override
    public void run() {
        DialogUtils.showToast(this.activity,
                this.activity.getStringResource("msg_restartToApply"),
                Toast.LENGTH_LONG);
    }
}
