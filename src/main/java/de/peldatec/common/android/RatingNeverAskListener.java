package de.peldatec.common.android;

import android.content.DialogInterface;

class RatingNeverAskListener implements DialogInterface.OnClickListener {
    /**
     * activity which created this listener
     */
    final ActivityExt activity;

    RatingNeverAskListener(ActivityExt activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        // remember to not ask again
        this.activity.getAppPreferences().setBoolean("ratingAppUserDontAsk", true);
    }
}
