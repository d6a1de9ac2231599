/*
 * Click handler that does nothing, so choosing it only closes the dialog; unlike the never-ask
 * listener it stores no 'ratingAppUserDontAsk' flag.
 */
package de.peldatec.common.android;

import android.content.DialogInterface;

class RatingCancelListener implements DialogInterface.OnClickListener {
    /**
     * activity which created this listener
     */
    final ActivityExt activity;

    RatingCancelListener(ActivityExt activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        // close the dialog
    }
}
