package de.peldatec.gameboy.android;

import de.peldatec.common.android.BillingHelper;

/**
 * This interface is implemented by activities that provide a purchase helper
 */
public interface ActivityHost {

    /**
     * Used to start purchases, for example the upgrade dialog.
     */
    public BillingHelper getPurchaseHelper();
}
