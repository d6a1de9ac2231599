package de.peldatec.common.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class RateAppListener implements DialogInterface.OnClickListener {
    final ActivityExt activity;

    RateAppListener(ActivityExt activity) {
        this.activity = activity;
    }

    /**
     * Listener that opens the market when the rate app dialog is committed
     *
     */
    @Override
    public void onClick(DialogInterface _dialog, int _which) {
        // Opens the market listing for this app's own package.
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));

        // NO_HISTORY keeps the market activity out of the back stack after the user leaves it.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        // handle potential exceptions
        try {
            activity.startActivity(goToMarket);
        } catch (Exception _exception) {
            activity.runOnUiThread(new MarketErrorRunnable(this));
        } finally {
            // in any case, set the don't ask anymore flag
            activity.getAppPreferences().setBoolean("ratingAppUserDontAsk", true);
        }
    }
}
