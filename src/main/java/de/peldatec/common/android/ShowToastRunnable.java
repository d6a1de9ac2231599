/*
 * Carries message and duration so DialogUtils.showToastOnUiThread can post them through
 * runOnUiThread; run then builds and shows the multi-line toast via showToast.
 */
package de.peldatec.common.android;

import android.app.Activity;

final class ShowToastRunnable implements Runnable {
    final Activity activity;
    final CharSequence message;
    final int duration;

    ShowToastRunnable(final Activity activity, final CharSequence message, final int duration) {
        this.activity = activity;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        DialogUtils.showToast(this.activity, this.message, this.duration);
    }
}
