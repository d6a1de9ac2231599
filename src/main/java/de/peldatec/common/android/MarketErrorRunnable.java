package de.peldatec.common.android;

import android.widget.Toast;

/**
 * Reports error when calling the market
 */
class MarketErrorRunnable implements Runnable {
    /**
     * listener which created this runnable
     */
    final RateAppListener listener;

    MarketErrorRunnable(RateAppListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The toast runs through the listener's activity, so this runnable must execute on the UI
        // thread.
        DialogUtils.showToast(this.listener.activity, this.listener.activity.getStringResource("msg_cantInvokeMarket"), Toast.LENGTH_LONG);
    }
}
