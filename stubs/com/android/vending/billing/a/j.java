// Stand-in for the in-app billing sample's IabHelper.OnIabSetupFinishedListener (package
// com.android.vending.billing.a).
package com.android.vending.billing.a;

/**
 * Listener for the end of the billing setup
 */
public interface j {

    /**
     * Called when the setup has ended (onIabSetupFinished)
     *
     * @param   result  result of the setup
     */
    void a(l result);
}
