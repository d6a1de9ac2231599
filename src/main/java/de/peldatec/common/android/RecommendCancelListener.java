/*
 * Click handler that does nothing, so choosing it only closes the dialog; unlike the accept and
 * never-ask listeners it stores no 'recommandAppUserDontAsk' flag.
 */
package de.peldatec.common.android;

import android.content.DialogInterface;

class RecommendCancelListener implements DialogInterface.OnClickListener {
    /**
     * activity which created this listener
     */
    final ActivityExt activity;

    RecommendCancelListener(ActivityExt activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        // close the dialog
    }
}
