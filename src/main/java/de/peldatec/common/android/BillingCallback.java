package de.peldatec.common.android;

/**
 * Callback interface for the billing results
 */
public interface BillingCallback {
    /**
     * Invoked when a purchase could not be launched or did not succeed
     *
     * @param result result of the purchase
     * @param purchase  attached data for the purchase that was made
     */
    void onPurchaseFailed(final com.android.vending.billing.a.l result, final com.android.vending.billing.a.n purchase);

    /**
     * Invoked when an in-app purchase was finished
     *
     * @param result    result of the purchase
     * @param purchase  attached data for the purchase that was made
     */
    void onPurchaseFinished(final com.android.vending.billing.a.l result, final com.android.vending.billing.a.n purchase);

    /**
     * Invoked when a new inventory for the current app was retrieved
     * 
     * @param result    result of the inventory update
     * @param inventory retrieved inventory
     */
    void onInventoryReceived(final com.android.vending.billing.a.l result, final com.android.vending.billing.a.m inventory);
}
