/*
 * Click handler that dismisses the clicked dialog; DialogUtils.setOkButton attaches it to OK
 * buttons.
 */
package de.peldatec.common.android;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

}
