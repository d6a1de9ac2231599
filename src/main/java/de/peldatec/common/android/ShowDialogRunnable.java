/*
 * Carries title and message so DialogUtils.showDialogOnUiThread can post them through
 * runOnUiThread; run then builds and shows the dialog with its OK button via showDialog.
 */
package de.peldatec.common.android;

import android.app.Activity;

final class ShowDialogRunnable implements Runnable {
    final Activity activity;
    final CharSequence title;
    final CharSequence message;

    ShowDialogRunnable(final Activity activity, final CharSequence title, final CharSequence message) {
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        DialogUtils.showDialog(this.activity, this.title, this.message);
    }
}
