/*
 * A dialog button handler that starts the full-version purchase through the host's purchase
 * helper, then closes the dialog.
 */
package de.peldatec.gameboy.android;

import android.content.DialogInterface;

final class UpgradeClickListener implements DialogInterface.OnClickListener {

    final ActivityHost host;

    UpgradeClickListener(ActivityHost hostArg) {
        this.host = hostArg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button starts it, because which is ignored.
        host.getPurchaseHelper().launchPurchase("com.example.gameboy.android.fullversionupgrade");
        dialog.dismiss();
    }
}
