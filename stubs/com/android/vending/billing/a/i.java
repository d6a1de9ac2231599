// Stand-in for the in-app billing sample's IabHelper.OnIabPurchaseFinishedListener (package
// com.android.vending.billing.a).
package com.android.vending.billing.a;

/**
 * Listener for the end of a purchase
 */
public interface i {

    /**
     * Called when a purchase has ended (onIabPurchaseFinished)
     *
     * @param   result      result of the purchase
     * @param   purchase    the purchase, null if it failed
     */
    void a(l result, n purchase);
}
