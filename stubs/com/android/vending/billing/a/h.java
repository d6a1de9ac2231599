// Stand-in for the in-app billing sample's IabHelper.OnConsumeFinishedListener (package
// com.android.vending.billing.a). Nothing is ever consumed, so it declares no callback.
package com.android.vending.billing.a;

/**
 * Listener for the consumption of purchased items
 */
public interface h {
}
