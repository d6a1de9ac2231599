package de.peldatec.common.android;

import android.content.DialogInterface;

class RecommendAcceptListener implements DialogInterface.OnClickListener {
    /**
     * activity which created this listener
     */
    final ActivityExt activity;

    RecommendAcceptListener(ActivityExt activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        // recommend the app and remember to not ask again
        this.activity.shareApp();
        // The flag is set after recommending, so the prompt is not shown again; the key is spelled
        // "recommand" and must match wherever it is read.
        this.activity.getAppPreferences().setBoolean("recommandAppUserDontAsk", true);
    }
}
