// Stand-in for the in-app billing sample's IabHelper.QueryInventoryFinishedListener (package
// com.android.vending.billing.a).
package com.android.vending.billing.a;

/**
 * Listener for the result of an inventory query
 */
public interface k {

    /**
     * Called when the inventory query has ended (onQueryInventoryFinished)
     *
     * @param   result      result of the query
     * @param   inventory   the items owned
     */
    void a(l result, m inventory);
}
